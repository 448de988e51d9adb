/*
 * Prints the SMTP settings of a supported device, reading one field per selector: 0 is the SSL
 * flag, 1 the server, 2 the port, 3 the user name and 5 the sender address. Selector 4 is skipped.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIOEMWebSettingCommand;

import com.velvera.ipmi.ByteUtility;

public class IPMIOEMSMTPListCommand extends IPMIX10OEMWebSettingAbstractCommand {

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

		byte[] sslData = ipmiOEMWebSettingCommand.getSMTP((byte) 0x0);
		byte[] serverData = ipmiOEMWebSettingCommand.getSMTP((byte) 0x1);
		byte[] portData = ipmiOEMWebSettingCommand.getSMTP((byte) 0x2);
		byte[] userData = ipmiOEMWebSettingCommand.getSMTP((byte) 0x3);
		byte[] senderAddressData = ipmiOEMWebSettingCommand.getSMTP((byte) 0x5); // 0x4
																					// is
																					// password

		MOut.G(this).println("SSL Authentication: " + ((sslData[0] == 0) ? "Disable" : "Enable"));
		// Unlike the RADIUS display, no trim is applied, so any zero bytes in the reply are
		// printed as they are.
		MOut.G(this).println("Server            : " + (new String(serverData)));
		// The two-byte port is decoded by ByteUtility.twoBytesToInt. The port command writes it
		// low byte first.
		MOut.G(this).println("Port              : " + Integer.toString(ByteUtility.twoBytesToInt(portData)));
		MOut.G(this).println("User Name         : " + (new String(userData)));
		MOut.G(this).println("Sender Address    : " + new String(senderAddressData));

		statusCode = 0;
	}
}
