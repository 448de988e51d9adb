/*
 * Creates and enables a Node Manager power policy from four command-line numbers. The Node Manager
 * SDR is read first to confirm support and to pick the route: an IPMB bridge to the SDR's slave
 * address and channel, or the plain IPMI interface. The policy is then stored and an enable
 * request is sent for the same id.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMB;
import com.velvera.ipmi.IPMIDCMOEMCommand;
import com.velvera.ipmi.IPMISDRCommand;
import com.velvera.ipmi.SDRRecordC0h_NMOEMSDR;

public class NMAddPolicyCommand extends SuperBladeCommand {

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

		// Fewer than four arguments only prints usage, with status 0; extra arguments are ignored.
		if (parameters == null || parameters.length < 4) {
			MOut.G(this).println(
					"addPolicy <id> <limit> <correction time(ms)> <report period(s)>");
			statusCode = 0;
			return;
		}

		byte id = 0x00;
		int limit = 0;
		int correctionTime = 60000;
		int reportingPeriod = 1;

		try {
			// Byte.parseByte accepts only -128 to 127, so an id of 200 fails here and sets status
			// 147.
			id = (byte) Byte.parseByte(parameters[0]);
			limit = Integer.parseInt(parameters[1]);
			correctionTime = Integer.parseInt(parameters[2]);
			reportingPeriod = Integer.parseInt(parameters[3]);
		} catch (NumberFormatException ex) {
			MOut.G(this).print(ex.getMessage());
			statusCode = 147;
			return;
		}

		IPMIDCMOEMCommand.NodeManagerPolicySetting policySetting = ipmiDCMOEMCommand
				.createNodeManagerPolicySetting();

		// Fixed fields are domain 0, policy configuration 0x10, exception 0x01 and trigger limit
		// 0. Only the id, power limit, correction time and reporting period come from the user.
		policySetting.domainID = 0x00;
		policySetting.policyID = id;
		policySetting.policyConfig = 0x10;
		policySetting.PolicyException = 0x01;
		ByteUtility.intTo2Bytes(policySetting.powerLimit, 0, limit);
		ByteUtility.intTo4Bytes(policySetting.correctionTimeLimit, 0, correctionTime);
		ByteUtility.intTo2Bytes(policySetting.policyTriggerLimit, 0, 0);
		ByteUtility.intTo2Bytes(policySetting.statisticsReportingPeriod, 0, reportingPeriod);

		try {
			ipmiDCMOEMCommand.setNodeManagerPolicy(policySetting);
			// This is the same 0x05 request that NMEnablePolicyCommand sends. If storing the
			// policy throws, this line is skipped.
			ipmiDCMOEMCommand.enableDisableNodeManagerPolicyControl((byte) 0x05, (byte) 0, id);
		} catch (Exception ex) {
			MOut.G(this).print(ex.getMessage());
			statusCode = 148;
			return;
		}
		MOut.G(this).println("Done");
		statusCode = 0;
	}
}
