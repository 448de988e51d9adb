package com.velvera.ipmi.text;

/**
 * mg default: the default group (hosts.ser) becomes the current managed group.
 */
public class MgDefaultCommand extends Command {

	@Override
	public void execute() throws Exception {
		HostCenter.getInstance().switchToDefault();
		MOut.G(this).println("Current managed group: default");
		statusCode = 0;
	}
}
