package com.velvera.ipmi.text;

/**
 * mg clear: empties the current managed group (and its file, for the default and the found group).
 */
public class MgClearCommand extends Command {

	@Override
	public void execute() throws Exception {
		HostCenter center = HostCenter.getInstance();
		center.clear();
		if (center.isDefault() || center.isFound()) {
			center.save();
		}
		MOut.G(this).println("Done");
		statusCode = 0;
	}
}
