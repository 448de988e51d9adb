/*
 * Reads or changes whether IPv6 auto configuration is on. A single argument of 0 or 1 selects a
 * set, and any other argument count leaves mode at the 99 sentinel, so runCommand reports the
 * current state. A set writes the stateful flag and the autoconfig flag in one call, so the
 * current stateful value is read first and sent back unchanged.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIOEMIpv6Command;

public class IPMILanIPV6AutoConfigCommand extends SuperBladeCommand{

    int mode;

    @Override
    public boolean preValidate() {
        // Reset on every validation so a mode from an earlier run cannot carry over; 99 falls past
        // both set branches to the get path.
        mode = 99;

        if(parameters != null && parameters.length == 1){
            // retrieve mode
            try {
                mode = Integer.parseInt(parameters[0]);
            } catch (NumberFormatException e) {
                MOut.G(this).println("Invalid parameters");
                MOut.G(this).println("Usage: ipmi lan ipv6 autoconfig [off:0|on:1]");
                return false;
            }

            if(mode != 0 && mode != 1){
                MOut.G(this).println("Usage: ipmi lan ipv6 autoconfig [off:0|on:1]");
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
            // Read just before the write so that only the autoconfig half of setIPV6Network
            // changes; a false result prints "Fail" and sets status 149.
            boolean isStateful = ipmioemipv6Command.isIPV6ModeStateful();
            if(ipmioemipv6Command.setIPV6Network(isStateful, false) ){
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
            boolean isStateful = ipmioemipv6Command.isIPV6ModeStateful();
            if(ipmioemipv6Command.setIPV6Network(isStateful, true) ){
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
        if(ipmioemipv6Command.isAutoConfig())
        {
            MOut.G(this).println("Auto configuration is currently enabled");
        }
        else{
            MOut.G(this).println("Auto configuration is currently disabled");
        }

        statusCode = 0;
    }

}
