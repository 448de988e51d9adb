package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIMessage;
import com.velvera.ipmi.IPMIRaritanOEMCommand;

/** vm stop: closes both virtual media devices of the SIM (1: floppy image, 2: ISO image), as vm status lists them. */
public class VMStopCommand extends SuperBladeCommand {

	@Override
	public void runCommand() throws Exception {
		IPMIRaritanOEMCommand ipmiRaritanOEMCommand = new IPMIRaritanOEMCommand(ipmiCMMOEMCommand.getIPMIInterface());
		for (byte deviceID = 1; deviceID <= 2; deviceID++) {
			IPMIMessage ipmiMessage = ipmiRaritanOEMCommand.closeVirtualMediaSession(deviceID);
			if (ipmiMessage == null || ipmiMessage.completionCode != 0) {
				MOut.G(this).println("Stop virtual media failed");
				statusCode = 149;
				return;
			}
		}
		MOut.G(this).println("Done");
		statusCode = 0;
	}
}
