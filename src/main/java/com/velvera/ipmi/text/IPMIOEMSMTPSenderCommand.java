/*
 * Shows or sets the SMTP sender address under selector 5. preValidate accepts a single parameter
 * that is either empty or matches a case-insensitive address pattern. runCommand then writes it
 * zero-terminated.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIOEMWebSettingCommand;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IPMIOEMSMTPSenderCommand extends
		IPMIX10OEMWebSettingAbstractCommand {

	@Override
	public boolean preValidate() {

		if (parameters != null) {
			if (parameters.length != 1) {
				MOut.G(this).println("Parameter error!");
				return false;
			}

			// an empty sender address is accepted
			String sender = parameters[0];
			// An empty string lets the sender be cleared; it is written as a single zero byte.
			if (isValidEmail(sender) || sender.length() == 0) {

			} else {
				MOut.G(this).println("Email format error!");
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

		byte[] senderAddressData;
		if (parameters == null) {
			senderAddressData = ipmiOEMWebSettingCommand.getSMTP((byte) 0x5);
			MOut.G(this).println(new String(senderAddressData));
		} else {
			// The length is one more than the string, so the last slot keeps Java's default 0 and
			// terminates the string.
			byte[] sender = new byte[parameters[0].length() + 1]; // for null
																	// byte
			System.arraycopy(parameters[0].getBytes(), 0, sender, 0,
					parameters[0].length());

			ipmiOEMWebSettingCommand.setSMTP((byte) 0x5, sender);
			MOut.G(this).println("Done");
		}

		statusCode = 0;
	}

	private Pattern EMAIL_PATTERN = Pattern.compile(
			"^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,6}$",
			Pattern.CASE_INSENSITIVE);

	private boolean isValidEmail(String email) {
		boolean result = false;
		Matcher match = EMAIL_PATTERN.matcher(email);

		if (match.matches()) {
			result = true;
		} else {
			result = false;
		}

		return result;
	}
}
