package com.velvera.ipmi.text;

/**
 * host group add <group> [host] ...: a named group of named hosts.
 */
public class HostGroupAddCommand extends Command {

	@Override
	public void execute() throws Exception {
		if (parameters == null) {
			MOut.G(this).println("Usage: host group add <group> [host] ...");
			statusCode = 147;
			return;
		}
		Host group = new Host();
		group.setName(parameters[0]);
		group.setHostType(1);
		for (int i = 1; i < parameters.length; i++) {
			Host host = HostManager.getInstance().findHost(parameters[i]);
			if (host == null) {
				MOut.G(this).println("Host " + parameters[i] + " not found");
				statusCode = 147;
				return;
			}
			group.subHosts.add(host);
		}
		try {
			HostManager.getInstance().addHostGroup(group);
		} catch (Exception ex) {
			MOut.G(this).println(ex.getMessage());
			statusCode = 147;
			return;
		}
		MOut.G(this).println("Done");
		statusCode = 0;
	}
}
