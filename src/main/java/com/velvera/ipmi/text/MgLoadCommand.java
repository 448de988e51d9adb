package com.velvera.ipmi.text;

/**
 * mg load <filename>: makes the devices of that file the current managed group.
 */
public class MgLoadCommand extends Command {

	@Override
	public void execute() throws Exception {
		if (parameters == null) {
			MOut.G(this).println("Filename required");
			statusCode = 147;
			return;
		}
		try {
			HostCenter.getInstance().load(parameters[0]);
		} catch (Exception ex) {
			MOut.G(this).println("Cannot load \"" + parameters[0] + "\": " + ex.getMessage());
			statusCode = 147;
			return;
		}
		MOut.G(this).println("\"" + parameters[0] + "\" loaded: " + HostCenter.getInstance().size() + " device(s)");
		statusCode = 0;
	}
}
