/*
 * Switches the UID LED on or off over IPMI. preValidate turns the first parameter, on or off in
 * any case, into subCommand; it sets NO_COMMAND when no parameter is given and prints usage for
 * anything else. runCommand first requires that the device reports a UID or has an AMI GUID, and
 * otherwise stops with status 0x99. It then acts on subCommand.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.IPMIOEMCommand;

public class IPMIOEMUIDCommand extends SuperBladeCommand {

    /**
     * These codes are stored in subCommand; NO_COMMAND means only the usage text is printed.
     */
    public static final int ON = 0;
    public static final int OFF = 1;
    public static final int NO_COMMAND = 99;

    /**
     * The value stays -1 until preValidate runs; -1 matches no case, so runCommand then does
     * nothing after the support check.
     */
    private int subCommand = -1;

    

    @Override
    public String[] getSubCommandsForTabCompletion() {
        
        // Tab completion offers the same two words that preValidate accepts.
        return new String[] { "on", "off"};
    }

    @Override
    public boolean preValidate() {
        boolean passValidate = false;
        if (parameters != null) {
            if (parameters[0].equalsIgnoreCase("on")) {
                subCommand = ON;
                passValidate = true;
            } else if (parameters[0].equalsIgnoreCase("off")) {
                subCommand = OFF;
                passValidate = true;
            }

        } else {
            subCommand = NO_COMMAND;
            passValidate = true;
        }

        if (passValidate == false) {
            printUsage();
            return false;
        }

        return true;
    }

    public void printUsage() {
        MOut.G(this).println("Available commands: on,off");
    }

    @Override
    public void runCommand() throws Exception {
        IPMIOEMCommand ipmiCommand = new IPMIOEMCommand(ipmiCMMOEMCommand.getIPMIInterface());
        IPMIMessagingCommand ipmiMessagingCommand = new IPMIMessagingCommand(ipmiCMMOEMCommand.getIPMIInterface());
        byte[] guid = ipmiMessagingCommand.getSystemGUID();
        boolean isAMI = false;
        isAMI = IPMIMessagingCommand.isAMIAddOnGUID(guid)|| IPMIMessagingCommand.isAMIGUID(guid)
        ||IPMIMessagingCommand.isAMIOnBoardGUID(guid) || IPMIMessagingCommand.isAMIX9GUID(guid);
        boolean result = false;
        result = ipmiCommand.isUIDPresent();
        // Either signal is enough: an AMI GUID passes even when isUIDPresent returns false.
        if(result==false && isAMI == false) {
            MOut.G(this).println("This device does not support UID LED");
            statusCode = 0x99;
            return;
        }
        switch (subCommand) {
            case ON: {
                // Success sets status 0 and failure sets 0x95; the OFF case follows the same rule.
                boolean boolResult = ipmiCommand.enableUIDLED();
                if(boolResult) {
                    MOut.G(this).println("Done");
                    statusCode = 0;
                } else {
                    MOut.G(this).println("Failed");
                    statusCode = 0x95;
                }
                break;
            }
            case OFF: {
                boolean boolResult = ipmiCommand.disableUIDLED();
                if(boolResult) {
                    MOut.G(this).println("Done");
                    statusCode = 0;
                } else {
                    MOut.G(this).println("Failed");
                    statusCode = 0x95;
                }
                break;
            }
            // With no parameter, the command prints the usage text and still reports success.
            case NO_COMMAND: {
                printUsage();
                statusCode = 0;
                break;
            }
            default:

        }

    }

}
