/*
 * Turns IPv6 static routing on or off, or reports its state. With one argument, "on" writes route
 * status 0x03 and "off" writes 0x02, matched case insensitively, and any other word prints usage.
 * With no arguments or more than one, it asks the device whether static routing is enabled and
 * prints the answer.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMILanCommand;

public class IPMILanIPV6RouteStatusCommand extends SuperBladeCommand {

    @Override
    public void runCommand() throws Exception {
        IPMILanCommand ipmiLanCommand = new IPMILanCommand(null);
        ipmiLanCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());

        if((parameters != null) && (parameters.length == 1)){
            if(parameters[0].equalsIgnoreCase("on"))
            { 
                ipmiLanCommand.setRouteStatus((byte) 0x03);
                MOut.G(this).println("done");
            }
            else if(parameters[0].equalsIgnoreCase("off"))
            {
                ipmiLanCommand.setRouteStatus((byte) 0x02);
                MOut.G(this).println("done");
            }
            else{
                printUsage();
            }
            // Set for every one-argument case, including an unrecognised word that only printed
            // usage.
            statusCode = 0;
        } else {
            if(ipmiLanCommand.isRouteStaticEnabled()){
                MOut.G(this).println("IPv6 static route is currently enabled");
            } else {
                MOut.G(this).println("IPv6 static route is currently disabled");
            }
            statusCode = 0;
        }
    }
    public void printUsage() {
        MOut.G(this).println("Usage: ipmi lan ipv6 route status [on | off]");
    }

}
