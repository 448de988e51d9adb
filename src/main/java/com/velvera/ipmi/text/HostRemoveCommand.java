package com.velvera.ipmi.text;

/**
 * host remove <host>: removes the named host, from its groups too.
 */
public class HostRemoveCommand extends Command {

	@Override
	public void execute() throws Exception {
		if (parameters == null || parameters.length != 1) {
			MOut.G(this).println("Usage: host remove <host>");
			statusCode = 147;
			return;
		}
		if (!HostManager.getInstance().removeHostByName(parameters[0])) {
			MOut.G(this).println("Host " + parameters[0] + " not found");
			statusCode = 147;
			return;
		}
		MOut.G(this).println("Done");
		statusCode = 0;
	}
}
