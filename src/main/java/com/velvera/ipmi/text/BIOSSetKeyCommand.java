/*
 * Activates a node product key through the BIOS OEM IPMI command. preValidate requires a key in
 * the 24-hex-digit, dash-separated form that usage shows, and runCommand converts it to bytes and
 * sends it.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIX9BIOSOEMCommand;

public class BIOSSetKeyCommand extends BIOSAbstractCommand {
	
	public void usage() {
		MOut.G(this).println("Node Product Key format: ****-****-****-****-****-****");
		MOut.G(this).println("Example:                 4F15-1F39-BEB3-0EA5-2C14-41CF");
	}

	public boolean preValidate() {
		if (this.parameters == null) {
			MOut.G(this).println("Node product key is required");
			MOut.G(this).println("");
			this.usage();
			return false;
		}

		String key = this.parameters[0];
		// The format is checked here, so runCommand can convert parameters[0] without checking it
		// again.
		if (ByteUtility.validateKeyFormat(key) == false) {
			MOut.G(this).println("Invalid Node product key format");
			MOut.G(this).println("");
			this.usage();
			return false;
		}
		return true;
	}

	public void runCommand() throws Exception {
		byte[] productKey = ByteUtility.fromFormatKey(this.parameters[0]);
		this.ipmiX9BIOSOEMCommand = new IPMIX9BIOSOEMCommand(
				this.ipmiCMMOEMCommand.getIPMIInterface());

		try {
			boolean result = this.ipmiX9BIOSOEMCommand
					.biosSetProductKey(productKey);

			// true sets status 0x00. false means the BMC rejected the key and sets 0x95.
			if (result) {
				MOut.G(this).println("Node product key activated");
				statusCode = 0x00;
			} else {
				MOut.G(this).println("Invalid Node product key");
				statusCode = 0x95;
			}

		} catch (IPMIException ex) {
			// An IPMIException prints a stack trace and leaves statusCode as it was.
			ex.printStackTrace();
		}

	}

}
