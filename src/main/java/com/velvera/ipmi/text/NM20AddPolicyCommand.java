/*
 * Implements addPolicy. With fewer than nine parameters it prints usage and exits with status 0.
 * Otherwise it parses domain, policy ID, trigger type, aggressiveness, exception action, target
 * limit, correction time, trigger limit, reporting period and an optional conflict action; a parse
 * error gives status 147. NMPolicyFinder then checks for an existing policy with the same ID. If
 * one exists, a current-versus-new table is printed and the command stops unless the conflict
 * action is 1. Finally it builds a NodeManagerPolicySetting, stores it and issues the policy
 * control call; a device error gives status 148.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMINM20Command;

/**Add a Node Manager 2.0 Policy*/
public class NM20AddPolicyCommand extends NM20AbstractCommand{

	
	/**
	 * Parsed as an int and then cast, so IDs 128 to 255 wrap into negative bytes; 200 becomes the
	 * byte 0xC8.
	 */
	private byte id;
	/**
	 * Parsed with Byte.parseByte, so only -128 to 127 are accepted. The value sits in the low bits
	 * of domainID, next to bit 4.
	 */
	private byte did;
	private byte ptt;
	private byte aggC;
	private byte exceptionAction;
	private int limit;
	
	private int correctionTime;
	private int triggerLimit;
	private int reportingPeriod;

	private int conflictAction;
	
