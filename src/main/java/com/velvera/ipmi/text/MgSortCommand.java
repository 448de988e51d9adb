package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIInterfaceConfig;

/**
 * mg sort [key] [desc]: sorts the current managed group by a key of IPMIInterfaceConfig.SORT_TYPE (IP when none),
 * ascending or, with desc, descending.
 */
public class MgSortCommand extends Command {

	@Override
	public void execute() throws Exception {
		IPMIInterfaceConfig.SORT_TYPE type = IPMIInterfaceConfig.SORT_TYPE.IP;
		boolean descending = false;
		try {
			if (parameters != null) {
				type = IPMIInterfaceConfig.SORT_TYPE.valueOf(parameters[0].toUpperCase());
			}
			if (parameters != null && parameters.length > 1) {
				descending = parameters[1].equalsIgnoreCase("desc");
				if (!descending || parameters.length > 2) {
					throw new IllegalArgumentException();
				}
			}
		} catch (IllegalArgumentException ex) {
			MOut.G(this).println("Usage: mg sort [ORG|IP|BOARD|LOC|DC|ROOM|ROW|RACK|NUM|TYPE|BMC] [desc]");
			statusCode = 147;
			return;
		}
		IPMIInterfaceConfig.sortType = type;
		IPMIInterfaceConfig.isAscending = !descending;
		HostCenter center = HostCenter.getInstance();
		center.sort();
		if (center.isDefault() || center.isFound()) {
			center.save();
		}
		MOut.G(this).println("Done");
		statusCode = 0;
	}
}
