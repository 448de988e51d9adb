package com.velvera.ipmi.text;

/**
 * host reload: reads hosts.properties again.
 */
public class HostReloadCommand extends Command {

	@Override
	public void execute() throws Exception {
		HostManager.getInstance().load();
		MOut.G(this).println(HostManager.getInstance().toString());
		statusCode = 0;
	}
}
