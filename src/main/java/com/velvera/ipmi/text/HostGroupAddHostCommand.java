package com.velvera.ipmi.text;

/**
 * host group addhost <group> <host> ...: adds named hosts to a group.
 */
public class HostGroupAddHostCommand extends Command {

	@Override
	public void execute() throws Exception {
		if (parameters == null || parameters.length < 2) {
			MOut.G(this).println("Usage: host group addhost <group> <host> ...");
			statusCode = 147;
			return;
		}
		HostManager manager = HostManager.getInstance();
		Host group = manager.findHostGroup(parameters[0]);
		if (group == null) {
			MOut.G(this).println("Group " + parameters[0] + " not found");
			statusCode = 147;
			return;
		}
		for (int i = 1; i < parameters.length; i++) {
			if (manager.findHost(parameters[i]) == null) {
				MOut.G(this).println("Host " + parameters[i] + " not found");
				statusCode = 147;
				return;
			}
		}
		for (int i = 1; i < parameters.length; i++) {
			group.subHosts.add(manager.findHost(parameters[i]));
		}
		group.updateProperties();
		MOut.G(this).println("Done");
		statusCode = 0;
	}
}
