/*
 * Fetches and prints the suspend periods of one policy, in two steps. preValidate parses the
 * arguments into the domainId and policyId fields, and runNM20Command reads those fields, so it
 * relies on preValidate having returned true first.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.nm.GetNodeManagerPolicySuspendPeriods;
import com.velvera.ipmi.nm.PolicySuspendPeriods;

public class NM20GetSuspendPeriodsCommand extends NM20AbstractCommand {

	private int domainId;
	private int policyId;

	@Override
	public boolean preValidate() {
		if (null == parameters || 2 > parameters.length) {
			help();
			return false;
		}
		try {
			domainId = Integer.parseInt(parameters[0]);
			policyId = Integer.parseInt(parameters[1]);
			// The policy ID must be in 0..255, but the domain ID only has to be non-negative.
			// Because of the byte cast below, a domain ID of 256 is sent as 0.
			if (0 <= domainId && 0 <= policyId && 255 >= policyId) {
				return true;
			}
			help();
			return false;
		} catch (NumberFormatException ex) {
			MOut.G(this).print(ex.getMessage());
			return false;
		}
	}

	@Override
	public void runNM20Command() throws Exception {
		try {
			GetNodeManagerPolicySuspendPeriods command = new GetNodeManagerPolicySuspendPeriods(ipmiNM20Command);
			PolicySuspendPeriods resp = command.execute((byte) domainId, (byte) policyId);
			resp.printReadable(MOut.G(this));
			statusCode = 0;
		} catch (Exception ex) {
			MOut.G(this).println(ex.getMessage());
			statusCode = 148;
		}
	}

	private void help() {
		MOut.G(this).println("get <domain ID> <policy ID>");
		MOut.G(this).println("Domain ID:");
		MOut.G(this).println("0 \u00a1V Entire platform");
		MOut.G(this).println("1 \u00a1V CPU subsystem");
		MOut.G(this).println("2 \u00a1V Memory subsystem");
		MOut.G(this).println("3 \u00a1V HW Proection (NM3.0)");
		MOut.G(this).println("4 \u00a1V High Power I/O subsystem");
		MOut.G(this).println("Policy ID: 0~255");
	}
}
