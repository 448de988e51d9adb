package com.velvera.ipmi.text;

/**
 * host group removehost <group> <host> ...: takes named hosts out of a group.
 */
public class HostGroupRemoveHostCommand extends Command {

	@Override
	public void execute() throws Exception {
		if (parameters == null || parameters.length < 2) {
			MOut.G(this).println("Usage: host group removehost <group> <host> ...");
			statusCode = 147;
			return;
		}
		Host group = HostManager.getInstance().findHostGroup(parameters[0]);
		if (group == null) {
			MOut.G(this).println("Group " + parameters[0] + " not found");
			statusCode = 147;
			return;
		}
		for (int i = 1; i < parameters.length; i++) {
			group.removeSubHostsByName(parameters[i]);
		}
		MOut.G(this).println("Done");
		statusCode = 0;
	}
}
