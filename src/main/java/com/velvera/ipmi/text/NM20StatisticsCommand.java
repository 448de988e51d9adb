/*
 * Reads Node Manager statistics for a mode, domain and policy given as arguments, and prints them.
 * With fewer than three arguments it prints usage and returns with statusCode 0. Otherwise it
 * calls getNodeManagerStatistics and stops early if the measurements are reported as suspended. It
 * then prints the current, minimum, maximum and average values with a unit chosen from the mode,
 * plus the timestamp and reporting period. Next it decodes the domain and state bits of
 * domainIdAndPolicyState, and last it prints the raw response in hex.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMINM20Command;

public class NM20StatisticsCommand extends NM20AbstractCommand {

    @Override
    public void runNM20Command() throws Exception {
        // This branch only prints usage for the modes and domain IDs and sends no request.
        if (parameters == null || parameters.length < 3) {
            MOut.G(this).println("statistics <mode> <domainID> <policy ID>");
            MOut.G(this).println("mode:");
            MOut.G(this).println("  1(01h) ¡V Global power statistics in [Watts]");
            MOut.G(this).println("  2(02h) ¡V Global inlet temperature statistics in [Celsius]");
            MOut.G(this).println("  3(03h) ¡V Global throttling statistics [%] (NM3.0)");
            MOut.G(this).println("  4(04h) ¡V Global volumetric airflow statistics [1/10th of CFM] (NM3.0)");
            MOut.G(this).println("  5(05h) ¡V Global outlet airflow temperature statistics [Celsius] (NM3.0)");
            MOut.G(this).println("  6(06h) ¡V Global chassis power statistics [Watts] (NM3.0)");
            MOut.G(this).println(" 17(11h) ¡V Per policy power statistics in [Watts]");
            MOut.G(this).println(" 18(12h) ¡V Per policy trigger statistics in [Celsius]");
            MOut.G(this).println(" 19(13h) ¡V Per policy throttling statistics in [%] (NM3.0)");
            MOut.G(this).println(" 27(1Bh) ¡V Global Host Unhandled Requests statistics");
            MOut.G(this).println(" 28(1Ch) ¡V Global Host Response Time statistics");
            MOut.G(this).println(" 29(1Dh) ¡V Global CPU throttling statistics");
            MOut.G(this).println(" 30(1Eh) ¡V Global memory throttling statistics");
            MOut.G(this).println(" 31(1Fh) ¡V Global Host Communication Failure statistics");
            MOut.G(this).println("Domain ID:");
            MOut.G(this).println(" 0 ¡V Entire platform");
            MOut.G(this).println(" 1 ¡V CPU subsystem");
            MOut.G(this).println(" 2 ¡V Memory subsystem");
            MOut.G(this).println(" 3 ¡V HW Protection (NM3.0)");            
            MOut.G(this).println(" 4 ¡V High Power I/O subsystem");
            MOut.G(this).println(" For mode in a range 1Bh to 1Fh Domain ID must be set to 00h");
            MOut.G(this).println("Policy ID:");
            MOut.G(this).println(" Apply for mode 11h or 12h. otherwise set to 0");
            statusCode = 0;
            return;
        }
        try {
            // mode and domain ID are parsed as signed bytes, so inputs above 127 throw
            // NumberFormatException and end in the catch below with 0x94. The policy ID is parsed
            // as int and then narrowed, so 255 becomes byte 0xff and 300 becomes 44.
            byte mode = Byte.parseByte(parameters[0]);
            byte did = Byte.parseByte(parameters[1]);
            int pid = Integer.parseInt(parameters[2]);
            
            IPMINM20Command.NodeManagerStatistics stat = null;
            stat = ipmiNM20Command.getNodeManagerStatistics(mode, did, (byte) pid);
            // A null result is reported with statusCode 0x93, which is separate from the 0x94 used
            // for exceptions.
            if (stat == null) {
                MOut.G(this).println("Call getNodeManagerStatistics failed");
                statusCode = 0x93;
                return;
            }
            // If bit 6 (0x40) of domainIdAndPolicyState is clear, nothing more is printed and
            // statusCode is still 0.
            if ((stat.domainIdAndPolicyState & 0x40) != 0x40) {
                MOut.G(this).println("Measurements are suspended");
                statusCode = 0;
                return;
            }

            // The four readings are two-byte values converted by twoBytesToInt, and the unit
            // suffix comes from getUnit. For example, mode 1 prints "Current = 250 w".
            MOut.G(this).println("Current = " + ByteUtility.twoBytesToInt(stat.current) + getUnit(mode));
            MOut.G(this).println("Minimum = " + ByteUtility.twoBytesToInt(stat.minimum) + getUnit(mode));
            MOut.G(this).println("Maximum = " + ByteUtility.twoBytesToInt(stat.maximum) + getUnit(mode));
            MOut.G(this).println("Average = " + ByteUtility.twoBytesToInt(stat.average) + getUnit(mode));
            MOut.G(this).println("Time    = " + ByteUtility.fourByteToDateFormat2(stat.timeStamp));
            // The reporting period is read least-significant byte first and printed in seconds.
            MOut.G(this).println("Reporting Period = " + ByteUtility.fourBytesToIntByLSBFirst(stat.statisticsReportingPeriod) + " sec");

            MOut.G(this).println("Domain ID:");

            // The low nibble holds the domain ID. For example, 0x51 masks to 0x01 and prints CPU
            // subsystem; nibble values above 4 print no domain name.
            if ((stat.domainIdAndPolicyState & 0x0F) == 0x00) {
                MOut.G(this).println("    Entire platform");
            } else if ((stat.domainIdAndPolicyState & 0x0F) == 0x01) {
                MOut.G(this).println("    CPU subsystem");
            } else if ((stat.domainIdAndPolicyState & 0x0F) == 0x02) {
                MOut.G(this).println("    Memory subsystem");
            }else if ((stat.domainIdAndPolicyState & 0x0F) == 0x03) {
                MOut.G(this).println("    HW Protection");               
            } else if ((stat.domainIdAndPolicyState & 0x0F) == 0x04) {
                MOut.G(this).println("    High Power I/O subsystem");
            }

            // Bit 4 (0x10) is the administrative state, shown only for modes 0x01..0x08 and
            // 0x11..0x13. The wording for the global modes differs from the per-policy modes.
            if ((mode >= 0x01 && mode <= 0x08) || (mode >= 0x11 && mode <= 0x13)) {
                MOut.G(this).println("Policy/Global Administrative state:");
                if ((stat.domainIdAndPolicyState & 0x10) == 0x10) {
                    if (mode >= 0x01 && mode <= 0x08) {
                        MOut.G(this).println("    NM Policy Control is Globally Enabled");
                    } else if (mode >= 0x11 && mode <= 0x13) {
                        MOut.G(this).println("    Policy is enabled by user and NM Policy Control is Globally Enabled\n"
                                + "    and Domain control is also Enabled.");
                    }
                } else if ((stat.domainIdAndPolicyState & 0x10) == 0x00) {
                    MOut.G(this).println("    Policy is not enabled");
                }
            }

            // Bit 5 (0x20) is the operational state, shown only for the per-policy modes
            // 0x11..0x13.
            if (mode >= 0x11 && mode <= 0x13) {
                MOut.G(this).println("Policy Operational state:");
                if ((stat.domainIdAndPolicyState & 0x20) == 0x20) {
                    MOut.G(this).println("    Policy is monitoring defined trigger and will start enforcing the ");
                    MOut.G(this).println("    power limit if defined trigger is exceeded");
                } else if ((stat.domainIdAndPolicyState & 0x20) == 0x00) {
                    MOut.G(this).println("    Policy is suspended");
                }
            }

            // Measurement state comes from bit 6 (0x40) and is shown for the same mode ranges as
            // the administrative state.
            if ((mode >= 0x01 && mode <= 0x08) || (mode >= 0x11 && mode <= 0x13)) {
                MOut.G(this).println("Measurements state:");
                if ((stat.domainIdAndPolicyState & 0x40) == 0x40) {
                    MOut.G(this).println("    Measurements in progress");
                } else if ((stat.domainIdAndPolicyState & 0x40) == 0x00) {
                    MOut.G(this).println("    Measurements are suspended");
                }
            }

            // Bit 7 (0x80) is the activation state, shown for the per-policy modes only.
            if (mode >= 0x11 && mode <= 0x13) {
                MOut.G(this).println("Policy activation state:");
                if ((stat.domainIdAndPolicyState & 0x80) == 0x80) {
                    MOut.G(this).println("    Policy is triggered and is actively limiting the defined power limit");
                } else if ((stat.domainIdAndPolicyState & 0x80) == 0x00) {
                    MOut.G(this).println("    Policy is not triggered");
                }
            }
            // The whole raw response is printed in hex after the decoded fields, so bytes not
            // decoded above can still be seen.
            MOut.G(this).println("raw = " + ByteUtility.bytesToHex(stat.raw));
            statusCode = 0;
        } catch (Exception ex) {
            // Parse errors and command failures end here with statusCode 0x94, and the message is
            // printed without a line break.
            MOut.G(this).print(ex.getMessage());
            statusCode = 0x94;
        }
    }

    /**
     * Maps a mode to the suffix printed after each value. The byte mode widens to int, so 0x11
     * matches case 17. Modes with no case, such as 0x1B..0x1F, get a single space.
     */
    private String getUnit(int mode) {
        switch (mode) {
            case 1:
            case 6:
            case 17:
                return " w";
            case 2:
            case 5:
            case 18:
                return " c";
            case 3:
            case 19:
                return " %";
            case 4:
                return " 1/10th of CFM";
            default:
                return " ";
        }
    }
}
