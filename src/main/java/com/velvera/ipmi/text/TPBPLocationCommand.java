/*
 * Reads or sets a backplane location through IPMITwinProCommand, depending on whether any
 * parameters were given. After the TwinPro support probe, the config ID is read once and steers
 * both paths. For config 12 the read prints the raw value and the write is refused; for other
 * configs the read maps code 16 to "2" and code 1 to "1". The outcome is left in statusCode: 153
 * when the probe fails or says no, 147 for bad parameters, 0 otherwise.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMITwinProCommand;

public class TPBPLocationCommand extends SuperBladeCommand {

    public void runCommand() throws Exception {
        byte bpLocation;
        IPMITwinProCommand ipmiTwinProCommand = new IPMITwinProCommand(null);
        // The wrapper is built with null and gets its IPMI interface from the inherited
        // ipmiCMMOEMCommand here, before the probe or any query runs.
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
        byte configID = ipmiTwinProCommand.getConfigID();
        if (this.parameters == null) {
            bpLocation = ipmiTwinProCommand.getBPLocation();
            if (configID == 12) {
                MOut.G(this).println(String.valueOf(bpLocation));
            } else {
                // Any other stored value, e.g. 0, prints N/A.
                if (bpLocation == 16) {
                    MOut.G(this).println("2");
                } else if (bpLocation == 1) {
                    MOut.G(this).println("1");
                } else {
                    MOut.G(this).println("N/A");
                }
            }
        } else {
            // With parameters present, exactly one is required; zero or two or more give 147.
            if (this.parameters.length != 1) {
                this.statusCode = 147;
                MOut.G(this).println("Paremeters failed");
                return;
            }
            // The config check comes after the count check, so a wrong count on config 12 still
            // reports 147.
            if (configID == 12) {
                this.statusCode = 0;
                MOut.G(this).println("This function is only supported in FatTwin");
                return;
            } else
            if (this.parameters[0].equals("1")) {
                bpLocation = 1;
            } else if (this.parameters[0].equals("2")) {
                bpLocation = 16;
            } else {
                try {
                    bpLocation = (byte) Integer.parseInt(this.parameters[0], 16);
                } catch (java.lang.NumberFormatException e) {
                    this.statusCode = 147;
                    MOut.G(this).println("Paremeters failed");
                    return;
                }
            }
            ipmiTwinProCommand.setBPLocation(bpLocation);
            MOut.G(this).println("Done");
        }
        this.statusCode = 0;
    }

}
