/*
 * Resets static router 1 or 2 on the device. preValidate accepts exactly one argument, parses it
 * as the id and limits it to 1 or 2. runCommand then overwrites that router's prefix length,
 * prefix value and address.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMILanCommand;

public class IPMILanIPV6RouteClearCommand extends SuperBladeCommand {

    int id;

    @Override
    public boolean preValidate() {
        if(parameters == null || (parameters.length != 1)){
            MOut.G(this).println("Usage: ipmi lan ipv6 route clear <ID>");
            return false;
        }

        try{
        id = Integer.parseInt(parameters[0]);
        } catch(NumberFormatException e){
            MOut.G(this).println("Invalid ID");
            return false;
        }

        if((id != 1) && (id != 2)){
            MOut.G(this).println("ID must be 1 or 2");
            return false;
        }
        return true;
    }

    @Override
    public void runCommand() throws Exception {
        // An all-zero address in the same eight-group form that the add command's format check
        // asks for; it is used for both the prefix value and the router address.
        String clearValue = "0000:0000:0000:0000:0000:0000:0000:0000";

        IPMILanCommand ipmiLanCommand = new IPMILanCommand(null);
        ipmiLanCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());

        /* reset the route: prefix length 255, zeroed prefix and address */
        ipmiLanCommand.setStaticRouterPrefixLength(id, 255);
        ipmiLanCommand.setStaticRouterPrefixValue(id, clearValue);
        ipmiLanCommand.setStaticRouterAddress(id, clearValue);

        // The setters' results are not inspected, so the status is 0 whenever no exception is
        // thrown.
        statusCode = 0;
    }
}
