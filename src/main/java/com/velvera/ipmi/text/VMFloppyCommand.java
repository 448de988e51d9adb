package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIRaritanOEMCommand;

import java.io.File;

/** vm floppy: uploads a floppy image to the SIM's virtual media device 1 (number chosen here, as vm status shows it). */
public class VMFloppyCommand extends SuperBladeCommand {

	@Override
	public boolean preValidate() {
		if (parameters == null || parameters.length != 1) {
			MOut.G(this).println("Usage: vm floppy <image file>");
			return false;
		}
		if (!new File(parameters[0]).isFile()) {
			MOut.G(this).println("File(" + parameters[0] + ") not found");
			return false;
		}
		try {
			IPMIRaritanOEMCommand.checkFloppyImage(parameters[0]);
		} catch (Exception e) {
			MOut.G(this).println(e.getMessage());
			return false;
		}
		return true;
	}

	@Override
	public void runCommand() throws Exception {
		IPMIRaritanOEMCommand ipmiRaritanOEMCommand = new IPMIRaritanOEMCommand(ipmiCMMOEMCommand.getIPMIInterface());
		ipmiRaritanOEMCommand.setMOut(MOut.G(this));
		try {
			ipmiRaritanOEMCommand.uploadFloppyImageForTextMode((byte) 1, parameters[0]);
		} catch (Exception e) {
			MOut.G(this).println(e.getMessage());
			statusCode = 149;
			return;
		}
		MOut.G(this).println("Done");
		statusCode = 0;
	}
}
