/*
 * Reads turbo ratio limits for one CPU socket and active-core setting. Both values are fixed at
 * construction and never changed, so one instance always queries the same pair. Each execute sends
 * them through IPMINM20Command and parses a zero-completion reply into a TurboRatio, which itself
 * throws if the reply is not exactly seven bytes. Nonzero codes are mapped through the table
 * below, and a null reply raises a generic IPMIException.
 */
package com.velvera.ipmi.nm;

import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIMessage;
import com.velvera.ipmi.IPMINM20Command;

import java.util.HashMap;
import java.util.Map;

/**
 * Turbo Frequency Control 
 * Get TurboSynchronization Ratio
 * 
 *
 */
public class GetTurboSynchronizationRatio {
	static final private Map<String, String> completionCodeToString = new HashMap<String, String>();

	static {
		completionCodeToString.put("A1", "Wrong CPU socket number.");
		completionCodeToString.put("A2", "Command response timeout.");
		completionCodeToString.put("A4", "Bad read FSC in the response.");
		completionCodeToString.put("A5", "Bad write FCS field in the response.");
		completionCodeToString.put("AC", "CPU not present.");
		completionCodeToString.put("D5", "Platform not in S0/S1 state.");
		completionCodeToString
				.put("C9",
						"Incorrect active cores configuration. Unsupported number of active cores.");
		completionCodeToString.put("FF", "Other error encountered.");
	}

	private IPMINM20Command ipmiCommand;
	/**
	 * Sent as given on each execute; a socket or core value the device rejects comes back as A1 or
	 * C9 and is described by the table above.
	 */
	private byte socketNumber;
	private byte activeCoresConfig;

	public GetTurboSynchronizationRatio(IPMINM20Command ipmiCommand,
			byte socketNumber, byte activeCoresConfig) {
		this.ipmiCommand = ipmiCommand;
		this.socketNumber = socketNumber;
		this.activeCoresConfig = activeCoresConfig;
	}

	public TurboRatio execute() throws IPMIException {
		IPMIMessage resMessage = ipmiCommand.getTurboSynchronizationRatioCommand(
				socketNumber, activeCoresConfig);

		if (resMessage != null) {
			if (resMessage.completionCode == 0x00) {
				return new TurboRatio(resMessage.data);
			} else {
				throw Common.cCodeToException(completionCodeToString,
						resMessage);
			}
		} else {
			throw new IPMIException(
					"Call GetTurboSynchronizationRatio failed");
		}
	}
}
