/*
 * Reads or sets which image a gigabit switch (index 1 to 4) boots from. preValidate parses the
 * switch index from the second pre-parameter and an optional image number from the first
 * parameter. It stores both in fields that runCommand then reads, so preValidate must run first.
 * runCommand stops on a slave CMM or an absent switch. Given an image, it sets the image and
 * commits; without one, it prints the current image.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIException;

public class GBBootCommand extends SuperBladeCommand {

    private byte gbIndex = 0;
    /**
     * Zero means no image was given, which makes runCommand show the current image instead of
     * setting one; preValidate resets it to 0 on each call.
     */
    private byte bootImage = 0;

    public boolean preValidate() {

        gbIndex = Byte.parseByte((String) preParameters.get(1));
        if (gbIndex >= 1 && gbIndex <= 4) {
            bootImage = 0;
            if (parameters != null) {
                // Only 1 or 2 pass, the same two values showBootImage prints names for; for
                // example "3" is rejected with Parameter invalid.
                bootImage = Byte.parseByte(parameters[0]);
                if (bootImage < 1 || bootImage > 2) {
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

        if (bootImage != 0) {
            try {
                boolean result = ipmiCMMOEMCommand.setGBBootUpImage(gbIndex, bootImage);
                // The commit is sent even if the set call returned false, and both must return
                // true for Done; an IPMIException from either call gives 149 instead.
                boolean result2 = ipmiCMMOEMCommand.setGBCommit(gbIndex);
                if (result && result2) {
                    MOut.G(this).println("Done");
                    statusCode = 0;
                } else {
                    MOut.G(this).println("Failed");
                    statusCode = 149;
                }
            } catch (IPMIException ex) {
                MOut.G(this).println("set GB boot failed");
                statusCode = 149;
            }

        } else {
            showBootImage();
        }
    }

    private void showBootImage() {
        try {
            byte ipMode = ipmiCMMOEMCommand.getGBBootUpImage(gbIndex);
            switch (ipMode) {
                case 1:
                    MOut.G(this).println("Main image");
                    break;
                case 2:
                    MOut.G(this).println("fallback image");
                    break;
                default:
                    MOut.G(this).println("Unknown");
                    break;
            }
            statusCode = 0;
        } catch (IPMIException ex) {
            MOut.G(this).println("Get GB Boot Image failed");
            statusCode = 149;
        }
    }
}
