package com.velvera.ipmi.text;

/**
 * The command to set the fan speed of a power supply: 100%, 80%, 60%, 40% or its default (normal) speed.
 */
public class PowerSupplyFanCommand extends SuperBladeCommand {
    // the fan speed actions of IPMICMMOEMCommand.setPowerSupplyFanSpeed, in that order
    private static final String[] SPEEDS = {"100", "80", "60", "40", "default"};

    private byte action = -1;

    @Override
    public String[] getSubCommandsForTabCompletion() {
        return SPEEDS;
    }

    @Override
    public boolean preValidate() {
        byte powerIndex = Byte.parseByte((String) preParameters.get(1));
        if (powerIndex < 1 || powerIndex > 4)
        {
            MOut.G(this).println("Power Supply Index out of range");
            return false;
        }

        if (parameters != null) {
            for (int i = 0; i < SPEEDS.length; i++) {
                if (parameters[0].equalsIgnoreCase(SPEEDS[i])) {
                    action = (byte) i;
                }
            }
        }

        if (action == -1) {
            MOut.G(this).println("Available command: 100,80,60,40,default");
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void runCommand() throws Exception {

        if (!isMaster)
        {
            printSlaveCMMUnavailableMessage();
            statusCode = 150;
            return;
        }

        byte powerSupplyIndex = Byte.parseByte((String) preParameters.get(1));
        if (!isPowerSupplyPresent(powerSupplyIndex))
        {
            MOut.G(this).println("Power Supply " + powerSupplyIndex + " is not presented");
            statusCode = 151;
            return;
        }

        if (ipmiCMMOEMCommand.setPowerSupplyFanSpeed(powerSupplyIndex, action))
        {
            MOut.G(this).println("Done");
            statusCode = 0;
        }
        else
        {
            MOut.G(this).println("Failed");
            statusCode = 149;
        }
    }

}
