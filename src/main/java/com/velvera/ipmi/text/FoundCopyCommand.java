package com.velvera.ipmi.text;

/**
 * found copy <index1> [index2] [...]: copies those found devices (indexes of "found list") into the default managed
 * group (hosts.ser).
 */
public class FoundCopyCommand extends Command {

	@Override
	public void execute() throws Exception {
		HostCenter center = HostCenter.getInstance();
		HostBuffer found = center.getFoundHostBuffer();
		if (parameters == null) {
			MOut.G(this).println("Usage: found copy <index1> [index2] [...]");
			statusCode = 147;
			return;
		}
		for (String p : parameters) {
			int index;
			try {
				index = Integer.parseInt(p);
			} catch (NumberFormatException ex) {
				index = 0;
			}
			if (index < 1 || index > found.size()) {
				MOut.G(this).println("Index error: " + p + " (1 - " + found.size() + ")");
				statusCode = 147;
				return;
			}
		}
		for (String p : parameters) {
			center.getDefaultHostBuffer().addHost(found.getHost(Integer.parseInt(p) - 1));
		}
		center.getDefaultHostBuffer().save();
		MOut.G(this).println("Done");
		statusCode = 0;
	}
}
