/*
 * Reports whether the device supports Node Manager. A Node Manager OEM SDR must be present and
 * recognized to give status 0; otherwise a notice is printed and status 153 is set.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMISDRCommand;
import com.velvera.ipmi.SDRRecordC0h_NMOEMSDR;

public class NMDetectCommand extends SuperBladeCommand {

	@Override
	public void runCommand() throws Exception {

		IPMISDRCommand ipmiSDRCommand = new IPMISDRCommand(ipmiCMMOEMCommand.getIPMIInterface());
		SDRRecordC0h_NMOEMSDR nmOEMSDR = ipmiSDRCommand.getNMSDR();

		if (nmOEMSDR == null || !nmOEMSDR.isNMOEMSDR()) {
			MOut.G(this).println("This device does not support Node Manager");
			statusCode = 153;
			return;
		}

		MOut.G(this).println("This device supports Node Manager");
		statusCode = 0;
	}
}
