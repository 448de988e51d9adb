/*
 * Reads Node Manager capabilities for domain 0 and prints them as a table of limits. Support is
 * checked through the Node Manager SDR, and requests go over an IPMB bridge or the direct
 * interface as the SDR says. A failed request prints its message and sets status 148.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMB;
import com.velvera.ipmi.IPMIDCMOEMCommand;
import com.velvera.ipmi.IPMISDRCommand;
import com.velvera.ipmi.SDRRecordC0h_NMOEMSDR;

public class NMCapabilitiesCommand extends SuperBladeCommand {

	@Override
	public void runCommand() throws Exception {

		IPMIDCMOEMCommand ipmiDCMOEMCommand = null;
		IPMISDRCommand ipmiSDRCommand = new IPMISDRCommand(ipmiCMMOEMCommand.getIPMIInterface());
		SDRRecordC0h_NMOEMSDR nmOEMSDR;
		nmOEMSDR = ipmiSDRCommand.getNMSDR();

		if (nmOEMSDR == null || !nmOEMSDR.isNMOEMSDR()) {
			MOut.G(this).println("This device does not support Node Manager");
			statusCode = 153;
			return;
		}

		if (nmOEMSDR.isIPMB() == true) { // Use IPMB Interface
			IPMB ipmb = new IPMB(ipmiCMMOEMCommand.getIPMIInterface());
			ipmb.setAddress(nmOEMSDR.getSlaveAddress());
			ipmb.setChannel(nmOEMSDR.getChannel());
			ipmb.setIpmbType(0);
			ipmiDCMOEMCommand = new IPMIDCMOEMCommand(ipmb);

		} else {

			ipmiDCMOEMCommand = new IPMIDCMOEMCommand(ipmiCMMOEMCommand.getIPMIInterface());
		}

		IPMIDCMOEMCommand.NodeManagerCapabilities cap = null;

		try {
			cap = ipmiDCMOEMCommand.getNodeManagerCapabilities((byte) 0x00, (byte) 0x10);
		} catch (Exception ex) {
			MOut.G(this).println(ex.getMessage());
			statusCode = 148;
			return;
		}

		if (cap == null) {
			MOut.G(this).println("Call getNodeManagerCapabilities failed");
		}

		MOut.G(this).println("Max concurrent settings         = " + cap.maxCurrentSettings);
		// Multi-byte fields arrive as byte arrays and are decoded with ByteUtility's two- and
		// four-byte helpers before printing, so watts, milliseconds and seconds print as plain
		// integers.
		MOut.G(this).println("Max Power limit value           = " + ByteUtility.twoBytesToIntLSB(cap.maxValue) + " w");
		MOut.G(this).println("Min Power limit value           = " + ByteUtility.twoBytesToIntLSB(cap.minValue) + " w");
		MOut.G(this).println(
				"Max Correction Time settable    = " + ByteUtility.fourBytesToIntByLSBFirst(cap.maxCorrectionTime) + " ms");
		MOut.G(this).println(
				"Min Correction Time settable    = " + ByteUtility.fourBytesToIntByLSBFirst(cap.minCorrectionTime) + " ms");
		MOut.G(this).println(
				"Max Statistics Reporting period = "
						+ ByteUtility.twoBytesToIntLSB(cap.maxStatisticsReportingPeriod)
						+ " s");
		MOut.G(this).println(
				"Min Statistics Reporting period = "
						+ ByteUtility.twoBytesToIntLSB(cap.minStatisticsReportingPeriod)
						+ " s");

		// These two tests compare the whole byte, so a scope with bit 7 set, such as 0x81, prints
		// no limiting type line at all.
		if (cap.domainLimitingScope == 0x00) {
			MOut.G(this).println("Limiting type                   = platform power limiting");
		} else if (cap.domainLimitingScope == 0x01) {
			MOut.G(this).println("Limiting type                   = CPU power limiting");
		}

		// Bit 7 is tested on its own: 0x81 prints the wall input line, while 0x00 and 0x01 both
		// print the DC power line.
		if ((byte) (cap.domainLimitingScope & 0x80) == (byte) 0x80) { // 0x80 (10000000)
			MOut.G(this).println("Limiting based on               = Wall input power. PSU input power");
		} else {
			MOut.G(this).println("Limiting based on               = DC power - PSU output power or bladed system");
		}
		// Status 0 is set even when the scope matched neither type.
		statusCode = 0;
	}
}
