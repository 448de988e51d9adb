package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMILanCommand;

/**
 * host add <host> <ip> [username] [password]: names a host in hosts.properties (the password encoded).
 */
public class HostAddCommand extends Command {

	@Override
	public void execute() throws Exception {
		if (parameters == null || parameters.length < 2 || parameters.length > 4) {
			MOut.G(this).println("Usage: host add <host> <ip> [username] [password]");
			statusCode = 147;
			return;
		}
		if (!IPMILanCommand.isIPAddress(parameters[1])) {
			MOut.G(this).println("IP format error !");
			statusCode = 147;
			return;
		}
		Host host = new Host();
		host.setName(parameters[0]);
		host.setIp(parameters[1]);
		if (parameters.length > 2) {
			host.setUsername(parameters[2]);
		}
		if (parameters.length > 3) {
			host.setPassword(parameters[3]);
		}
		host.setHostType(0);
		try {
			HostManager.getInstance().addHost(host);
		} catch (Exception ex) {
			MOut.G(this).println(ex.getMessage());
			statusCode = 147;
			return;
		}
		MOut.G(this).println("Done");
		statusCode = 0;
	}
}
