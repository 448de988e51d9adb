package com.velvera.ipmi.text;

/**
 * mg found: the found devices (found.ser) become the current managed group.
 */
public class MgFoundCommand extends Command {

	@Override
	public void execute() throws Exception {
		HostCenter.getInstance().switchToFound();
		MOut.G(this).println("Current managed group: found");
		statusCode = 0;
	}
}
