/*
 * Sets the minimum and maximum power draw of one node manager domain. execute passes the domain ID
 * and both byte arrays unchanged to IPMINM20Command and returns only if the completion code is
 * zero. Any other code or a null reply raises an IPMIException.
 */
package com.velvera.ipmi.nm;

import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIMessage;
import com.velvera.ipmi.IPMINM20Command;

import java.util.HashMap;
import java.util.Map;

/**
 * Set Node Manager Power Draw Range
 * 
 *
 */
public class SetNodeManagerPowerDrawRange {
	static final private Map<String, String> completionCodeToString = new HashMap<String, String>();

	static {
		completionCodeToString.put(
				"81",
				"Domain ID invalid or not supported in the current"
						+ "configuration.");
		// Nothing here compares the two arrays before sending, so a minimum above the maximum is
		// reported only through this code.
		completionCodeToString
				.put("C9",
						"Parameter out of range. Returned when Minimum Power Draw Range "
								+ "exceeds the Maximum one.");
	}

	private IPMINM20Command ipmiCommand;

	private byte domainId;
	private byte minPowerDraw[];
	private byte maxPowerDraw[];

	public SetNodeManagerPowerDrawRange(IPMINM20Command ipmiCommand,
			byte domainId, byte[] minPowerDraw, byte[] maxPowerDraw) {
		this.ipmiCommand = ipmiCommand;
		this.domainId = domainId;
		this.minPowerDraw = minPowerDraw;
		this.maxPowerDraw = maxPowerDraw;
	}

	public void execute() throws IPMIException {
		IPMIMessage resMessage = ipmiCommand.setNodeManagerPowerDrawRangeCommand(
				domainId, minPowerDraw, maxPowerDraw);

		if (resMessage != null) {
			if (resMessage.completionCode != 0x00) {
				throw Common.cCodeToException(completionCodeToString,
						resMessage);
			}
		} else {
			throw new IPMIException("Call SetNodeManagerPowerDrawRange failed");
		}
	}
}
