package com.velvera.ipmi.text;

/**
 * host group rename <old name> <new name>: renames a host group.
 */
public class HostGroupRenameCommand extends Command {

	@Override
	public void execute() throws Exception {
		if (parameters == null || parameters.length != 2) {
			MOut.G(this).println("Usage: host group rename <old name> <new name>");
			statusCode = 147;
			return;
		}
		HostManager manager = HostManager.getInstance();
		Host newName = new Host();
		newName.setName(parameters[1]);
		if (manager.isDuplicateHost(newName) != 0) {
			MOut.G(this).println("Duplicated host group name");
			statusCode = 147;
		} else if (!manager.updateHostGroupname(parameters[0], parameters[1])) {
			MOut.G(this).println("Group " + parameters[0] + " not found");
			statusCode = 147;
		} else {
			MOut.G(this).println("Done");
			statusCode = 0;
		}
	}
}
