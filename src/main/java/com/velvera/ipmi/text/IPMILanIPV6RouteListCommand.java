/*
 * Prints both IPv6 static routers. If static routing is reported as disabled, it prints a notice
 * and stops with status 0. Otherwise it reads each router's prefix length, address and prefix
 * value through separate numbered getters and prints the prefix with its length and the router
 * address.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMILanCommand;

public class IPMILanIPV6RouteListCommand extends SuperBladeCommand {

    @Override
    public void runCommand() throws Exception {
        IPMILanCommand ipmiLanCommand = new IPMILanCommand(null);
        ipmiLanCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());

        if(!ipmiLanCommand.isRouteStaticEnabled()){
            MOut.G(this).println("Static route is not enabled");
            statusCode = 0;
            return;
        }

        // getting router 1 parameters
        int prefixLength = ipmiLanCommand.getStaticRouterPrefixLength1();
        String address = ipmiLanCommand.getStaticRouterIP1();
        String prefix = ipmiLanCommand.getStaticRouterPrefixValue1();

        MOut.G(this).println("Router 1:");
        // Joined as value, slash, length, so a prefix length of 64 shows as the prefix value
        // followed by "/64".
        MOut.G(this).println("          Prefix to Route: " + prefix + "/" + prefixLength);
        MOut.G(this).println("           Router Address: " + address);

        // getting router 2 parameters
        prefixLength = ipmiLanCommand.getStaticRouterPrefixLength2();
        address = ipmiLanCommand.getStaticRouterIP2();
        prefix = ipmiLanCommand.getStaticRouterPrefixValue2();

        MOut.G(this).println("Router 2:");
        MOut.G(this).println("          Prefix to Route: " + prefix + "/" + prefixLength);
        MOut.G(this).println("           Router Address: " + address);

        statusCode = 0;
    }
}
