package com.velvera.ipmi.text;

/**
 * found refresh: reads again, in the background, the BMC type, board and location of each found device.
 */
public class FoundRefreshCommand extends Command {

	@Override
	public void execute() throws Exception {
		HostCenter.getInstance().getFoundHostBuffer().getTagLocInBackGround();
		MOut.G(this).println("Refreshing in background; \"found list\" shows the result");
		statusCode = 0;
	}
}
