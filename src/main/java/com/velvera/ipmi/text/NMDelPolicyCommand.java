/*
 * Removes a Node Manager policy by reading its current settings and writing them back with the
 * policy configuration byte cleared. The support check and the IPMB or direct routing follow the
 * Node Manager SDR, as in the other policy commands. With no argument, only usage is printed.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMB;
import com.velvera.ipmi.IPMIDCMOEMCommand;
import com.velvera.ipmi.IPMISDRCommand;
import com.velvera.ipmi.SDRRecordC0h_NMOEMSDR;

public class NMDelPolicyCommand extends SuperBladeCommand {

	@Override
	public void runCommand() throws Exception {

		IPMIDCMOEMCommand ipmiDCMOEMCommand = null;
		IPMISDRCommand ipmiSDRCommand = new IPMISDRCommand(ipmiCMMOEMCommand.getIPMIInterface());
		SDRRecordC0h_NMOEMSDR nmOEMSDR;
		nmOEMSDR = ipmiSDRCommand.getNMSDR();

		if (nmOEMSDR == null || !nmOEMSDR.isNMOEMSDR()) {
			MOut.G(this).println("This device does not support Node Manager");
			statusCode = 153;
			return;
		}

		if (nmOEMSDR.isIPMB() == true) { // Use IPMB Interface
			IPMB ipmb = new IPMB(ipmiCMMOEMCommand.getIPMIInterface());
			ipmb.setAddress(nmOEMSDR.getSlaveAddress());
			ipmb.setChannel(nmOEMSDR.getChannel());
			ipmb.setIpmbType(0);
			ipmiDCMOEMCommand = new IPMIDCMOEMCommand(ipmb);

		} else {

			ipmiDCMOEMCommand = new IPMIDCMOEMCommand(ipmiCMMOEMCommand.getIPMIInterface());
		}

		if (parameters == null || parameters.length < 1) {
			MOut.G(this).println("delPolicy <id>");
			statusCode = 0;
			return;
		}

		byte id = 0x00;

		try {
			// Byte.parseByte limits the id to -128..127; anything else sets status 147.
			id = (byte) Byte.parseByte(parameters[0]);
		} catch (NumberFormatException ex) {
			MOut.G(this).print(ex.getMessage());
			statusCode = 147;
			return;
		}

		IPMIDCMOEMCommand.NodeManagerPolicy policy = null;

		try {
			policy = ipmiDCMOEMCommand.getNodeManagerPolicy((byte) 0x00, id);
		} catch (Exception ex) {
			MOut.G(this).print(ex.getMessage());
			// A read error whose message contains "Invalid" ends with status 0 rather than 148;
			// only other errors count as failures.
			if (ex.getMessage().contains("Invalid")) {
				statusCode = 0;
			} else {
				statusCode = 148;
			}
			return;
		}

		IPMIDCMOEMCommand.NodeManagerPolicySetting policySetting = ipmiDCMOEMCommand
				.createNodeManagerPolicySetting();

		policySetting.domainID = 0x00;
		policySetting.policyID = id;
		// Every other field is taken from the stored policy, so this request differs from it only
		// in policyConfig: 0x00 here, against the 0x10 used by NMAddPolicyCommand.
		policySetting.policyConfig = 0x00;
		policySetting.PolicyException = policy.policyException;
		policySetting.powerLimit = policy.powerLimit;
		policySetting.correctionTimeLimit = policy.correctionTimeLimit;
		policySetting.policyTriggerLimit = policy.policyTriggerLimit;
		policySetting.statisticsReportingPeriod = policy.statisticsReportingPeriod;

		try {
			ipmiDCMOEMCommand.setNodeManagerPolicy(policySetting);
		} catch (Exception ex) {
			MOut.G(this).print(ex.getMessage());
			statusCode = 148;
			return;
		}
		MOut.G(this).println("Done");
		statusCode = 0;
	}
}
