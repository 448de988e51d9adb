/*
 * Writes the alert thresholds of one node manager policy. The constructor captures the domain,
 * policy, threshold count and encoded threshold bytes. execute sends them through IPMINM20Command
 * and returns normally only on completion code zero; any other code or a null reply becomes an
 * IPMIException.
 */
package com.velvera.ipmi.nm;

import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIMessage;
import com.velvera.ipmi.IPMINM20Command;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Set Node Manager Policy Alert Thresholds
 * 
 *
 */
public class SetNodeManagerPolicyAlertThreasholds {
	static final private Map<String, String> completionCodeToString = new HashMap<String, String>();
	static {
		completionCodeToString.put("80", "Policy ID Invalid.");
		completionCodeToString.put("81", "Domain ID Invalid.");
		completionCodeToString.put("82",
				"Unknown or unsupported Policy Trigger Type.");
		completionCodeToString.put("84", "Alert Thresholds is out of range.");
		completionCodeToString
				.put("87",
						"Number of thresholds is too large or power limits are invalid.");
		completionCodeToString.put("D4",
				"Insufficient privilege level due wrong responder LUN.");
	}

	private IPMINM20Command ipmiCommand;

	private byte domainId;
	private byte policyId;
	private int numOfthresholds;
	/**
	 * Holds the caller's array itself, so any changes the caller makes before execute are what
	 * gets sent, and toString prints the array's current contents.
	 */
	private byte[] alertThresholdArray;

	public SetNodeManagerPolicyAlertThreasholds(IPMINM20Command ipmiCommand,
			byte domainId, byte policyId, int count, byte[] alertThresholdArray) {
		this.ipmiCommand = ipmiCommand;
		this.domainId = domainId;
		this.policyId = policyId;
		this.numOfthresholds = count;
		this.alertThresholdArray = alertThresholdArray;
	}

	public void execute() throws IPMIException {
		// The count is narrowed to one byte here, so values above 255 wrap: 256 is sent as 0 and
		// 260 as 4.
		IPMIMessage resMessage = ipmiCommand.setNodeManagerAlertThresholdsCommand(
				domainId, policyId, (byte) numOfthresholds,
				alertThresholdArray);

		if (resMessage != null) {
			if (resMessage.completionCode != 0x00) {
				throw Common.cCodeToException(completionCodeToString,
						resMessage);
			}
		} else {
			throw new IPMIException(
					"Call SetNodeManagerPolicyAlertThreasholds failed");
		}
	}

	@Override
	public String toString() {
		return "SetNodeManagerPolicyAlertThreasholds [domainId=" + domainId
				+ ", policyId=" + policyId + ", numOfthresholds="
				+ numOfthresholds + ", alertThresholdArray="
				+ Arrays.toString(alertThresholdArray) + "]";
	}

}
