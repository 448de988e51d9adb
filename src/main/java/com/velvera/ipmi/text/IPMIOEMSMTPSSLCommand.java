/*
 * Shows or switches SSL for SMTP, a single flag byte under selector 0 where 0 means disabled and
 * any other value means enabled.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIOEMWebSettingCommand;

public class IPMIOEMSMTPSSLCommand extends IPMIX10OEMWebSettingAbstractCommand {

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
			MOut.G(this).println("This device is not supported ");
			statusCode = 153;
			return;
		}

		if (checkIfSWProductKeyNotActivated()) {
			return;
		}

		IPMIOEMWebSettingCommand ipmiOEMWebSettingCommand = new IPMIOEMWebSettingCommand(
				ipmiCMMOEMCommand.getIPMIInterface());

		byte[] sslData;
		if (parameters == null) {
			sslData = ipmiOEMWebSettingCommand.getSMTP((byte) 0x0);
			MOut.G(this).println((sslData[0] == 0) ? "Disable" : "Enable");
		} else {
			// Unlike the NTP state command, a fresh one-byte array is written instead of reading,
			// changing and writing back a stored record.
			sslData = new byte[1];
			if (parameters[0].equalsIgnoreCase("enable")) {
				sslData[0] = (byte) 0x1;
			} else if (parameters[0].equalsIgnoreCase("disable")) {
				sslData[0] = (byte) 0x0;
			}

			ipmiOEMWebSettingCommand.setSMTP((byte) 0x0, sslData);

			MOut.G(this).println("Done");
		}

		statusCode = 0;
	}

}
