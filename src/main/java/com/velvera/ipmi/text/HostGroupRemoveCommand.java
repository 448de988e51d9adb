package com.velvera.ipmi.text;

/**
 * host group remove <group>: removes a host group (not its hosts).
 */
public class HostGroupRemoveCommand extends Command {

	@Override
	public void execute() throws Exception {
		if (parameters == null || parameters.length != 1) {
			MOut.G(this).println("Usage: host group remove <group>");
			statusCode = 147;
			return;
		}
		if (!HostManager.getInstance().removeGroupByName(parameters[0])) {
			MOut.G(this).println("Group " + parameters[0] + " not found");
			statusCode = 147;
			return;
		}
		MOut.G(this).println("Done");
		statusCode = 0;
	}
}
