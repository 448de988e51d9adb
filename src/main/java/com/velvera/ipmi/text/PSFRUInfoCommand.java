/*
 * Prints power supply FRU data through the CMM's interface. With no parameters, it detects the bus
 * ID and the FRU slave addresses, then prints one labelled FRU table per address. With two hex
 * parameters, it reads that bus and address directly. Detection failure or bad parameters give
 * status 147; success gives 0.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMII2CPMBusCommand;

public class PSFRUInfoCommand extends SuperBladeCommand {

	public void runCommand() throws Exception {
		IPMII2CPMBusCommand ipmiI2CPMBusCommand = new IPMII2CPMBusCommand(null);
		ipmiI2CPMBusCommand.setIPMIInterface(ipmiCMMOEMCommand
				.getIPMIInterface());

		byte busID = 0x00;
		byte slaveAddr = 0x00;
		if (parameters == null) {
			ipmiI2CPMBusCommand.detectBusID();
			ipmiI2CPMBusCommand.detectSlaveAddressFRU();

			// A bus ID of 0 is taken to mean detection failed, even if FRU addresses were found.
			if (ipmiI2CPMBusCommand.getBusID() == 0x00) {
				MOut.G(this).println("Cannot detect BusID");
				statusCode = 147;
				return;
			}

			if (ipmiI2CPMBusCommand.getAvailableSlaveAddrsFRU() == null) {
				MOut.G(this).println("Cannot detect FRU slave address");
				statusCode = 147;
				return;
			}

			for (int i = 0; i < ipmiI2CPMBusCommand.getAvailableSlaveAddrsFRU().length; i++) {
				String moduleLabel = "";
				int module = ipmiI2CPMBusCommand
						.getModuleByFRU(ipmiI2CPMBusCommand
								.getAvailableSlaveAddrsFRU()[i]);
				// A module number of 0 leaves the label empty, so only the slave address is
				// printed.
				if (module != 0) {
					moduleLabel = "[Module " + module + "]";
				}
				MOut.G(this).println(
						" [SlaveAddress = "
								+ ByteUtility
										.byteToHex(ipmiI2CPMBusCommand
												.getAvailableSlaveAddrsFRU()[i])
								+ "h] " + moduleLabel);
				// getAllFRU reads the FRU slave address set on the command object, so it must be
				// set for each address first.
				ipmiI2CPMBusCommand.setSlaveAddrFRU(ipmiI2CPMBusCommand
						.getAvailableSlaveAddrsFRU()[i]);
				IPMII2CPMBusCommand.FRUHealth fruHealth = ipmiI2CPMBusCommand
						.getAllFRU();
				MOut.G(this).println(
						fruHealth.toFormatedHeader()
								+ fruHealth.toFormatedString());

			}
		} else {
			if (parameters.length < 0x02) {
				MOut.G(this).println("[<busId> <SlaveAddr>] both parameters required");
				statusCode = 147;
				return;
			} else {
				try {
					// Both values are parsed as hex and cut to one byte; "a0" gives 0xA0.
					busID = (byte) Integer.parseInt(parameters[0], 16);
					slaveAddr = (byte) Integer.parseInt(parameters[1], 16);
				} catch (NumberFormatException ex) {
					MOut.G(this).println(ex.getMessage());
					statusCode = 147;
					return;
				}
			}

			ipmiI2CPMBusCommand.setBusID(busID);
			ipmiI2CPMBusCommand.setSlaveAddrFRU(slaveAddr);
			IPMII2CPMBusCommand.FRUHealth fruHealth = ipmiI2CPMBusCommand
					.getAllFRU();
			MOut.G(this).println(
					fruHealth.toFormatedHeader()
							+ fruHealth.toFormatedString());
		}
		statusCode = 0;
	}

}
