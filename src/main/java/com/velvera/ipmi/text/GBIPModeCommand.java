/*
 * Reads or sets the IP addressing mode of a gigabit switch, 1 for static and 2 for DHCP as
 * showIPMode prints them. preValidate stores the switch index and an optional mode in fields for
 * runCommand, and a mode of 0 means query. Setting writes the mode, then commits, and reports Done
 * only when both calls return true.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIException;

public class GBIPModeCommand extends SuperBladeCommand {

    private byte gbIndex = 0;
    private byte ipMode = 0;

    public boolean preValidate() {

        gbIndex = Byte.parseByte((String) preParameters.get(1));
        if (gbIndex >= 1 && gbIndex <= 4) {
            ipMode = 0;
            if (parameters != null) {
                ipMode = Byte.parseByte(parameters[0]);
                if (ipMode < 1 || ipMode > 2) {
                    MOut.G(this).println("Parameter invalid");
                    return false;
                }
            }
        } else {
            MOut.G(this).println("Gigabit switch Index out of range");

            return false;
        }

        return true;
    }

    public void runCommand() throws Exception {
        if (!isMaster) {
            printSlaveCMMUnavailableMessage();
            statusCode = 150;
            return;
        }

        if (!isGigabitPresent(gbIndex)) {
            MOut.G(this).println("Gigabit Switch " + gbIndex + " is not presented");
            statusCode = 151;
            return;
        }

        // ipMode stays 0 when no parameter was given, so only a validated 1 or 2 reaches this set
        // path.
        if (ipMode != 0) {
            try {
                boolean result = ipmiCMMOEMCommand.setGBIPMode(gbIndex, ipMode);
                boolean result2 = ipmiCMMOEMCommand.setGBCommit(gbIndex);
                // Both calls have already run by this point, so a failed set is still followed by
                // a commit attempt, and either false gives 149.
                if (result & result2) {
                    MOut.G(this).println("Done");
                    statusCode = 0;
                } else {
                    MOut.G(this).println("Failed");
                    statusCode = 149;
                }
            } catch (IPMIException ex) {
                MOut.G(this).println("Set GB IP Mode failed");
                statusCode = 149;
            }
        } else {
            showIPMode();
        }
    }

    private void showIPMode() {
        try {
            byte ipMode = ipmiCMMOEMCommand.getGBIPMode(gbIndex);
            switch (ipMode) {
                case 1:
                    MOut.G(this).println("Static IP");
                    break;
                case 2:
                    MOut.G(this).println("DHCP");
                    break;
                default:
                    MOut.G(this).println("Unknown IP Mode");
                    break;
            }
            statusCode = 0;
        } catch (IPMIException ex) {
            // Unlike the set path, the exception's own message is printed rather than a fixed
            // text.
            MOut.G(this).println(ex.getMessage());
            statusCode = 149;
        }
    }
}
