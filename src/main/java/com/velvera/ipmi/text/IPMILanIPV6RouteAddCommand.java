/*
 * Configures one of two IPv6 static routers from four arguments: id, prefix length, prefix value
 * and router address. preValidate parses and checks them into fields. runCommand writes the
 * address, then the prefix length, then the prefix value to the device, and sets status 0.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMILanCommand;

public class IPMILanIPV6RouteAddCommand extends SuperBladeCommand {

    int id;
    int prefixLength;
    String prefixValue;
    String address;

    @Override
    public boolean preValidate() {

        // Exactly four arguments are required; a null array or any other count prints usage.
        if((parameters == null) || (parameters.length != 4)){
            printUsage();
            return false;
        }

        try {
            id = Integer.parseInt(parameters[0]);
        } catch (NumberFormatException nfe) {
            printUsage();
            return false;
        }

        try {
            prefixLength = Integer.parseInt(parameters[1]);
        } catch (NumberFormatException e) {
            printUsage();
            return false;
        }

        // Checked only after both numbers parse, so "3 64 ..." fails here with an extra message,
        // while "x 64 ..." fails earlier with only the usage line.
        if((id != 1) && (id != 2)){
            MOut.G(this).println("ID must be 1 or 2");
            printUsage();
            return false;
        }

        if(!IPMILanCommand.isStandardIPv6Address(parameters[3])){
            MOut.G(this).println("Please input the standard IPv6 address format");
            MOut.G(this).println("0000:0000:0000:0000:0000:0000:0000:0000");
            return false;
        }

        // Only the address was format checked; the prefix value is stored as typed.
        prefixValue = parameters[2];
        address = parameters[3];
        return true;
    }

    @Override
    public void runCommand() throws Exception {
        IPMILanCommand ipmiLanCommand = new IPMILanCommand(null);
        ipmiLanCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());

        ipmiLanCommand.setStaticRouterAddress(id, address);
        ipmiLanCommand.setStaticRouterPrefixLength(id, prefixLength);
        ipmiLanCommand.setStaticRouterPrefixValue(id, prefixValue);

        statusCode = 0;
    }

    public void printUsage() {
        MOut.G(this).println("Usage: ipmi lan ipv6 route add <ID> <prefix Length> <prefix value> <address>");
    }
}
