/*
 * Reads and optionally changes a board's fan speed mode over an IPMI OEM channel. preValidate
 * turns the first parameter, a digit from 0 to 5, into fanMode. When no parameter is given,
 * fanMode keeps the 0xFF marker. runCommand reads the current mode and the capability mask. It
 * then either writes the chosen mode or, on the 0xFF marker, falls into printLANType to report the
 * current mode and the modes the mask allows. fanMode and fanModeCapability are reset in
 * preValidate, so preValidate must run before each runCommand.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIOEMCommand;

public class IPMIFanModeCommand extends SuperBladeCommand {

    public static final byte STANDARD = 0x00;
    public static final byte FULL = 0x01;
    public static final byte OPTIMAL = 0x02;
    public static final byte PUE2_OPTIMAL = 0x03;
    public static final byte HEAVYIO = 0x04;
    public static final byte PUE3_OPTIMAL = 0x05;
    /**
     * 0xFF matches none of the six mode constants, so leaving it here sends runCommand to its
     * default branch, which only reports.
     */
    public byte fanMode = (byte) 0xFF;
    public byte currentFanMode;
    /**
     * Bit n set means mode n is supported, from bit 0 for Standard up to bit 5 for PUE3 Optimal.
     * 0xFF also stands for a failed capability query, and it sets every tested bit.
     */
    public byte fanModeCapability = (byte) 0xFF;

    @Override
    public boolean preValidate() {
        fanMode = (byte) 0xFF;
        fanModeCapability = (byte) 0xFF;
        // With no parameters, fanMode keeps 0xFF and validation passes, which gives a read-only
        // run. Only parameters[0] is examined; extra parameters are ignored.
        if (parameters != null) {
            if (parameters[0].equalsIgnoreCase("0")) {
                fanMode = STANDARD;
            }
            else if (parameters[0].equalsIgnoreCase("1")) {
                fanMode = FULL;
            }
            else if (parameters[0].equalsIgnoreCase("2")) {
                fanMode = OPTIMAL;
            }
            else if (parameters[0].equalsIgnoreCase("3")) {
                fanMode = PUE2_OPTIMAL;
            }
            else if (parameters[0].equalsIgnoreCase("4")) {
                fanMode = HEAVYIO;
            }
            else if(parameters[0].equalsIgnoreCase("5")) {
                fanMode = PUE3_OPTIMAL;
            }
            else {
                // Anything other than the exact strings "0" to "5" is rejected, for example "6" or
                // "01".
                MOut.G(this).println("Invalid mode");
                return false;
            }
        }

        return true;
    }

    @Override
    public void runCommand() throws Exception {
        IPMIOEMCommand ipmiOEMCommand = new IPMIOEMCommand(ipmiCMMOEMCommand.getIPMIInterface());

        //get current fan mode
        try {
            // A failure to read the current mode is the only error that stops the command. It sets
            // status 153, and no mode is written in that case.
            this.currentFanMode = ipmiOEMCommand.getFANSpeedMode();
        }
        catch (Exception e) {
            MOut.G(this).println("Not a supported device");
            statusCode = 153;
            return;
        }

        //get supported fan mode
        try {
            // A failed capability read leaves 0xFF, which printLANType shows as a full list under
            // a generic heading.
            this.fanModeCapability = ipmiOEMCommand.getFANSpeedModeCapability();
        }
        catch (Exception e) {
            //silently ignore the error.
        }
        // Each set attempt prints its own failure message but does not change the status, so the
        // command ends with 0 whether or not the board accepted the mode.
        switch (fanMode) {
            case STANDARD:
                try {
                    ipmiOEMCommand.setFANSpeedMode(STANDARD);
                    MOut.G(this).println("done");
                }
                catch (Exception e) {
                    MOut.G(this).println("This system cannot accept Standard mode");
                }
                break;
            case FULL:
                try {
                    ipmiOEMCommand.setFANSpeedMode(FULL);
                    MOut.G(this).println("done");
                }
                catch (Exception e) {
                    MOut.G(this).println("This system cannot accept Full mode");
                }
                break;

            case OPTIMAL:
                try {
                    ipmiOEMCommand.setFANSpeedMode(OPTIMAL);
                    MOut.G(this).println("done");
                }
                catch (Exception e) {
                    MOut.G(this).println("This system cannot accept Optimal mode");
                }
            break;

            case PUE2_OPTIMAL:
                try {
                    ipmiOEMCommand.setFANSpeedMode(PUE2_OPTIMAL);
                    MOut.G(this).println("done");
                }
                catch (Exception e) {
                    MOut.G(this).println("This system cannot accept PUE2 Optimal mode");
                }
            break;

            case HEAVYIO:
                try {
                    ipmiOEMCommand.setFANSpeedMode(HEAVYIO);
                    MOut.G(this).println("done");
                }
                catch (Exception e) {
                    MOut.G(this).println("This system cannot accept Heavy IO mode");
                }
            break;

            case PUE3_OPTIMAL:
                try {
                    ipmiOEMCommand.setFANSpeedMode(PUE3_OPTIMAL);
                    MOut.G(this).println("done");
                }
                catch (Exception e) {
                    MOut.G(this).println("This system cannot accept PUE3 Optimal mode");
                }
            break;

            // Reached only for the 0xFF marker, since preValidate stores no other value outside 0
            // to 5.
            default:
                printLANType(currentFanMode);
        }

        statusCode = 0;
    }

    /**
     * Prints the current mode's name, or nothing if the value is outside 0 to 5. It then lists the
     * supported modes from fanModeCapability.
     */
    private void printLANType(byte type) {
        switch(type) {
            case 0x00:
                MOut.G(this).println("Current Fan Speed Mode is [ Standard Speed ]");
                break;

                case 0x01:
                MOut.G(this).println("Current Fan Speed Mode is [ Full Speed ]");
                break;

                case 0x02:
                MOut.G(this).println("Current Fan Speed Mode is [ Optimal Speed ]");
                break;

                case 0x03:
                MOut.G(this).println("Current Fan Speed Mode is [ PUE2 Optimal Speed ]");
                break;

                case 0x04:
                MOut.G(this).println("Current Fan Speed Mode is [ Heavy IO Speed ]");
                break;

                case 0x05:
                MOut.G(this).println("Current Fan Speed Mode is [ PUE3 Optimal Speed ]");
                break;
        }
        
        // A real capability mask gets the "Supported" heading. 0xFF gets a generic heading,
        // because the list below then shows all six modes.
        if (fanModeCapability != (byte) 0xFF) {
            MOut.G(this).println("\nSupported Fan modes:");
        } else {
            MOut.G(this).println("\nFan Modes:");
        }

        // Example: a mask of 0x05 lists only "0: Standard Speed" and "2: Optimal Speed".
        if ((byte) (fanModeCapability & 0x01) == (byte) 0x01) {
            MOut.G(this).println("0: Standard Speed");
        }

        if ((byte) (fanModeCapability & 0x02) == (byte) 0x02) {
            MOut.G(this).println("1: Full Speed");
        }

        if ((byte) (fanModeCapability & 0x04) == (byte) 0x04) {
            MOut.G(this).println("2: Optimal Speed");
        }

        if ((byte) (fanModeCapability & 0x08) == (byte) 0x08) {
            MOut.G(this).println("3: PUE2 Optimal Speed");
        }

        if ((byte) (fanModeCapability & 0x10) == (byte) 0x10) {
            MOut.G(this).println("4: Heavy IO Speed");
        }

        if ((byte) (fanModeCapability & 0x20) == (byte) 0x20) {
            MOut.G(this).println("5: PUE3 Optimal Speed");
        }
        
    }
}
