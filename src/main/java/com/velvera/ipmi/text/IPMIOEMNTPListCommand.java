/*
 * Prints the NTP configuration of a supported device. It reads the general NTP record and the
 * primary and secondary server names, using selectors 0, 1 and 2. From the general record it
 * decodes the on/off state, the UTC offset and the daylight-saving flag.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIOEMWebSettingCommand;

public class IPMIOEMNTPListCommand extends IPMIX10OEMWebSettingAbstractCommand {

	private final static byte NTPSetting = 0x0;
	private final static byte PrimaryNTP = 0x1;
	private final static byte SecondaryNTP = 0x2;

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
		byte[] ntpData = ipmiOEMWebSettingCommand.getNTPDateTime(NTPSetting);
		byte[] primaryData = ipmiOEMWebSettingCommand
				.getNTPDateTime(PrimaryNTP);
		byte[] secondaryData = ipmiOEMWebSettingCommand
				.getNTPDateTime(SecondaryNTP);
		// Characters 1 to 5 of the general record hold the offset text, for example "+0800". Byte
		// 0 is the on/off state and byte 6 is the daylight-saving flag.
		String timeZone = new String(ntpData).substring(1, 6);

		MOut.G(this).println("NTP State             : " + ((ntpData[0] == 0) ? "Disable" : "Enable"));
		MOut.G(this).println("Time Zone             : UTC " + timeZone);
		MOut.G(this).println("Primary NTP Server    : " + (new String(primaryData)));
		MOut.G(this).println("Secondary NTP Server  : " + new String(secondaryData));
		MOut.G(this).println("Daylight Saving Time  : " + ((ntpData[6] == 1) ? "Yes" : "No"));

		statusCode = 0;
	}

}
