/*
 * Implements a text command that looks up one Node Manager policy by domain ID and policy ID, then
 * prints it along with its alert thresholds and suspend periods. runNM20Command parses both
 * arguments and fetches the policy through ipmiNM20Command. It passes the policy to printPolicy,
 * then calls two helpers, each of which builds its own request object on the same ipmiNM20Command.
 * The result is reported through statusCode: 0 for success or for the usage text, 147 for an
 * unparsable number, and 148 when any retrieval fails. printPolicy is static and takes its output
 * sink as a parameter, so it does not depend on an instance.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMINM20Command;
import com.velvera.ipmi.nm.GetNodeManagerPolicyAlertThresholds;
import com.velvera.ipmi.nm.GetNodeManagerPolicySuspendPeriods;
import com.velvera.ipmi.nm.PolicyAlertThresholds;
import com.velvera.ipmi.nm.PolicySuspendPeriods;

public class NM20GetPolicyCommand extends NM20AbstractCommand
{
	@Override
	public void runNM20Command() throws Exception
	{
		// Too few parameters is not treated as an error: the usage text is printed and the status
		// is 0.
		if (null == parameters || 2 > parameters.length) {
			MOut.G(this).println("getPolicy <domain ID> <policy ID>");
			MOut.G(this).println("Domain ID:");
			MOut.G(this).println("0 \u00a1V Entire platform");
			MOut.G(this).println("1 \u00a1V CPU subsystem");
			MOut.G(this).println("2 \u00a1V Memory subsystem");
			MOut.G(this).println("3 \u00a1V HW Proection (NM3.0)");
			MOut.G(this).println("4 \u00a1V High Power I/O subsystem");
			statusCode = 0;
			return;
		}
		
		byte did = ((byte)-1);
		byte pid = ((byte)-1);
		try {
			// The byte cast keeps only the low 8 bits and no range is checked, so "255" becomes -1
			// and "256" becomes 0.
			did = (byte)Integer.parseInt(parameters[0]);
		} catch (NumberFormatException ex) {
			MOut.G(this).print(ex.getMessage());
			statusCode = 147;
			return;
		}
		
		try {
			pid = (byte)Integer.parseInt(parameters[1]);
		} catch (NumberFormatException ex) {
			MOut.G(this).print(ex.getMessage());
			statusCode = 147;
			return;
		}
		
		IPMINM20Command.NodeManagerPolicy policy = null;
		try {
			policy = ipmiNM20Command.getNodeManagerPolicy(did, pid);
		} catch (Exception ex) {
			MOut.G(this).print(ex.getMessage());
			statusCode = 148;
			return;
		}
		// A null result is handled like a thrown exception and gives status 148.
		if (null == policy) {
			MOut.G(this).println("Call getNodeManagerPolicy failed");
			statusCode = 148;
			return;
		}
		// The policy is printed before the threshold and suspend requests run, so if either of
		// those fails, the policy values are already on the output even though the status is 148.
		printPolicy(policy, MOut.G(this));
		try {
			printAlertThresholds(did, pid);
			printSuspendPeriods(did, pid);
		} catch (IPMIException ex) {
			MOut.G(this).print(ex.getMessage());
			statusCode = 148;
			return;
		}
		statusCode = 0;
	}
	private void printAlertThresholds(byte did, byte pid) throws IPMIException
	{
		GetNodeManagerPolicyAlertThresholds getAlertThresholds = new GetNodeManagerPolicyAlertThresholds(ipmiNM20Command);
		MOut.G(this).println("\nAlert Thresholds:");
		PolicyAlertThresholds thresholds = getAlertThresholds.execute(did, pid);
		thresholds.printReadable(MOut.G(this));
	}
	private void printSuspendPeriods(byte did, byte pid) throws IPMIException
	{
		GetNodeManagerPolicySuspendPeriods getSuspendPeriods = new GetNodeManagerPolicySuspendPeriods(ipmiNM20Command);
		MOut.G(this).println("\nSuspend Periods:");
		PolicySuspendPeriods periods = getSuspendPeriods.execute(did, pid);
		periods.printReadable(MOut.G(this));
	}
	public static void printPolicy(IPMINM20Command.NodeManagerPolicy policy, MOut mOut)
	{
		mOut.println("Values: ");
		// Multi-byte fields are read least significant byte first; for example, powerLimit {0x2C,
		// 0x01} gives 0x012C = 300, printed as "300 w".
		mOut.println("Power Limit                 = " + ByteUtility.twoBytesToIntLSB(policy.powerLimit) + " w");
		mOut.println("Correction Time limit       = " + ByteUtility.fourBytesToIntByLSBFirst(policy.correctionTimeLimit) + " ms");
		mOut.println("Statistics Reporting Period = " + ByteUtility.twoBytesToIntLSB(policy.statisticsReportingPeriod) + " s");
		mOut.println("Policy Trigger Limit        = " + ByteUtility.twoBytesToIntLSB(policy.policyTriggerLimit));
		
		mOut.println("Domain ID:");
		// The low nibble of domainIDAndPolicyState selects the domain, and bits 4 to 7 are
		// separate flags tested below. For example, 0x31 prints CPU subsystem, Policy(Enabled) and
		// Domain(Enabled). A low nibble of 5 to 15 prints only the header.
		if (0x00 == (policy.domainIDAndPolicyState & 0x0F)) {
			mOut.println("    Entire platform");
		} else if (0x01 == (policy.domainIDAndPolicyState & 0x0F)) {
			mOut.println("    CPU subsystem");
		} else if (0x02 == (policy.domainIDAndPolicyState & 0x0F)) {
			mOut.println("    Memory subsystem");
		} else if (0x03 == (policy.domainIDAndPolicyState & 0x0F)) {
			mOut.println("    HW Protection");
		} else if (0x04 == (policy.domainIDAndPolicyState & 0x0F)) {
			mOut.println("    High Power I/O subsystem");
		}
		
		mOut.println("Policy state:");
		if (0x10 == (policy.domainIDAndPolicyState & 0x10)) {
			mOut.print("    Policy(Enabled)  ");
		} else {
			mOut.print("    Policy(Disabled)  ");
		}
		if (0x20 == (policy.domainIDAndPolicyState & 0x20)) {
			mOut.print("Domain(Enabled)  ");
		} else {
			mOut.print("Domain(Disabled)  ");
		}
		if (0x40 == (policy.domainIDAndPolicyState & 0x40)) {
			mOut.println("Global(Enabled)");
		} else {
			mOut.println("Global(Disabled)");
		}
		
		if (0x80 == (policy.domainIDAndPolicyState & 0x80)) {
			mOut.println("    Policy is created and managed by other management client");
		}
		
		mOut.println("Policy Trigger Type:");
		// Only the low nibble is compared, and a value of 5 or 7 to 15 prints only the header.
		if (0x00 == (policy.policyAndTriggerType & 0x0F)) {
			mOut.println("    No Policy Trigger");
		} else if (0x01 == (policy.policyAndTriggerType & 0x0F)) {
			mOut.println("    Inlet Temperature Limit Policy Trigger in [Celsius]");
		} else if (0x02 == (policy.policyAndTriggerType & 0x0F)) {
			mOut.println("    Missing Power Reading Timeout in 1/10th of second");
		} else if (0x03 == (policy.policyAndTriggerType & 0x0F)) {
			mOut.println("    Time After Host Reset Trigger in 1/10th of second");
		} else if (0x04 == (policy.policyAndTriggerType & 0x0F)) {
			mOut.println("    Boot time policy");
		} else if (0x06 == (policy.policyAndTriggerType & 0x0F))  {
			mOut.println("    MGPIO Policy Trigger");
		}
		
		mOut.println("Aggressive CPU Power correction:");
		// Bits 5 and 6 are read together; when both are set (0x60), no branch matches and only the
		// header is printed.
		if (0x00 == (policy.policyAndTriggerType & 0x60)) {
			mOut.println("    Backward compatible with NMV1.5");
		} else if (0x20 == (policy.policyAndTriggerType & 0x60)) {
			mOut.println("    NM is not allowed to use T-states");
		} else if (0x40 == (policy.policyAndTriggerType & 0x60)) {
			mOut.println("    NM is allowed to use T-states");
		}
		
		mOut.println("Policy Exception action state:");
		// Each bit is tested on its own, so both actions can be printed, or neither when both bits
		// are clear.
		if (0x01 == (policy.policyException & 0x01)) {
			mOut.println("    Send alert");
		}
		if (0x02 == (policy.policyException & 0x02)) {
			mOut.println("    Shutdown system");
		}
		
		// The raw response bytes are printed in hex after the decoded fields, so the decoding can
		// be checked against them.
		mOut.println("raw = " + ByteUtility.bytesToHex(policy.raw));
	}
}
