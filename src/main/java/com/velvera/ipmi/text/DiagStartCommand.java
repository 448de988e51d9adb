package com.velvera.ipmi.text;

import java.io.File;

import com.velvera.ipmi.DiagnosticCommand;
import com.velvera.ipmi.IPMIBMCFileCommand;

/**
 * Uploads a diagnostic image, begins the diagnostics and shows each case until the progress reaches 100 %.
 */
public class DiagStartCommand extends SuperBladeCommand {

	/** The file option of the diagnostic image in the BMC's file transfer (30h/A0h): number chosen here. */
	public static final byte DIAG_IMAGE = 0x20;

	@Override
	public boolean preValidate() {
		if (parameters == null) {
			MOut.G(this).println("Diag image is needed");
			return false;
		}
		if (!new File(parameters[0]).isFile()) {
			MOut.G(this).println(parameters[0] + " not found");
			return false;
		}
		return true;
	}

	@Override
	public void runCommand() throws Exception {
		DiagnosticCommand diagnosticCommand = new DiagnosticCommand(ipmiCMMOEMCommand.getIPMIInterface());
		if (!diagnosticCommand.isDiagnosticSupported()) {
			MOut.G(this).println("This device does not support diagnostics");
			statusCode = 153;
			return;
		}
		IPMIBMCFileCommand ipmiBMCFileCommand = new IPMIBMCFileCommand(ipmiCMMOEMCommand.getIPMIInterface());
		if (!ipmiBMCFileCommand.generalFileUpload(DIAG_IMAGE, parameters[0], false)) {
			MOut.G(this).println("Diag image upload fail");
			statusCode = 149;
			return;
		}
		if (!diagnosticCommand.beginDiagnostic()) {
			MOut.G(this).println("Diagnostics did not begin");
			statusCode = 149;
			return;
		}
		DiagnosticCommand.Diagnostic diagnostic;
		do {
			Thread.sleep(500);
			diagnostic = diagnosticCommand.fromRaw(diagnosticCommand.getDiagnosticRaw());
			MOut.G(this).println(String.format("Case %d/%d | %-11s | %-9s | %3d%%", diagnostic.getCurrentCase(),
					diagnostic.getTotalCase(), diagnostic.getAction(), diagnostic.getItem(), diagnostic.getProgress()));
		} while (diagnostic.getProgress() < 100);
		MOut.G(this).println("Done");
		statusCode = 0;
	}
}
