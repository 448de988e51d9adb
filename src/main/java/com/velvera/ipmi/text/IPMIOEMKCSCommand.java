/*
 * Reads the KCS control state from the BMC and reports it when there are no arguments; a single
 * argument of on or off sets it instead. GlobalDefine.PAUSE_DEBUG is set true while the command
 * runs and reset to false on each return path, including the status 148 error returns.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.GlobalDefine;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIOEMWebSettingCommand;

public class IPMIOEMKCSCommand extends SuperBladeCommand {

	@Override
	public void runCommand() throws Exception {
		IPMIOEMWebSettingCommand ipmiOEMWebSettingCommand = new IPMIOEMWebSettingCommand(ipmiCMMOEMCommand
				.getIPMIInterface());
		byte isEnable = 0;
		GlobalDefine.PAUSE_DEBUG = true;
		try {
			// The state is read before the arguments are examined, so a read failure also aborts a
			// set request.
			isEnable = ipmiOEMWebSettingCommand.getKCSControl();
		} catch (IPMIException e) {
			GlobalDefine.PAUSE_DEBUG = false;
			MOut.G(this).println(e.getMessage());
			statusCode = 148;
			return;
		}

		if (parameters == null) {
			// A reply other than 0 or 1 prints nothing.
			if (isEnable == 0x01) {
				MOut.G(this).println("KCS is activated");
				MOut.G(this).println("done");
			} else if (isEnable == 0x00) {
				MOut.G(this).println("KCS is In-activated");
				MOut.G(this).println("done");
			}
		} else if (parameters.length == 1) {
			// matches("on") requires the whole lowercased argument to equal on, so "ON" is
			// accepted but "online" is not.
			if (parameters[0].toLowerCase().matches("on")) {
				try {
					ipmiOEMWebSettingCommand.setKCSControl(true);
				} catch (IPMIException e) {
					GlobalDefine.PAUSE_DEBUG = false;
					MOut.G(this).println(e.getMessage());
					statusCode = 148;
					return;
				}
			} else if (parameters[0].toLowerCase().matches("off")) {
				try {
					ipmiOEMWebSettingCommand.setKCSControl(false);
				} catch (IPMIException e) {
					GlobalDefine.PAUSE_DEBUG = false;
					MOut.G(this).println(e.getMessage());
					statusCode = 148;
					return;
				}
			} else {
				// An unrecognised argument prints this hint but still reaches status 0 below.
				MOut.G(this).println("parameter should be on or off");
			}
		}
		GlobalDefine.PAUSE_DEBUG = false;
		statusCode = 0;
	}
}
