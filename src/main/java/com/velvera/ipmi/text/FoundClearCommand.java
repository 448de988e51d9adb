package com.velvera.ipmi.text;

import java.io.IOException;

/**
 * found clear: empties the found buffer and its file (found.ser).
 */
public class FoundClearCommand extends Command {

	@Override
	public void execute() throws Exception {
		HostBuffer found = HostCenter.getInstance().getFoundHostBuffer();
		found.clear();
		try {
			found.save();
		} catch (IOException ex) {
			MOut.G(this).println("Cannot save " + found.filename + ": " + ex.getMessage());
			statusCode = 149;
			return;
		}
		MOut.G(this).println("Done");
		statusCode = 0;
	}
}
