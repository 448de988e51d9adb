/*
 * Reads or sets the IPv6 addressing mode, stateless (0) or stateful (1). preValidate turns a
 * single 0 or 1 argument into mode, and any other argument count keeps the 99 sentinel, so
 * runCommand prints the current mode. A set writes the stateful flag and the autoconfig flag in
 * one call, so the present autoconfig value is read first and passed back. This is the autoconfig
 * command with the roles of the two flags swapped.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIOEMIpv6Command;

public class IPMILanIPV6ModeCommand extends SuperBladeCommand{

    int mode;

    @Override
    public boolean preValidate() {
        // Reset on each validation so a mode from an earlier call is not reused.
        mode = 99;

        if(parameters != null && parameters.length == 1){
            // retrieve mode
            try {
                mode = Integer.parseInt(parameters[0]);
            } catch (NumberFormatException e) {
                MOut.G(this).println("Invalid parameters");
                MOut.G(this).println("Usage: ipmi lan ipv6 mode [stateless:0|stateful:1]");
                return false;
            }

            if(mode != 0 && mode != 1){
                MOut.G(this).println("Usage: ipmi lan ipv6 mode [stateless:0|stateful:1]");
                return false;
            }
        }

        return true;
    }

    @Override
    public void runCommand() throws Exception {
        IPMIOEMIpv6Command ipmioemipv6Command = new IPMIOEMIpv6Command(null);
        ipmioemipv6Command.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());

        // set
        if(mode == 0){
            // Fetched right before the write so that only the stateful flag changes; a false
            // result prints "Fail" and sets status 149.
            boolean autoconfig = ipmioemipv6Command.isAutoConfig();
            if(ipmioemipv6Command.setIPV6Network(false, autoconfig) ){
                MOut.G(this).println("Done");
                statusCode = 0;
            }
            else{
                MOut.G(this).println("Fail");
                statusCode = 149;
            }
            return;
        }

        if(mode == 1){
            boolean autoconfig = ipmioemipv6Command.isAutoConfig();
            if(ipmioemipv6Command.setIPV6Network(true, autoconfig) ){
                MOut.G(this).println("Done");
                statusCode = 0;
            }
            else{
                MOut.G(this).println("Fail");
                statusCode = 149;
            }

            return;
        }

        // get
        if(ipmioemipv6Command.isIPV6ModeStateful())
        {
            MOut.G(this).println("Current mode is Stateful");
        }
        else{
            MOut.G(this).println("Current mode is Stateless");
        }

        statusCode = 0;
    }

}
