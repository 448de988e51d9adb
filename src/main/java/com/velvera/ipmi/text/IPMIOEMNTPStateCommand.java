/*
 * Shows or switches the NTP on/off state, which is held in byte 0 of the general NTP record
 * (selector 0).
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIOEMWebSettingCommand;

public class IPMIOEMNTPStateCommand extends IPMIX10OEMWebSettingAbstractCommand {

	private final static byte NTPSetting = 0x0;

	@Override
	public boolean preValidate() {
		if (parameters != null) {
			if (!parameters[0].equalsIgnoreCase("enable")
					&& !parameters[0].equalsIgnoreCase("disable")) {
				MOut.G(this).println("Parameter error!");
				return false;
			}
		}

		return true;
	}

	@Override
	public void runCommand() throws Exception {
		if (isX10CFGSupported() == false) {
			MOut.G(this).println("This device is not supported");
			statusCode = 153;
			return;
		}

		if (checkIfSWProductKeyNotActivated()) {
			return;
		}

		IPMIOEMWebSettingCommand ipmiOEMWebSettingCommand = new IPMIOEMWebSettingCommand(
				ipmiCMMOEMCommand.getIPMIInterface());
		// The whole record is read even for a write. The change then touches only byte 0, and the
		// stored offset and daylight-saving flag are written back unchanged.
		byte[] ntpData = ipmiOEMWebSettingCommand.getNTPDateTime(NTPSetting);

		if (parameters == null) {
			MOut.G(this).println((ntpData[0] == 0) ? "Disable" : "Enable");
		} else {
			if (parameters[0].equalsIgnoreCase("enable")) {
				ntpData[0] = (byte) 0x1;
			} else if (parameters[0].equalsIgnoreCase("disable")) {
				ntpData[0] = (byte) 0x0;
			}
			ipmiOEMWebSettingCommand.setNTPDateTime(NTPSetting, ntpData);
			MOut.G(this).println("Done");
		}

		statusCode = 0;
	}

}
