package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIBMCFileCommand;

/**
 * Downloads the diagnostic result (a DiagHeader, then the results as JSON) to a file.
 */
public class DiagDownloadCommand extends SuperBladeCommand {

	/** The file option of the diagnostic result in the BMC's file transfer (30h/A0h): number chosen here. */
	public static final byte DIAG_RESULT = 0x21;

	@Override
	public boolean preValidate() {
		if (parameters == null) {
			MOut.G(this).println("File name is needed");
			return false;
		}
		return true;
	}

	@Override
	public void runCommand() throws Exception {
		IPMIBMCFileCommand ipmiBMCFileCommand = new IPMIBMCFileCommand(ipmiCMMOEMCommand.getIPMIInterface());
		if (ipmiBMCFileCommand.generalFileDownload(DIAG_RESULT, parameters[0])) {
			MOut.G(this).println("File download success");
			statusCode = 0;
		} else {
			MOut.G(this).println("File download fail");
			statusCode = 149;
		}
	}
}
