package com.velvera.ipmi.text;

/**
 * mg refresh: reads again, in the background, the BMC type, board and location of each managed device.
 */
public class MgRefreshCommand extends Command {

	@Override
	public void execute() throws Exception {
		HostCenter.getInstance().getCurrHostBuffer().getTagLocInBackGround();
		MOut.G(this).println("Refreshing in background; \"mg list\" shows the result");
		statusCode = 0;
	}
}
