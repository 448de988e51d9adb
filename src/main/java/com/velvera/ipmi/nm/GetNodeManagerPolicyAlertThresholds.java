/*
 * Reads the alert thresholds of one node manager policy: execute sends the domain and policy IDs
 * through the supplied IPMINM20Command. A zero completion code turns the response data into a
 * PolicyAlertThresholds, while any other code or a null response becomes an IPMIException.
 */
package com.velvera.ipmi.nm;

import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIMessage;
import com.velvera.ipmi.IPMINM20Command;

import java.util.HashMap;
import java.util.Map;

/**
 * Get Node Manager Policy Alert Thresholds
 * 
 *
 */
public class GetNodeManagerPolicyAlertThresholds {
	/**
	 * Messages for the command-specific completion codes, keyed by two-digit upper-case hex
	 * strings and handed to Common.cCodeToException when a reply fails.
	 */
	static final private Map<String, String> completionCodeToString = new HashMap<String, String>();
	static {
		completionCodeToString.put("80", "Policy ID Invalid.");
		completionCodeToString.put("81", "Domain ID Invalid.");
	}

	private IPMINM20Command ipmiCommand;

	private byte domainId;
	private byte policyId;

	public GetNodeManagerPolicyAlertThresholds(IPMINM20Command ipmiCommand) {
		this.ipmiCommand = ipmiCommand;
	}

	public PolicyAlertThresholds execute(byte domainId, byte policyId)
			throws IPMIException {
		IPMIMessage resMessage = ipmiCommand.getNodeManagerAlertThresholdsCommand(
				domainId, policyId);

		if (resMessage != null) {
			if (resMessage.completionCode == 0x00) {
				return new PolicyAlertThresholds(resMessage.data);
			} else {
				throw Common.cCodeToException(completionCodeToString,
						resMessage);
			}
		} else {
			throw new IPMIException(
					"Call GetNodeManagerPolicyAlertThresholds failed");
		}
	}

	@Override
	public String toString() {
		return "GetNodeManagerPolicyAlertThreasholds [domainId=" + domainId
				+ ", policyId=" + policyId + "]";
	}
}
