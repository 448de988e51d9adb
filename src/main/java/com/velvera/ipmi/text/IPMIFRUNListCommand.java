/*
 * Reads the FRU device whose number was given to the constructor and prints it in the midplane
 * layout, or prints only its ID line when no data comes back.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.FRUInfo;
import com.velvera.ipmi.IPMIFRUCommand;

public class IPMIFRUNListCommand extends SuperBladeCommand {

	int number;

	public IPMIFRUNListCommand(int number) {
		this.number = number;
	}

	@Override
	public void runCommand() throws Exception {
		IPMIFRUCommand ipmiFRUCommand = new IPMIFRUCommand(ipmiCMMOEMCommand.getIPMIInterface());
		FRUInfo fruInfo = ipmiFRUCommand.getFRUNData((byte)number);
		MOut.G(this).println("FRU Device ID: " + number);
		if (fruInfo != null) {
			MOut.G(this).print(fruInfo.toReadableStringForMidPlane());
		}
		statusCode = 0;
	}

}
