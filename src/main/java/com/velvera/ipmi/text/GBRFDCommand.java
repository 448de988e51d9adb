package com.velvera.ipmi.text;

/**
 * Resets a gigabit switch to its factory default settings.
 */
public class GBRFDCommand extends SuperBladeCommand {

    private byte gbIndex = 0;

    public boolean preValidate() {
        gbIndex = Byte.parseByte((String) preParameters.get(1));
        if (gbIndex < 1 || gbIndex > 4) {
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

        if (ipmiCMMOEMCommand.setGBResetToDefault(gbIndex)) {
            MOut.G(this).println("Done");
            statusCode = 0;
        } else {
            MOut.G(this).println("Failed");
            statusCode = 149;
        }
    }
}
