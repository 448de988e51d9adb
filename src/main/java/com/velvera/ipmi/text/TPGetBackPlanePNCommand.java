/*
 * Prints the backplane part number read through IPMITwinProCommand after the TwinPro support
 * probe. It prints "(Empty)" when the first byte is 0xFF, and otherwise text with each 0xFF byte
 * zeroed.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMITwinProCommand;

public class TPGetBackPlanePNCommand extends SuperBladeCommand {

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
        byte[] bytes = ipmiTwinProCommand.getBackplanPN();

        // Only the first byte decides emptiness, and it is read without a length check, so the
        // getter must return at least one byte.
        if ((bytes[0] & 0xff) == 0xff) {
            MOut.G(this).println("(Empty)");
        } else {
            for (int i = 0; i < bytes.length; i++) {
                if ((bytes[i] & 0xff) == 0xff) {// One Byte 255 => Null => \0
                    bytes[i] = 0x0;
                }
            }
            // Zeroed bytes remain as NUL characters: {'B','2',0xFF} prints "B2" and one NUL.
            String number = new String(bytes);
            MOut.G(this).println(number);
        }
        this.statusCode = 0;
    }

}
