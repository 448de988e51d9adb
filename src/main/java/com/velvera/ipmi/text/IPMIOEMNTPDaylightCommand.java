/*
 * Reads or sets the daylight-saving flag inside the NTP date/time record. The record is fetched
 * with getNTPDateTime and byte 6 is shown. To set it, byte 6 becomes 1 for yes or 0 for no, and
 * the record is written back with setNTPDateTime.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIOEMWebSettingCommand;

public class IPMIOEMNTPDaylightCommand extends IPMIX10OEMWebSettingAbstractCommand {

	/**
	 * Selector passed to both the get call and the set call.
	 */
	private static final byte NTPSetting = 0;

	@Override
	public boolean preValidate() {
		// Only yes or no, in any case, is accepted; no argument means read.
		if (parameters != null && (!parameters[0].equalsIgnoreCase("yes") && !parameters[0].equalsIgnoreCase("no"))) {
			MOut.G(this).println("Parameter error!");
			return false;
		}
		return true;
	}

	@Override
	public void runCommand() throws Exception {
		if (!isX10CFGSupported()) {
			MOut.G(this).println("This device is not supported");
			statusCode = 153;
			return;
		}
		if(checkIfSWProductKeyNotActivated())
			return;

		IPMIOEMWebSettingCommand ipmiOEMWebSettingCommand = new IPMIOEMWebSettingCommand(ipmiCMMOEMCommand.getIPMIInterface());
		byte[] ntpData = ipmiOEMWebSettingCommand.getNTPDateTime(NTPSetting);

		// get daylight
		if (parameters == null) {
			// Only a value of 1 counts as Yes.
			MOut.G(this).println(ntpData[6] == 1 ? "Yes" : "No");
		}
		else {
			// Set daylight
			if (parameters[0].equalsIgnoreCase("yes")) {
				ntpData[6] = 1;
			}
			else if (parameters[0].equalsIgnoreCase("no")) {
				ntpData[6] = 0;
			}
			// The fetched record is sent back with only byte 6 changed, so the other NTP fields
			// keep their values.
			ipmiOEMWebSettingCommand.setNTPDateTime(NTPSetting, ntpData);
			MOut.G(this).println("Done");
		}
		statusCode = 0;
	}
}
