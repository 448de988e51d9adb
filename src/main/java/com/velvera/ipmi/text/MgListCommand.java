package com.velvera.ipmi.text;

/**
 * mg list: the devices of the current managed group.
 */
public class MgListCommand extends Command {

	@Override
	public void execute() throws Exception {
		MOut.G(this).println(HostCenter.getInstance().toFormatedStringWithTagLoc());
		statusCode = 0;
	}
}
