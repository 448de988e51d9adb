/*
 * Shows or sets the secondary NTP server (selector 2). The flow matches the primary command:
 * validate the name, check device support and the product key, then either read, or write when NTP
 * is enabled.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMILanCommand;
import com.velvera.ipmi.IPMIOEMWebSettingCommand;

public class IPMIOEMNTPSecondaryCommand extends
		IPMIX10OEMWebSettingAbstractCommand {

	private final static byte NTPSetting = 0x0;
	private final static byte SecondaryNTP = 0x2;

	@Override
	public void runCommand() throws Exception {
		// A non-null parameter must be an IPv4 address, a domain name accepted by IPMILanCommand,
		// or "localhost" in any case. Otherwise status 147 is set before any device access.
		if (parameters != null
				&& !(IPMILanCommand.isIPAddress(parameters[0])
						|| IPMILanCommand.isValidateDomain(parameters[0]) || parameters[0]
							.equalsIgnoreCase("localhost"))) {
			MOut.G(this).println("It is illegal IPv4 address or domain name!");
			statusCode = 147;
			return;
		}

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

		byte[] ntpData;
		byte[] secondaryServer;
		if (parameters == null) {
			secondaryServer = ipmiOEMWebSettingCommand
					.getNTPDateTime(SecondaryNTP);

			MOut.G(this).println(new String(secondaryServer));

		} else {
			ntpData = ipmiOEMWebSettingCommand.getNTPDateTime(NTPSetting);
			// Setting needs byte 0 of the general NTP record (selector 0) to equal 1; otherwise
			// the write is skipped with status 149.
			if (ntpData[0] != (byte) 0x1) {
				MOut.G(this)
						.println(
								"Setting secondary NTP Server is failed, because NTP status is disabled.");

				statusCode = 149;
				return;
			}

			// The array is one byte longer than the string, and that unused final byte keeps
			// Java's default 0 as the terminator.
			secondaryServer = new byte[parameters[0].length() + 1]; // for null
																	// byte
			System.arraycopy(parameters[0].getBytes(), 0, secondaryServer, 0,
					parameters[0].length());

			ipmiOEMWebSettingCommand.setNTPDateTime(SecondaryNTP,
					secondaryServer);
			MOut.G(this).println("Done");

		}
		statusCode = 0;
	}

}
