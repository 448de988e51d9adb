/*
 * Writes the SMTP password (selector 4) as a zero-terminated byte string; the password is never
 * read back.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIOEMWebSettingCommand;

public class IPMIOEMSMTPPasswordCommand extends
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

		byte[] password;
		if (parameters == null) {
			// Without a parameter nothing is written, but the status is still set to 0.
			MOut.G(this).println("Please type SMTP password!");
		} else {
			// The extra slot stays 0, so for example "abc" is sent as a, b, c, 0.
			password = new byte[parameters[0].length() + 1]; // for null byte
			System.arraycopy(parameters[0].getBytes(), 0, password, 0,
					parameters[0].length());

			ipmiOEMWebSettingCommand.setSMTP((byte) 0x4, password);

			MOut.G(this).println("Done");
		}

		statusCode = 0;
	}

}
