/*
 * Turns the Node Manager global policy on or off, or reports whether it is enabled. Node Manager
 * is located through its OEM SDR, over IPMB when the SDR says so, otherwise directly on the CMM
 * interface. A single "enable" or "disable" argument sends the policy-control request and ends.
 * Any other input reads Node Manager statistics and reports bit 0x10 of the returned state byte.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMB;
import com.velvera.ipmi.IPMIDCMOEMCommand;
import com.velvera.ipmi.IPMISDRCommand;
import com.velvera.ipmi.SDRRecordC0h_NMOEMSDR;

public class NMStatusCommand extends SuperBladeCommand {

	@Override
	public void runCommand() throws Exception {
        IPMIDCMOEMCommand ipmiDCMOEMCommand = null;

        IPMISDRCommand ipmiSDRCommand = new IPMISDRCommand(ipmiCMMOEMCommand.getIPMIInterface());

        SDRRecordC0h_NMOEMSDR nmOEMSDR = ipmiSDRCommand.getNMSDR();

        // Without a Node Manager OEM SDR, the command prints the unsupported message and sets
        // status 153.
        if (nmOEMSDR != null && nmOEMSDR.isNMOEMSDR()) {
            // The IPMB route targets the slave address and channel given by the SDR, with IPMB
            // type 0.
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



            // Only a single parameter is checked. The words match case-insensitively, and any
            // other word falls through to the status read below.
            if (parameters != null && parameters.length == 1) {
                String reset = parameters[0];
                if (reset.equalsIgnoreCase("enable")) {
                    try {
                        // Enable passes 1 as the first byte and disable passes 0; the remaining
                        // two bytes are zero in both.
                        ipmiDCMOEMCommand.enableDisableNodeManagerPolicyControl(
                            (byte)1,
                            (byte)0,
                            (byte)0);
                        MOut.G(this).println("Done");
                        statusCode = 0;
                        return;
                    }
                    catch (Exception e) {
                        // A failed request prints the exception message without a newline and sets
                        // status 148.
                        MOut.G(this).print(e.getMessage());
                        statusCode = 148;
                        return;
                    }
                }
                else if (reset.equalsIgnoreCase("disable")) {
                    try {
                        ipmiDCMOEMCommand.enableDisableNodeManagerPolicyControl(
                            (byte)0,
                            (byte)0, (byte)0);
                        MOut.G(this).println("Done");
                        statusCode = 0;
                        return;
                    }
                    catch (Exception e) {
                        MOut.G(this).print(e.getMessage());
                        statusCode = 148;
                        return;
                    }
                }
            }



            IPMIDCMOEMCommand.NodeManagerStatistics stat = null;
            try {
                // The status read always uses the fixed arguments 0x01, 0x00, 0x00, whatever
                // parameters were given.
                stat = ipmiDCMOEMCommand.getNodeManagerStatistics(
                    (byte)0x01, (byte)0x00, (byte)0x00);
            }
            catch (Exception e) {
                MOut.G(this).println(e.getMessage());
                statusCode = 148;
                return;
            }

            if (stat == null) {
                MOut.G(this).println("Call getNodeManagerStatistics failed");
                // exit here
                statusCode = 148;
                return;
            }

            // Bit 0x10 of domainIdAndPolicyState decides which enabled message is printed.
            if ((stat.domainIdAndPolicyState & 0x10) == 0x10) {
                MOut.G(this).println("Node Manager Global Policy is enabled");
            }
            else {
                MOut.G(this).println("Node Manager Global Policy is not enabled");
            }

            statusCode = 0;
        }
        else {
            MOut.G(this).println("This device does not support Node Manager");
            statusCode = 153;
        }




	}


}
