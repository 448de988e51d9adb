/*
 * Enables or disables the CUPS policy of one domain by reading the current policy and writing it
 * back with only the enable byte replaced. preValidate parses the domain into a field that
 * runNM30Command later uses, so it must run first; the target is fixed at 1.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMINM20Command;
import com.velvera.ipmi.nm.cups.CUPSPolicyParam;
import com.velvera.ipmi.nm.cups.GetCUPSPolicy;
import com.velvera.ipmi.nm.cups.SetCUPSPolicy;

public class NM30CUPSPolicyControl extends NM30AbstractCommand {

	private final int targetId = 1;
	private int enable;
	private int domainId;
	
	/**
	 * Any value other than 1 makes help show the disable command name, and the value itself is
	 * sent as the enable byte.
	 */
	public NM30CUPSPolicyControl(int enable) {
		this.enable = enable;
	}
	
	@Override
	public boolean preValidate() {
		try {
			if (parameters == null || parameters.length != 1) {
				help();
				return false;
			}
			
			domainId = Integer.parseInt(parameters[0]);
			// A domain other than 1, 2 or 4 is rejected silently, without the help text printed
			// for a wrong argument count.
			if (domainId != 1 && domainId != 2 && domainId != 4) {
				 return false;
			}
			
			return true;
		}catch (NumberFormatException e) {
			MOut.G(this).print("Invalid value: " + e.getMessage());
			return false;
		}
	}
	
	@Override
	public void runNM30Command() throws Exception {
		try {
			/* Get Current Policy */
			GetCUPSPolicy command = new GetCUPSPolicy(ipmiNM20Command, domainId, targetId);
			IPMINM20Command.CUPSPolicy policy = command.execute();
			setPolicy(policy);
			MOut.G(this).println("Done.");
			statusCode = 0;
		}catch (Exception e) {
			MOut.G(this).println(e.getMessage());
			statusCode = 148;
		}
	}
	
	private void setPolicy(IPMINM20Command.CUPSPolicy policy) throws IPMIException {
		// Type, action, threshold and averaging window come from the policy just read, so those
		// settings survive the toggle.
		CUPSPolicyParam param = new CUPSPolicyParam((byte)domainId, 
				(byte)targetId,	(byte)enable, 
				policy.policyType, 
				policy.policyAction,
				policy.cupsThreshold, 
				policy.avgWindowInSec);
		new SetCUPSPolicy(ipmiNM20Command, param).execute();
	}
	
	private void help() {
		if (this.enable == 1) {
			MOut.G(this).println("enableCupsPolicy <domainId>");
		}else {
			MOut.G(this).println("disableCupsPolicy <domainId>");
		}
		MOut.G(this).println("domainId:");
		MOut.G(this).println("\t1 ¡V Core Domain");
		MOut.G(this).println("\t2 ¡V Memory Domain");
		MOut.G(this).println("\t4 ¡V IO Domain");
	}
}
