package com.velvera.ipmi.text;

/**
 * found list: the found IPMI devices (HostCenter's found buffer) with their BMC type.
 */
public class FoundListCommand extends Command {

	@Override
	public void execute() throws Exception {
		MOut.G(this).println(HostCenter.getInstance().getFoundHostBuffer().toFormatedStringWithTagLoc());
		statusCode = 0;
	}
}
