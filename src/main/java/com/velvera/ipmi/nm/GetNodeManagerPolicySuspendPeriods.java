/*
 * Fetches the suspend periods of one node manager policy by sending the domain and policy IDs
 * through the supplied IPMINM20Command. Success yields a PolicySuspendPeriods parsed from the
 * response data, and a nonzero completion code or a null response raises an IPMIException.
 */
package com.velvera.ipmi.nm;

import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIMessage;
import com.velvera.ipmi.IPMINM20Command;

import java.util.HashMap;
import java.util.Map;

/**
 * Get Node Manager Policy Suspend Periods
 * 
 *
 */
public class GetNodeManagerPolicySuspendPeriods {
	static final private Map<String, String> completionCodeToString = new HashMap<String, String>();

	static {
		completionCodeToString.put("80", "Policy ID Invalid.");
		completionCodeToString.put("81", "Domain ID Invalid.");
		completionCodeToString.put("82",
				"Unknown or unsupported Policy Trigger Type.");
	}

	private IPMINM20Command ipmiCommand;

	public GetNodeManagerPolicySuspendPeriods(IPMINM20Command ipmiCommand) {
		this.ipmiCommand = ipmiCommand;
	}

	public PolicySuspendPeriods execute(byte domainId, byte policyId)
			throws IPMIException {
		IPMIMessage resMessage = ipmiCommand
				.getNodeManagerPolicySuspendPeriodsCommand(domainId, policyId);

		if (resMessage != null) {
			if (resMessage.completionCode == 0x00) {
				return new PolicySuspendPeriods(resMessage.data);
			} else {
				throw Common.cCodeToException(completionCodeToString,
						resMessage);
			}
		} else {
			// A null reply gets a fixed message here, because there is no completion code to look
			// up in the table.
			throw new IPMIException(
					"Call GetNodeManagerPolicySuspendPeriods failed");
		}
	}
}
