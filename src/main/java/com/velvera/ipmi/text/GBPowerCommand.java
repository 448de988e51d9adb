/*
 * Powers a gigabit switch on or off, or resets it. preValidate checks the index (1 to 4) and maps
 * the first parameter, case-insensitively, to the ON, OFF or RESET code kept in subCommand.
 * runCommand parses the index again and stops on a slave CMM or an absent switch. It then sends
 * the matching request and sets statusCode to 0 or 149 from its boolean result.
 */
package com.velvera.ipmi.text;

public class GBPowerCommand extends SuperBladeCommand {
    public static final int ON = 0;
    public static final int OFF = 1;
    public static final int RESET = 2;
    /**
     * Stays -1 until preValidate matches a word; runCommand's switch has no case for -1, so then
     * no request is sent and statusCode is left unchanged.
     */
    private int subCommand = -1;

    public String[] getSubCommandsForTabCompletion() {
        return new String[]{"on", "off", "reset"};
    }

    public boolean preValidate() {

        boolean passValidate = false;

        byte gbIndex = Byte.parseByte((String) preParameters.get(1));
        if (gbIndex >= 1 && gbIndex <= 4) {
            // A missing parameter leaves passValidate false and reaches the same usage message as
            // an unknown word such as "cycle".
            if (parameters != null) {
                if (parameters[0].equalsIgnoreCase("on")) {
                    subCommand = ON;
                    passValidate = true;
                } else if (parameters[0].equalsIgnoreCase("off")) {
                    subCommand = OFF;
                    passValidate = true;
                } else if (parameters[0].equalsIgnoreCase("reset")) {
                    subCommand = RESET;
                    passValidate = true;
                }
            }
            if (!passValidate) {
                MOut.G(this).println("Available command: on,off,reset");
                return false;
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
        // The index is not kept as a field, so it is parsed again from the same pre-parameter that
        // preValidate checked.
        byte gbIndex = Byte.parseByte((String) preParameters.get(1));
        if (!isGigabitPresent(gbIndex)) {
            MOut.G(this).println("Gigabit Switch " + gbIndex + " is not presented");
            statusCode = 151;
            return;
        }

        boolean boolResult;

        switch (subCommand) {

            case ON:
                // ON and OFF send the same request; the second byte is 0x01 to enable power and
                // 0x00 to disable it.
                boolResult = ipmiCMMOEMCommand.enableGigabitSwitchPower(gbIndex, (byte) 0x01);
                if (boolResult) {
                    MOut.G(this).println("Done");
                    statusCode = 0;
                } else {
                    MOut.G(this).println("Failed");
                    statusCode = 149;
                }
                break;

            case OFF:
                boolResult = ipmiCMMOEMCommand.enableGigabitSwitchPower(gbIndex, (byte) 0x00);
                if (boolResult) {
                    MOut.G(this).println("Done");
                    statusCode = 0;
                } else {
                    MOut.G(this).println("Failed");
                    statusCode = 149;
                }
                break;

            case RESET:
                boolResult = ipmiCMMOEMCommand.resetGigabitSwitch(gbIndex);
                if (boolResult) {
                    MOut.G(this).println("Done");
                    statusCode = 0;
                } else {
                    MOut.G(this).println("Failed");
                    statusCode = 149;
                }
                break;

        }
    }
}
