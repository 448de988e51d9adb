/*
 * Queries the CUPS policy for each of three domains and two targets and keeps only those with a
 * nonzero threshold. display prints the kept policies as a table. The queries run once, in the
 * constructor, and display only reads the collected list.
 */
package com.velvera.ipmi.text.nm.summary;

import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMINM20Command;
import com.velvera.ipmi.util.StringUtil;

import java.util.LinkedList;
import java.util.List;

public class CUPSPolicyInfo {

	private IPMINM20Command ipmiCommand;
	private List<CUPSPolicyDto> cupsPolicies = new LinkedList<CUPSPolicyDto>();
	
	private String splitLine = "+-------------------------------------------------+";
	private String splitLineD = "+=================================================+";
	private String format = "|%-10s|%-14s|%8s|%14s|\n";
	private String[] fields = { "Domain", "Target", "State", "Threshold (%)" };

	public CUPSPolicyInfo(IPMINM20Command ipmiCommand) {
		this.ipmiCommand = ipmiCommand;
		getInfo();
	}
	
	private void getInfo() {
		/// Core, Memory, I/O
		int[] domain = { 0x01, 0x02, 0x04 };

		// This makes up to six requests. An IPMIException on target 0 of a domain also skips
		// target 1 of that domain, and failures produce no output.
		for (int d : domain) {
			try {
				getCUPSPolicy((byte) d, (byte) 0);
				getCUPSPolicy((byte) d, (byte) 1);
			} catch (IPMIException e) {
				/// ignored
			}
		}
	}

	private void getCUPSPolicy(byte domain, byte target) throws IPMIException {
		IPMINM20Command.CUPSPolicy policy = ipmiCommand.getCUPSPolicy(domain, target);
		// A zero threshold is treated as an unset policy, so if every query returns zero, display
		// prints "Not set".
		if((policy.cupsThreshold&0xff)!=0)
			cupsPolicies.add(new CUPSPolicyDto(policy));
	}
	
	public void display() {
		if (cupsPolicies.size() == 0){
			System.out.println("CUPS Policy: Not set");
			return;
		}
		System.out.println(StringUtil.center("CUPS Policy",splitLine.length()));
		System.out.println(splitLine);
		System.out.format(format,(Object[])fields);
		System.out.println(splitLineD);
		
		// Each policy row is followed by a dashed separator line, so rows stay boxed individually.
		for(CUPSPolicyDto cp:cupsPolicies){
			System.out.format(format,cp.domain, cp.target, cp.state, cp.threshold);
			System.out.println(splitLine);
		}
	}
}
