package com.velvera.ipmi.text;

/**
 * host list: the named hosts and host groups of hosts.properties.
 */
public class HostListCommand extends Command {

	@Override
	public void execute() throws Exception {
		MOut.G(this).println(HostManager.getInstance().toString());
		statusCode = 0;
	}
}
