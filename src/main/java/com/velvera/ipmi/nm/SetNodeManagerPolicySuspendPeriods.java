/*
 * Writes the suspend periods of one node manager policy. The constructor stores the domain,
 * policy, period count and packed period bytes. execute sends them via IPMINM20Command, returns
 * normally on completion code zero, and throws an IPMIException for any other code or a null
 * reply.
 */
package com.velvera.ipmi.nm;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIMessage;
import com.velvera.ipmi.IPMINM20Command;

import java.util.HashMap;
import java.util.Map;

/**
 * Set Node Manager Policy Suspend Periods
 * 
 *
 */
public class SetNodeManagerPolicySuspendPeriods {
	static final private Map<String, String> completionCodeToString = new HashMap<String, String>();

	static {
		completionCodeToString.put("80", "Policy ID Invalid.");
		completionCodeToString.put("81", "Domain ID Invalid.");
		completionCodeToString.put("82",
				"Unknown or unsupported Policy Trigger Type.");
		completionCodeToString.put("85",
				"One of periods in the table is inconsistent.");
		completionCodeToString.put("87",
				"Number of policy suspend periods invalid");
		completionCodeToString.put("D4",
				"Insufficient privilege level due wrong responder LUN.");
	}

	private IPMINM20Command ipmiCommand;

	private byte domainId;
	private byte policyId;
	private int numOfPeriods;
	/**
	 * Kept by reference, not copied; toString renders its bytes with ByteUtility.bytesToHex.
	 */
	private byte[] periods;

	public SetNodeManagerPolicySuspendPeriods(IPMINM20Command ipmiCommand,
			byte domainId, byte policyId, int count, byte[] periods) {
		this.ipmiCommand = ipmiCommand;
		this.domainId = domainId;
		this.policyId = policyId;
		this.numOfPeriods = count;
		this.periods = periods;
	}

	public void execute() throws IPMIException {
		// numOfPeriods is cast to a byte, so only its low eight bits go out (257 is sent as 1). It
		// is sent as a value separate from the period bytes.
		IPMIMessage resMessage = ipmiCommand.setNodeManagerPolicySuspendPeriodsCommand(
				domainId, policyId, (byte) numOfPeriods, periods);

		if (resMessage != null) {
			if (resMessage.completionCode != 0x00) {
				throw Common.cCodeToException(completionCodeToString,
						resMessage);
			}
		} else {
			throw new IPMIException(
					"Call SetNodeManagerPolicySuspendPeriods failed");
		}
	}

	@Override
	public String toString() {
		return "SetNodeManagerPolicySuspendPeriods [domainId=" + domainId
				+ ", policyId=" + policyId + ", numOfPeriods=" + numOfPeriods
				+ ", periods=" + ByteUtility.bytesToHex(periods) + "]";
	}

}
