/*
 * Turns one power supply on or off through the CMM OEM command. The supply index comes from the
 * second pre-parameter and the action word from the first parameter. preValidate checks both and
 * records the action in subCommand, which runCommand switches on. runCommand also requires the
 * master CMM and a present supply before sending the enable request.
 */
package com.velvera.ipmi.text;

/**
 * The command to turn on or off a power supply.
 */
public class PowerSupplyPowerCommand extends SuperBladeCommand {
    /**
     * subCommand values; runCommand maps ON to enable byte 0x01 and OFF to 0x00.
     */
    public static final int ON = 0;
    public static final int OFF = 1;

    /**
     * Stays -1 until preValidate accepts "on" or "off", and runCommand's default branch does
     * nothing for -1.
     */
    private int subCommand = -1;

    @Override
    public String[] getSubCommandsForTabCompletion() {
        return new String[] {"on", "off"};
    }


    @Override
    public boolean preValidate() {
        boolean passValidate = false;

        byte powerIndex = Byte.parseByte((String) preParameters.get(1));
        // Only indexes 1 to 4 pass; "5", for example, prints the range message.
        if (powerIndex < 1 || powerIndex > 4)
        {
            MOut.G(this).println("Power Supply Index out of range");
            return false;
        }

        // check if command parameter matches with defined ones
        if (parameters != null) {
            // Matching ignores case, so "ON" and "Off" are accepted; only the first parameter is
            // examined.
            if (parameters[0].equalsIgnoreCase("on")) {
                subCommand = 0;
                passValidate = true;
            } else if (parameters[0].equalsIgnoreCase("off")) {
                subCommand = 1;
                passValidate = true;
            }
        }

        if (passValidate == false) {
            MOut.G(this).println("Available command: on,off");
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void runCommand() throws Exception {

        // A slave CMM gets status 150 before the supply is touched.
        if (!isMaster)
        {
            printSlaveCMMUnavailableMessage();
            statusCode = 150;
            return;
        }

        // The index is parsed again because preValidate keeps only subCommand.
        byte powerSupplyIndex = Byte.parseByte((String) preParameters.get(1));
        // An absent supply gets status 151 and no enable request is sent.
        if (!isPowerSupplyPresent(powerSupplyIndex))
        {
            //Power not present
            MOut.G(this).println("Power Supply " + powerSupplyIndex + " is not presented");
            statusCode = 151;
            return;
        }

        boolean boolResult;
        switch (subCommand) {
            case PowerSupplyPowerCommand.ON: {
                // The returned flag decides between "Done" with status 0 and "Failed" with 149.
                boolResult = ipmiCMMOEMCommand.enablePowerSupply(powerSupplyIndex, (byte) 0x01);
                if (boolResult)
                {
                    MOut.G(this).println("Done");
                    statusCode = 0;
                }
                else
                {
                    MOut.G(this).println("Failed");
                    statusCode = 149;
                }
                break;
            }
            case PowerSupplyPowerCommand.OFF: {
                boolResult = ipmiCMMOEMCommand.enablePowerSupply(powerSupplyIndex, (byte) 0x00);
                if (boolResult)
                {
                    MOut.G(this).println("Done");
                    statusCode = 0;
                }
                else
                {
                    MOut.G(this).println("Failed");
                    statusCode = 149;
                }
                break;
            }
            default:
                break;
        }
    }

}
