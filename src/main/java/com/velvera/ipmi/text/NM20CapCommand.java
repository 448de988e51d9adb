/*
 * Implements cap. It needs a domain ID and a policy trigger type, and prints usage with status 0
 * when fewer are given. It queries the Node Manager capabilities for that domain and trigger, then
 * prints the max and min limits, the correction times in ms and the reporting periods in s, all
 * decoded least significant byte first. It also prints the domain from the low nibble of
 * domainLimitingScope, the power source from bit 7, and the raw response in hex.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMINM20Command;

/**Get NM2.0 Capabilities*/
public class NM20CapCommand extends NM20AbstractCommand {
	@Override
	public void runNM20Command() throws Exception {
		if(this.parameters == null || this.parameters.length < 2) {
			MOut.G(this).println("cap <domain ID> <Trigger Type>");
			MOut.G(this).println("Domain ID:");
			MOut.G(this).println("0 \u00a1V Entire platform");
			MOut.G(this).println("1 \u00a1V CPU subsystem");
			MOut.G(this).println("2 \u00a1V Memory subsystem");
			MOut.G(this).println("3 \u00a1V HW Protection (NM3.0)");
			MOut.G(this).println("4 \u00a1V High Power I/O subsystem");
			MOut.G(this).println("Policy Trigger Type:");
			MOut.G(this).println("0 \u00a1V No Policy Trigger");
			MOut.G(this).println("1 \u00a1V Inlet Temperature Policy Trigger value in [Celsius]");
			MOut.G(this).println("2 \u00a1V Missing Power Reading Timeout in 1/10th of second");
			MOut.G(this).println("3 \u00a1V Time After Host Reset Trigger in 1/10th of second");
			MOut.G(this).println("4 \u00a1V Boot time policy");
			MOut.G(this).println("6 \u00a1V MGPIO Policy Trigger");
			this.statusCode = 0;	
			return;
		}
		
		
		// The 0xFF starting values are never sent: a parse failure returns before the query.
		byte did = (byte)0xFF;
		byte ptt = (byte)0xFF;
		try{
			did = Byte.parseByte(this.parameters[0]);
			ptt = Byte.parseByte(this.parameters[1]);
		}catch(NumberFormatException ex){
			MOut.G(this).print(ex.getMessage());
			this.statusCode = 147;
			return;
		}
		/**Get Data*/
		IPMINM20Command.NodeManagerCapabilities cap = null;
		try{
			// Bit 4 is ORed with the trigger type, so ptt 1 is sent as 0x11.
			cap = this.ipmiNM20Command.getNodeManagerCapabilities(did, (byte)(0x10 | ptt));
		}catch(Exception ex){
			MOut.G(this).println(ex.getMessage());
			this.statusCode = 148;
			return;
		}
		
		if (cap==null) {
			MOut.G(this).println("Call getNodeManagerCapabilities failed");
		}
		MOut.G(this).println("Max concurrent settings            = " + cap.maxCurrentSettings);
		// Two bytes least significant byte first; for example {0x2C, 0x01} decodes to 300.
		MOut.G(this).println("Max Power/Thermal/Time After Reset = " + (ByteUtility.twoBytesToIntLSB(cap.maxValue)));
		MOut.G(this).println("Min Power/Thermal/Time After Reset = " + ByteUtility.twoBytesToIntLSB(cap.minValue));
		// Correction times are four-byte values decoded least significant byte first.
		MOut.G(this).println("Max Correction Time settable       = " + 
				ByteUtility.fourBytesToIntByLSBFirst(cap.maxCorrectionTime) +" ms");
		MOut.G(this).println("Min Correction Time settable       = " +
				ByteUtility.fourBytesToIntByLSBFirst(cap.minCorrectionTime) +" ms");
		MOut.G(this).println("Max Statistics Reporting period    = " + 
				ByteUtility.twoBytesToIntLSB(cap.maxStatisticsReportingPeriod) + " s");
		MOut.G(this).println("Min Statistics Reporting period    = " + 
				ByteUtility.twoBytesToIntLSB(cap.minStatisticsReportingPeriod) + " s");
		MOut.G(this).println("Domain ID:");
		// Only low-nibble values 0 to 4 are named; any other value prints no domain line.
		if((cap.domainLimitingScope & 0x0F) == 0) {
			MOut.G(this).println("    Entire platform");
		} else if ((cap.domainLimitingScope & 0x0F) == 1) {
			MOut.G(this).println("    CPU subsystem");
		} else if ((cap.domainLimitingScope & 0x0F) == 2) {
			MOut.G(this).println("    Memory subsystem");
		} else if ((cap.domainLimitingScope & 0x0F) == 3) {
			MOut.G(this).println("    HW Proection");
		} else if ((cap.domainLimitingScope & 0x0F) == 4) {
			MOut.G(this).println("    High Power I/O subsystem");
		}
		
		MOut.G(this).println("Limiting based on:");
		// Bit 7 set selects wall/PSU input power; clear means DC output power. The byte casts keep
		// the compare consistent for a signed byte.
		if((byte)(cap. domainLimitingScope & 0x80) == ((byte)0x80)) {
			MOut.G(this).println("    Wall input power. PSU input power");
		} else {
			MOut.G(this).println("    DC power - PSU output power or bladed system");
		}
		MOut.G(this).println("raw = " + ByteUtility.bytesToHex(cap.raw));
		this.statusCode = 0;
	}
}
