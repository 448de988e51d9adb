/*
 * Decodes one CUPS policy record into display values, computed once in the constructor and kept in
 * final fields.
 */
package com.velvera.ipmi.text.nm.summary;

import com.velvera.ipmi.IPMINM20Command;

public class CUPSPolicyDto {
	private IPMINM20Command.CUPSPolicy cp;
	
	public final String state;
	public final String target;
	public final String domain;
	public final int threshold;
	
	public CUPSPolicyDto(IPMINM20Command.CUPSPolicy cp) {
		this.cp = cp;
		state = getState();
		target = getTarget();
		domain = getDomain();
		threshold = getThreshold();
	}
	
	private String getState() {
		// Bit 0 of policyStatus decides the state.
		return (cp.policyStatus&0x01)==0x01?"Enable":"Disable";
	}
	
	private String getTarget() {
		// Bit 4 of policyID selects Remote Console; otherwise the target is BMC.
		return (cp.policyID&0x10)==0x10?"Remote Console":"BMC";
	}

	private String getDomain() {
		// Bits are tested in order Core, Memory, IO, and the first set bit wins, so 0x13 gives
		// Core with target Remote Console.
		if((cp.policyID&0x01)==0x01)
			return "Core";
		if((cp.policyID&0x02)==0x02)
			return "Memory";
		if((cp.policyID&0x04)==0x04)
			return "IO";
		return "Undefined";
	}
	
	private int getThreshold() {
		// Masking gives 0 to 255 instead of a negative value for bytes of 0x80 or more.
		return cp.cupsThreshold&0xff;
	}
}
