package com.velvera.ipmi.text;

/**
 * found copyall: copies every found device into the default managed group (hosts.ser).
 */
public class FoundCopyAllCommand extends Command {

	@Override
	public void execute() throws Exception {
		HostCenter center = HostCenter.getInstance();
		center.getDefaultHostBuffer().appendHost(center.getFoundHostBuffer());
		center.getDefaultHostBuffer().save();
		MOut.G(this).println("Done");
		statusCode = 0;
	}
}
