/*
 * Prints the backplane location read through IPMITwinProCommand after the TwinPro support probe,
 * mapping code 16 to "2", code 1 to "1" and any other value to "N/A".
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMITwinProCommand;

public class TPGetBPLocationCommand extends SuperBladeCommand {

    public void runCommand() throws Exception {
        IPMITwinProCommand ipmiTwinProCommand = new IPMITwinProCommand(null);
        ipmiTwinProCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
        try {
            if (!ipmiTwinProCommand.isSupportTwinProCommand()) {
                this.statusCode = 153;
                MOut.G(this).println("Not supported device");
                return;
            }
        } catch (Exception e) {
            this.statusCode = 153;
            MOut.G(this).println("Cannot get MCU Info");
            return;
        }
        // No config ID is read here, so unlike TPBPLocationCommand the raw value is never printed;
        // an exception from the getter leaves runCommand.
        byte bpLocation = ipmiTwinProCommand.getBPLocation();
        if (bpLocation == 16) {
            MOut.G(this).println("2");
        } else if(bpLocation == 1) {
            MOut.G(this).println("1");
        } else {
            MOut.G(this).println("N/A");
        }
        this.statusCode = 0;
    }

}