	@Override
	public void runNM20Command() throws Exception {
		// More than ten parameters also passes this check; the extra ones are ignored because
		// index 9 is read only when there are exactly ten.
		if(this.parameters == null || this.parameters.length < 9) {
			MOut.G(this).println("addPolicy <dID> <pID> <ptt> <agg> <a> <l> <t> <tl> <p> [<ca>]");
			MOut.G(this).println("dID: Domain ID");
			MOut.G(this).println("  0 \u00a1V Entire platform");
			MOut.G(this).println("  1 \u00a1V CPU subsystem");
			MOut.G(this).println("  2 \u00a1V Memory subsystem");
			MOut.G(this).println("  3 \u00a1V HW protection");
			MOut.G(this).println("  4 \u00a1V High Power I/O subsystem");
			MOut.G(this).println("pID: Policy ID");
			MOut.G(this).println("ptt: Policy Trigger Type");
			MOut.G(this).println("  0 \u00a1V No Policy Trigger");
			MOut.G(this).println("  1 \u00a1V Inlet Temperature Limit Policy Trigger in [Celsius]");
			MOut.G(this).println("  2 \u00a1V Missing Power Reading Timeout in 1/10th of second");
			MOut.G(this).println("  3 \u00a1V Time After Host Reset Trigger in 1/10th of second");
			MOut.G(this).println("  4 \u00a1V Boot time policy");
			MOut.G(this).println("  6 \u00a1V MGPIO Policy Trigger");
			MOut.G(this).println("agg: Aggressive CPU Power Correction");
			MOut.G(this).println("  0 \u00a1V Automatic mode (default).");
			MOut.G(this).println("  1 \u00a1V Force non-aggressive mode");
			MOut.G(this).println("  2 \u00a1V Force aggressive mode");
			MOut.G(this).println("a: Policy Exception Actions");
			MOut.G(this).println("  1 - send alert");
			MOut.G(this).println("  2 - shutdown system");
			MOut.G(this).println("  3 - send alert & shutdown system");
			MOut.G(this).println("l: Policy Target Limit");
			MOut.G(this).println("t: Correction Time Limit (ms)");
			MOut.G(this).println("tl: Policy Trigger Limit");
			MOut.G(this).println("p: Statistics Reporting Period in seconds");
			MOut.G(this).println("ca: Policy ID conflict action");
			MOut.G(this).println("  0 - no action (default)");
			MOut.G(this).println("  1 - overwrite");
			this.statusCode = 0;
			return;
		}
		
		this.correctionTime = 60 * 1000;			/*1 min*/
		this.reportingPeriod = 1;					/*1 second*/
		// Stays 0 when the optional tenth parameter is absent, which makes an ID conflict stop the
		// command.
		this.conflictAction = 0;					/*no action*/
		
		/**Parse Parameter*/
		try{
			did = Byte.parseByte(this.parameters[0]);
			id = (byte) (Integer.parseInt(this.parameters[1]));
			ptt = Byte.parseByte(this.parameters[2]);
			aggC = Byte.parseByte(this.parameters[3]);
			exceptionAction = Byte.parseByte(this.parameters[4]);
			
			limit = Integer.parseInt(this.parameters[5]);
			correctionTime = Integer.parseInt(this.parameters[6]);
			triggerLimit = Integer.parseInt(this.parameters[7]);
			reportingPeriod = Integer.parseInt(this.parameters[8]);
			
			// Only 0 or 1 are accepted; any other number returns status 147 before the device is
			// contacted.
			if(this.parameters.length == 10) {
				conflictAction = Integer.parseInt(this.parameters[9]);
				
				if(conflictAction != 0 && conflictAction != 1) {
					MOut.G(this).println("Invalid value of <ca>");
					this.statusCode = 147;
					return;
				}
			}
		}catch(NumberFormatException ex){
			MOut.G(this).print(ex.getMessage());
			this.statusCode = 147;
			return;
		}
		
		//show compare if conflict
		NMPolicyFinder pf = new NMPolicyFinder(this.ipmiNM20Command, id);
		// The existing policy is read before anything is written, so with ca=0 the device is left
		// unchanged and the status is 0.
		if (pf.hasExist()) {
			System.out.println("Policy ID is conflict!\n");
			displayCompareTable(pf.policy);
			System.out.println("Policy ID conflict action: "
							+ ((conflictAction == 1) ? "Overwrite" : "No action"));
			if (conflictAction == 0) {
				System.out.println("If the policy need to be overwritten, please set the <ca> to 1.");
				this.statusCode = 0;
				return;
			}
		}
		
		IPMINM20Command.NodeManagerPolicySetting policySetting = this.ipmiNM20Command.createNodeManagerPolicySetting();
		// Bit 4 is set and the domain is ORed into the low bits, so did 2 gives 0x12.
		policySetting.domainID = (byte) (0x10 | did);
		policySetting.policyID = this.id;
		// Shift binds tighter than &, so this packs bit 4, aggC into bits 5-6 and ptt into the low
		// nibble. For aggC 2 and ptt 1: 0x10 | 0x40 | 0x01 = 0x51. aggC values above 3 lose their
		// high bits.
		policySetting.policyConfig = (byte) (0x10 | (aggC << 5 & 0x60) |(this.ptt & 0xF));
		policySetting.PolicyException = this.exceptionAction;
		ByteUtility.intTo2Bytes(policySetting.powerLimit, 0, this.limit);
		// Correction time is the only four-byte field; the other numeric fields are truncated to
		// two bytes.
		ByteUtility.intTo4Bytes(policySetting.correctionTimeLimit, 0, this.correctionTime);
		ByteUtility.intTo2Bytes(policySetting.policyTriggerLimit, 0, this.triggerLimit);
		ByteUtility.intTo2Bytes(policySetting.statisticsReportingPeriod, 0, this.reportingPeriod);
		
		try{
			this.ipmiNM20Command.setNodeManagerPolicy(policySetting);
			// The policy is stored first and then enabled for the raw did (without bit 4). If
			// either call throws, the command ends with status 148 and does not print Done.
			this.ipmiNM20Command.enableDisableNodeManagerPolicyControl((byte)0x05, this.did, this.id);
		}catch(Exception ex){
			MOut.G(this).print(ex.getMessage());
			this.statusCode = 148;
			return;
		}
		MOut.G(this).println("Done");
		this.statusCode = 0;
	}
	
	/**
	 * Prints Item, Current and New columns, 32, 8 and 6 characters wide. The New column comes from
	 * this object's fields, so parsing must already have run.
	 */
	public void displayCompareTable(NMPolicyDto pd) {
		StringBuilder sb = new StringBuilder();
		String format = "%-32s|%8s|%6s\n";
		sb.append(String.format(format, "Item", "Current", "New"));
		sb.append(String.format(format, "--------------------------------", "--------", "------"));
		sb.append(String.format(format, "Domain ID", pd.domainId, this.did));
		sb.append(String.format(format, "Policy Trigger Type", pd.triggerTypeId, this.ptt));
		sb.append(String.format(format, "Aggressive CPU Power Correction", pd.aggMode, this.aggC));
		sb.append(String.format(format, "Policy Exception Actions", pd.expAction, this.exceptionAction));
		sb.append(String.format(format, "Policy Target Limit", pd.getTargetLimit(), this.limit));
		sb.append(String.format(format, "Correction Time Limit", pd.corrTime, this.correctionTime));
		sb.append(String.format(format, "Policy Trigger Limit", pd.triggerLimit, this.triggerLimit));
		sb.append(String.format(format, "Statistics Reporting Period", pd.statPeriod, this.reportingPeriod));
		System.out.println(sb.toString());
	}
}
