package com.velvera.ipmi.text;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * trap save <filename>: writes the list of the traps received (as "trap list" prints it) to a text file.
 */
public class TrapSaveCommand extends Command {

	@Override
	public void execute() throws Exception {
		if (parameters == null || parameters.length < 1) {
			MOut.G(this).println("Filename required");
			statusCode = 147;
			return;
		}
		try {
			Files.write(Paths.get(parameters[0]), TrapListCommand.listText().getBytes());
		} catch (IOException ex) {
			MOut.G(this).println("save \"" + parameters[0] + "\" file failed");
			statusCode = 149;
			return;
		}
		MOut.G(this).println("\"" + parameters[0] + "\" file saved");
		statusCode = 0;
	}
}
