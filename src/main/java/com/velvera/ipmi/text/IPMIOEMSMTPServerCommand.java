/*
 * Shows or sets the SMTP server name under selector 1. Unlike the NTP server commands, the name is
 * not checked before it is written.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIOEMWebSettingCommand;

public class IPMIOEMSMTPServerCommand extends
		IPMIX10OEMWebSettingAbstractCommand {

	@Override
	public void runCommand() throws Exception {
		if (isX10CFGSupported() == false) {
			MOut.G(this).println("This device is not supported ");
			statusCode = 153;
			return;
		}

		if (checkIfSWProductKeyNotActivated()) {
			return;
		}

		IPMIOEMWebSettingCommand ipmiOEMWebSettingCommand = new IPMIOEMWebSettingCommand(
				ipmiCMMOEMCommand.getIPMIInterface());

		byte[] serverData;
		if (parameters == null) {
			serverData = ipmiOEMWebSettingCommand.getSMTP((byte) 0x1);

			MOut.G(this).println(new String(serverData));
		} else {
			// The spare last slot stays 0 and acts as the terminator, so an empty name is sent as
			// one zero byte.
			byte[] smtpServer = new byte[parameters[0].length() + 1]; // for
																		// null
																		// byte
			System.arraycopy(parameters[0].getBytes(), 0, smtpServer, 0,
					parameters[0].length());

			ipmiOEMWebSettingCommand.setSMTP((byte) 0x1, smtpServer);

			MOut.G(this).println("Done");
		}

		statusCode = 0;
	}

}
