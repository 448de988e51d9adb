/*
 * Implements addPowerPolicy, a shortened addPolicy that takes four or five parameters: policy ID,
 * limit, correction time, reporting period and optional conflict action. The domain, policy config
 * and exception action are fixed, and the target limit is also written as the trigger limit. The
 * ID-conflict check, the compare table and the status codes 147 and 148 follow the same flow as
 * NM20AddPolicyCommand.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMINM20Command;

/**Add a Power Mode Policy*/
public class NM20AddPowerPolicyCommand extends NM20AbstractCommand{

	private int limit;
	
	private int correctionTime;
	private int reportingPeriod;
	
	private int ca;
	
	@Override
	public void runNM20Command() throws Exception {
		// Any parameter count other than four or five prints usage with status 0.
		if(this.parameters == null || (this.parameters.length != 4 && this.parameters.length != 5)) {
			MOut.G(this).println("addPowerPolicy <pID> <limit> <t> <p> [<ca>]");
			MOut.G(this).println("pID: Policy ID");
			MOut.G(this).println("limit: Policy Target Limit");
			MOut.G(this).println("t: Correction Time Limit (ms)");
			MOut.G(this).println("p: Statistics Reporting Period in seconds");
			MOut.G(this).println("ca: Policy ID conflict action:");
			MOut.G(this).println("  0 - no action (default)");
			MOut.G(this).println("  1 - overwrite");
			MOut.G(this).println("");
			MOut.G(this).println("* domainID will be 0(Entire platform) for this command");
			MOut.G(this).println("ex: nm20 addPowerPolicy  1 100 6000 10");
			this.statusCode = 0;
			return;
		}

		
		this.correctionTime = 60 * 1000; /*1 min*/
		this.reportingPeriod = 1; /*1 second*/
		this.ca = 0;						/*no action*/
		// Assigned inside the try block; every catch path returns, so id is definitely set when it
		// is used below.
		byte id;
		/**Parse Parameter*/
		try{
			// IDs above 127 wrap when cast, so 200 becomes 0xC8.
			id = (byte) (Integer.parseInt(this.parameters[0]));
			this.limit = Integer.parseInt(this.parameters[1]);
			this.correctionTime = Integer.parseInt(this.parameters[2]);
			this.reportingPeriod = Integer.parseInt(this.parameters[3]);
			
			if(this.parameters.length == 5) {
				ca = Integer.parseInt(this.parameters[4]);
				
				if(ca != 0 && ca != 1) {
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
		if(pf.hasExist()) {
			System.out.println("Policy ID is conflict!\n");
			displayCompareTable(pf.policy);
			System.out.println("Policy ID conflict action: " +
					(ca == 1 ? "Overwrite" : "No action"));
			if(ca == 0) {
				System.out.println("If the policy need to be overwritten, please set the <ca> to 1.");
				this.statusCode = 0;
				return;
			}
		}
		
		IPMINM20Command.NodeManagerPolicySetting policySetting = this.ipmiNM20Command.createNodeManagerPolicySetting();
		// Equals addPolicy's 0x10 | did with did 0, the entire-platform domain.
		policySetting.domainID = 0x10;
		policySetting.policyID = (byte)id;
		// Matches addPolicy's packing with aggressiveness 0 and trigger type 0.
		policySetting.policyConfig = 0x10;
		policySetting.PolicyException = 0x01;
		ByteUtility.intTo2Bytes(policySetting.powerLimit, 0, this.limit);
		ByteUtility.intTo4Bytes(policySetting.correctionTimeLimit, 0, this.correctionTime);
		// The trigger limit field is filled from the same limit value as the target power limit.
		ByteUtility.intTo2Bytes(policySetting.policyTriggerLimit, 0, this.limit);
		ByteUtility.intTo2Bytes(policySetting.statisticsReportingPeriod, 0, this.reportingPeriod);
		
		try{
			this.ipmiNM20Command.setNodeManagerPolicy(policySetting);
			// The enable call uses domain 0, consistent with the fixed domainID above.
			this.ipmiNM20Command.enableDisableNodeManagerPolicyControl((byte)0x05, (byte)0, (byte)id);
		}catch(Exception ex){
			MOut.G(this).print(ex.getMessage());
			this.statusCode = 148;
			return;
		}
		MOut.G(this).println("Done");
		this.statusCode = 0;
	}
	
	/**
	 * Shows only the four fields this command can set; the new domain column is always 0.
	 */
	public void displayCompareTable(NMPolicyDto pd) {
		StringBuilder sb = new StringBuilder();
		String format = "%-32s|%8s|%6s\n";
		sb.append(String.format(format, "Item", "Current", "New"));
		sb.append(String.format(format, "--------------------------------", "--------", "------"));
		sb.append(String.format(format, "Domain ID", pd.domainId, 0));
		sb.append(String.format(format, "Policy Target Limit", pd.getTargetLimit(), this.limit));
		sb.append(String.format(format, "Correction Time Limit", pd.corrTime, this.correctionTime));
		sb.append(String.format(format, "Statistics Reporting Period", pd.statPeriod, this.reportingPeriod));
		System.out.println(sb.toString());
	}
}
