/*
 * Prints the BPN revision read through IPMITwinProCommand, after the TwinPro support probe, as two
 * bytes joined by a dot.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMITwinProCommand;

public class TPGetBPNRevisionCommand extends SuperBladeCommand {

    byte[] bpnRevision;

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

        // Stored in a field and set only when the probe passes.
        bpnRevision = ipmiTwinProCommand.getBPNRevision();

        // Byte 0 prints as signed decimal and byte 1 goes through ByteUtility.byteToHex. The array
        // must hold at least two bytes, or the indexing throws out of runCommand.
        MOut.G(this).println(bpnRevision[0] + "." + ByteUtility.byteToHex(bpnRevision[1]));
        this.statusCode = 0;
    }

}
