/*
 * Parses a domain id and a policy id from the command parameters in preValidate and keeps them in
 * fields, which runNM20Command then uses to request the policy's alert thresholds and print the
 * reply. Validation has to succeed before the run step, or the fields keep their defaults.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.nm.GetNodeManagerPolicyAlertThresholds;
import com.velvera.ipmi.nm.PolicyAlertThresholds;

/**
 * send getPolicyAlertThresholds Command.
 */
public class NM20GetAlertThresholdCommand extends NM20AbstractCommand {

	private int domainId;
	private int policyId;

	@Override
	public boolean preValidate() {
		// With fewer than two parameters, the usage text is printed and the command is rejected;
		// any parameters beyond the second are ignored.
		if (parameters == null || parameters.length < 2) {
			help();
			return false;
		}
		try {
			domainId = Integer.parseInt(parameters[0]);
			policyId = Integer.parseInt(parameters[1]);
			// policyId is limited to 0..255 so the byte cast below keeps its full value as
			// unsigned bits; for example, 200 becomes byte -56.
			if (domainId < 0 || policyId < 0 || policyId > 255) {
				help();
				return false;
			}
			return true;
		} catch (NumberFormatException ex) {
			MOut.G(this).print(ex.getMessage());
		}
		// Reached only after a parse failure, such as the input "abc".
		return false;
	}

	@Override
	public void runNM20Command() throws Exception {
		try {

			GetNodeManagerPolicyAlertThresholds command = new GetNodeManagerPolicyAlertThresholds(
					ipmiNM20Command);
			PolicyAlertThresholds resp = command.execute((byte) domainId,
					(byte) policyId);
			resp.printReadable(MOut.G(this));
			statusCode = 0;

		} catch (Exception ex) {
			MOut.G(this).println(ex.getMessage());
			// Any exception from building, executing or printing the request leaves status 148
			// instead of 0.
			statusCode = 148;
		}
	}

	private void help() {
		MOut.G(this).println("getAlertThreshold <domainId> <policyId>");
		MOut.G(this).println("domainId:");
		MOut.G(this).println("\t0 \u00a1V Entire platform");
		MOut.G(this).println("\t1 \u00a1V CPU subsystem");
		MOut.G(this).println("\t2 \u00a1V Memory subsystem");
		MOut.G(this).println("\t3 \u00a1V HW Proection (NM3.0)");
		MOut.G(this).println("\t4 \u00a1V High Power I/O subsystem");
		MOut.G(this).println("policyId: 0~255");
	}
}
