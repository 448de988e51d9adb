/*
 * Prints the BPN ID read through IPMITwinProCommand as a decimal number, once the TwinPro support
 * probe passes.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMITwinProCommand;

public class TPGetBPNIDCommand extends SuperBladeCommand {

    /**
     * Set only after the probe succeeds; otherwise it keeps its previous value.
     */
    byte bpnID;

    @Override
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

        bpnID = ipmiTwinProCommand.getBPNID();

        // String.valueOf on a byte prints signed decimal, so 0x05 shows as 5 and 0xFF as -1.
        MOut.G(this).println(String.valueOf(bpnID));
        this.statusCode = 0;
    }

}
