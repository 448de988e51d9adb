/*
 * Asks one battery backup power module, picked by number 1 to 4, to start a user discharge over
 * IPMI I2C/PMBus. preValidate parses and range-checks the number into index, and runCommand
 * depends on that having run first.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMII2CPMBusCommand;

public class BBPUserDischargeCommand extends SuperBladeCommand {
	/**
	 * Module number from 1 to 4, set by preValidate. It is -1 until a valid value is parsed.
	 */
	int index;

	public boolean preValidate() {
		index = -1;

		if (this.parameters != null) {
			try {
				// Only the first argument is read.
				index = Integer.parseInt(parameters[0]);
			} catch (NumberFormatException ex) {
				MOut.G(this).println("Invalid Module");
				return false;
			}

			if (index <= 4 && index >= 1) {
				return true;
			} else {
				MOut.G(this).println("Module out of range");
				return false;
			}
		} else {
			MOut.G(this).println("<module> required");
			return false;
		}
	}

	public void runCommand() throws Exception {

		IPMII2CPMBusCommand ipmiI2CPMBusCommand = new IPMII2CPMBusCommand(null);
		ipmiI2CPMBusCommand.setIPMIInterface(this.ipmiCMMOEMCommand
				.getIPMIInterface());
		// Converts the 1-based module number to an array position, so module 1 uses
		// slaveAddrsFRUBBP[0]. A lookup outside the try would throw out of runCommand instead of
		// setting 0x94.
		byte slaveAddr = ipmiI2CPMBusCommand.slaveAddrsFRUBBP[index-1];

		try {
			ipmiI2CPMBusCommand.detectBusID();
			ipmiI2CPMBusCommand.setSlaveAddrFRUBBP(slaveAddr);
			ipmiI2CPMBusCommand.setUserDischargeCommand();
			// print, not println, so no newline follows "Done".
			MOut.G(this).print("Done");
		} catch (Exception e) {
			// Any failure during detection, address setup or the discharge request prints its
			// message and sets status 0x94.
			MOut.G(this).println(e.getMessage());
			statusCode = 0x94;
			return;
		}

		statusCode = 0x00;

	}

}
