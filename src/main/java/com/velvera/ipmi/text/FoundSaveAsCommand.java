package com.velvera.ipmi.text;

import java.io.IOException;

/**
 * found saveAs <filename>: writes the found devices to a file that "mg load" reads.
 */
public class FoundSaveAsCommand extends Command {

	@Override
	public void execute() throws Exception {
		if (parameters == null) {
			MOut.G(this).println("Filename required");
			statusCode = 147;
			return;
		}
		try {
			HostCenter.getInstance().getFoundHostBuffer().saveAs(parameters[0]);
		} catch (IOException ex) {
			MOut.G(this).println("save \"" + parameters[0] + "\" file failed");
			statusCode = 149;
			return;
		}
		MOut.G(this).println("\"" + parameters[0] + "\" file saved");
		statusCode = 0;
	}
}
