/*
 * Reports Node Manager power statistics, either global or for one policy id. It reads the Node
 * Manager OEM SDR to decide whether to reach Node Manager over IPMB (slave address and channel
 * from the SDR) or directly on the CMM interface. It then issues one statistics request and prints
 * current, minimum, maximum and average watts, the timestamp, the reporting period and the enable
 * and measurement state bits. Status 153 means no usable SDR, 147 a bad policy id and 148 a failed
 * or null statistics call.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMB;
import com.velvera.ipmi.IPMIDCMOEMCommand;
import com.velvera.ipmi.IPMISDRCommand;
import com.velvera.ipmi.SDRRecordC0h_NMOEMSDR;

public class NMStatCommand extends SuperBladeCommand
{

	@Override
	public void runCommand() throws Exception {
        IPMIDCMOEMCommand ipmiDCMOEMCommand = null;

        IPMISDRCommand ipmiSDRCommand = new IPMISDRCommand(ipmiCMMOEMCommand.getIPMIInterface());

        SDRRecordC0h_NMOEMSDR nmOEMSDR = ipmiSDRCommand.getNMSDR();

        // A null SDR and an SDR that is not a Node Manager OEM record both fall to the "does not
        // support" branch with status 153.
        if (nmOEMSDR != null && nmOEMSDR.isNMOEMSDR()) {
            if (nmOEMSDR.isIPMB()) {
                IPMB ipmb = new IPMB(ipmiCMMOEMCommand.getIPMIInterface());
                ipmb.setAddress(nmOEMSDR.getSlaveAddress());

                ipmb.setChannel(nmOEMSDR.getChannel());

                ipmb.setIpmbType(0);

                ipmiDCMOEMCommand = new IPMIDCMOEMCommand(ipmb);
            }
            else {
                ipmiDCMOEMCommand = new IPMIDCMOEMCommand(ipmiCMMOEMCommand.getIPMIInterface());
            }


            // default policyId=-1 (get global power statistic)
            byte policyId = (byte)0xff;
            // Only exactly one parameter is parsed. Byte.parseByte accepts -128..127, so "255"
            // fails with status 147, while the default 0xff is the byte value -1.
            if (parameters != null && parameters.length == 1) {
                try {
                    policyId = Byte.parseByte(parameters[0]);
                }
                catch (NumberFormatException e) {
                    MOut.G(this).print(e.getMessage());
                    statusCode = 147;
                    return;
                }
            }


            IPMIDCMOEMCommand.NodeManagerStatistics stat = null;
            try {
                // The first argument is 0x01 when there are no parameters and 0x11 otherwise,
                // including a parameter count other than one, where policyId stays 0xff.
                if (parameters == null)
                    stat = ipmiDCMOEMCommand.getNodeManagerStatistics(
                        (byte)0x01, (byte)0x00, policyId);
                else
                    stat = ipmiDCMOEMCommand.getNodeManagerStatistics(
                        (byte)0x11, (byte)0x00, policyId);
            }
            catch (Exception e) {
                MOut.G(this).println(e.getMessage());
                statusCode = 148;
                return;
            }

            // A null result is reported like a thrown exception, with status 148.
            if (stat == null) {
                MOut.G(this).println("Call getNodeManagerStatistics failed");
                statusCode = 148;
                return;
            }

            // The header follows parameters == null, not policyId, and the byte prints signed, so
            // the default shows "Policy Id = -1".
            if (parameters == null)
                MOut.G(this).println("Global Power statistic");
            else
                MOut.G(this).println("Policy Id = " + policyId);

            // When bit 0x40 of domainIdAndPolicyState is clear, only the suspended message is
            // printed and the command still ends with status 0.
            if ((stat.domainIdAndPolicyState & 0x40)  != 0x40) {
                MOut.G(this).println("Measurements are suspended");
                statusCode = 0;
                return;
            }

            int intData = 0;
            // Each two-byte field is turned into an int by ByteUtility.twoBytesToInt and printed
            // as watts.
            MOut.G(this).println("Current = " +
                ByteUtility.twoBytesToInt(stat.current) + " w");
            intData = ByteUtility.twoBytesToInt(stat.minimum);
            MOut.G(this).println("Minimum = " + intData + " w");
            intData = ByteUtility.twoBytesToInt(stat.maximum);
            MOut.G(this).println("Maximum = " + intData + " w");
            intData = ByteUtility.twoBytesToInt(stat.average);
            MOut.G(this).println("Average = " + intData + " w");
            MOut.G(this).println("Time    = " + 
                ByteUtility.fourByteToDateFormat2(stat.timeStamp));
            // The four-byte period is read least significant byte first and printed in seconds.
            MOut.G(this).println("Reporting Period = " +
                ByteUtility.fourBytesToIntByLSBFirst(stat.statisticsReportingPeriod) + " sec");
            // Both sides are bytes, so -1 equals (byte)0xff, and an explicit "-1" argument also
            // gets the global Node Manager wording.
            if (policyId == (byte)0xff) {
                if ((stat.domainIdAndPolicyState & 0x10) == 0x10) {
                    MOut.G(this).println("Node Manager is enabled");
                }
                else {
                    MOut.G(this).println("Node Manager is not enabled");
                }
            }
            else {
                if ((stat.domainIdAndPolicyState & 0x10) == 0x10) {
                    MOut.G(this).println(
                        "Policy is enabled and Node Manager is Globally Enabled");
                }
                else {
                    MOut.G(this).println("Policy is not enabled");
                }
            }

            // Bit 0x40 of the same state byte selects the measurement wording.
            if ((stat.domainIdAndPolicyState & 0x40) == 0x40) {
                MOut.G(this).println("Measurements in progress");
            }
            else {
                MOut.G(this).println("Measurements are suspended");
            }
            statusCode = 0;
        }
        else {
            MOut.G(this).println("This device does not support Node Manager");
            statusCode = 153;
        }




	}


}
