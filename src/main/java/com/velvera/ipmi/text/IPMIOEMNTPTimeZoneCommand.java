/*
 * Shows or sets the UTC offset, stored as five characters at bytes 1 to 5 of the general NTP
 * record. preValidate accepts hours from -12 to +14. runCommand reads the record, patches those
 * five bytes and writes the whole record back.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIOEMWebSettingCommand;

public class IPMIOEMNTPTimeZoneCommand extends
		IPMIX10OEMWebSettingAbstractCommand {

	private final static byte NTPSetting = 0x0;

	@Override
	public boolean preValidate() {
		// Only the sign and the next two characters are examined. "-05" passes with hour 5. "-0"
		// or "+5" make substring throw and land in the catch, as does a non-numeric hour. "-00" is
		// rejected because negative hours start at 1.
		try {
			if (parameters != null) {
				// TimeZone range is -1200 to +1400
				if (parameters[0].substring(0, 1).equals("-")) {
					if (Integer.parseInt(parameters[0].substring(1, 3)) <= 12
							&& Integer.parseInt(parameters[0].substring(1, 3)) >= 1) {
						return true;
					} else {
						MOut.G(this).println("Parameter error!\n");
						printTimeZoneFormat();
						return false;
					}
				} else if (parameters[0].substring(0, 1).equals("+")) {
					if (Integer.parseInt(parameters[0].substring(1, 3)) <= 14
							&& Integer.parseInt(parameters[0].substring(1, 3)) >= 0) {
						return true;
					} else {
						MOut.G(this).println("Parameter error!\n");
						printTimeZoneFormat();
						return false;
					}
				} else {
					MOut.G(this).println("Parameter error!\n");
					printTimeZoneFormat();
					return false;
				}
			}
		} catch (Exception e) {
			MOut.G(this).println("Parameter error!\n");
			printTimeZoneFormat();
			return false;
		}

		return true;
	}

	@Override
	public void runCommand() throws Exception {
		byte[] ntpData;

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
		ntpData = ipmiOEMWebSettingCommand.getNTPDateTime(NTPSetting);

		if (parameters == null) {
			String s = new String(ntpData).substring(1, 6);
			MOut.G(this).println(s);
		} else {
			// Appending "00" lets a two-digit hour fill the five-byte slot: "+08" becomes "+0800".
			// An input such as "-0530" keeps its own minutes, because only the first five bytes
			// are copied.
			System.arraycopy((parameters[0] + "00").getBytes(), 0, ntpData, 1, 5);
			ipmiOEMWebSettingCommand.setNTPDateTime(NTPSetting, ntpData);
			MOut.G(this).println("Done");
		}

		statusCode = 0;
	}

	void printTimeZoneFormat() {
		// TimeZone range is -1200 to +1400
		MOut.G(this).println("Time Zone Range: -1200 ~ +1400");
	}
}
