package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIRaritanOEMCommand;

/**
 * vm iso: mounts an image of a Windows share (SMB) on the SIM's virtual media device 2 (number chosen here, as vm
 * status shows it).
 */
public class VMISOCommand extends SuperBladeCommand {

	@Override
	public boolean preValidate() {
		if (parameters == null || parameters.length < 3 || parameters.length > 5) {
			MOut.G(this).println("Usage: vm iso <host> <share> <path> [username] [password]");
			return false;
		}
		return true;
	}

	@Override
	public void runCommand() throws Exception {
		IPMIRaritanOEMCommand ipmiRaritanOEMCommand = new IPMIRaritanOEMCommand(ipmiCMMOEMCommand.getIPMIInterface());
		ipmiRaritanOEMCommand.setMOut(MOut.G(this));
		String username = parameters.length > 3 ? parameters[3] : null;
		String password = parameters.length > 4 ? parameters[4] : null;
		if (!ipmiRaritanOEMCommand.mountISOImageForTextMode((byte) 2, parameters[0], parameters[1], parameters[2], username, password)) {
			statusCode = 149;
			return;
		}
		MOut.G(this).println("Done");
		statusCode = 0;
	}
}
