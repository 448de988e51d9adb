/*
 * Shows or sets the SMTP port, held as two bytes under selector 2. preValidate limits a new value
 * to 1-65535, and runCommand encodes and writes it.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIOEMWebSettingCommand;

import com.velvera.ipmi.ByteUtility;

public class IPMIOEMSMTPPortCommand extends IPMIX10OEMWebSettingAbstractCommand {

	@Override
	public boolean preValidate() {
		if (parameters != null) {
			try {
				// Non-numeric input such as "25a" makes parseInt throw and is reported as a
				// parameter error. 0 and 65536 are reported as out of range.
				if (Integer.parseInt(parameters[0]) > 0
						&& Integer.parseInt(parameters[0]) < 65536) {
					return true;
				} else {
					MOut.G(this).println("Out of range! (1 - 65535)");
					return false;
				}
			} catch (Exception e) {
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

		byte[] portData;
		int portNumber;
		if (parameters == null) {
			portData = ipmiOEMWebSettingCommand.getSMTP((byte) 0x2);
			MOut.G(this).println(Integer.toString(ByteUtility.twoBytesToInt(portData)));
		} else {
			portData = new byte[2];
			portNumber = Integer.parseInt(parameters[0]);
			// The low byte goes first: 587 (0x024B) becomes {0x4B, 0x02}. The 0xFF00 mask keeps
			// only bits 8-15, which is enough because preValidate caps the value at 65535.
			portData[0] = (byte) (portNumber & 0xFF);
			portData[1] = (byte) ((portNumber & 0xFF00) >> 8);

			ipmiOEMWebSettingCommand.setSMTP((byte) 0x2, portData);

			MOut.G(this).println("Done");
		}

		statusCode = 0;
	}

}
