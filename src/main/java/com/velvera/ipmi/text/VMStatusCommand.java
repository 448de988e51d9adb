package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIRaritanOEMCommand;
import com.velvera.ipmi.VirtualMediaInfo;

/**
 * vm status: what the SIM's virtual media devices hold, device 1 (the floppy image of vm floppy) and device 2 (the
 * image of vm iso); the two device IDs are numbers chosen here.
 */
public class VMStatusCommand extends SuperBladeCommand {

	@Override
	public void runCommand() throws Exception {
		IPMIRaritanOEMCommand ipmiRaritanOEMCommand = new IPMIRaritanOEMCommand(ipmiCMMOEMCommand.getIPMIInterface());
		for (byte deviceID = 1; deviceID <= 2; deviceID++) {
			VirtualMediaInfo virtualMediaInfo = ipmiRaritanOEMCommand.getVirtualMediaStatus(deviceID);
			if (virtualMediaInfo == null) {
				MOut.G(this).println("Get virtual media status failed");
				statusCode = 149;
				return;
			}
			MOut.G(this).println(virtualMediaInfo.toString());
		}
		statusCode = 0;
	}
}
