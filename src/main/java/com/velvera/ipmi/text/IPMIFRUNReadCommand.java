/*
 * Reads FRU data for the device number given as the first parameter and prints it, or prints an
 * empty notice when none is returned.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.FRUInfo;
import com.velvera.ipmi.IPMIFRUCommand;

public class IPMIFRUNReadCommand extends SuperBladeCommand {
	@Override
	public boolean preValidate() {
		if (parameters == null) {
			MOut.G().println("Please specify a number");
			return false;
		}

		return true;
	}

	@Override
	public void runCommand() throws Exception {
		int number = 0;
		try {
			// A non-numeric argument prints a prompt and still ends with status 0.
			number = Integer.parseInt(parameters[0]);
		} catch(NumberFormatException ex) {
			MOut.G().println("Please specify a number");
			statusCode = 0;
			return;
		}
		IPMIFRUCommand ipmiFRUCommand = new IPMIFRUCommand(ipmiCMMOEMCommand.getIPMIInterface());
		// The cast keeps only the low eight bits, so 300 reads device 44.
		FRUInfo fruInfo = ipmiFRUCommand.getFRUNData((byte)number);
		if(fruInfo == null)
			MOut.G(this).print("FRU " + number + " is empty");
		else
			MOut.G(this).print(fruInfo.toReadableString());
		statusCode = 0;
	}
}
