/*
 * Prints PMBus health for power supplies through the CMM's interface. With no parameters, it
 * detects the bus ID and whether the OEM PSU info command is supported. It then finds slave
 * addresses (with PSU indexes in OEM mode) and prints one table per detected supply. With two hex
 * parameters, it reads just that bus and slave address. Detection failure, a missing parameter or
 * bad hex gives status 147; success gives 0.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMII2CPMBusCommand;

public class PMBusInfoCommand extends SuperBladeCommand {

	public void runCommand() throws Exception {
		IPMII2CPMBusCommand ipmiI2CPMBusCommand = new IPMII2CPMBusCommand(null);
		ipmiI2CPMBusCommand.setIPMIInterface(ipmiCMMOEMCommand
				.getIPMIInterface());

		byte busID = 0x00;
		byte slaveAddr = 0x00;
		if (parameters == null) {
			ipmiI2CPMBusCommand.detectBusID();
			// The flag must be set before slave detection because it decides which detection
			// method runs.
			ipmiI2CPMBusCommand.isUseOEMPsuCmd = ipmiI2CPMBusCommand
					.checkOEMGetPSUInfoCommand();
			if (ipmiI2CPMBusCommand.isUseOEMPsuCmd) {
				ipmiI2CPMBusCommand.detectSlaveAddressWithPsuIndex();
			} else {
				ipmiI2CPMBusCommand.detectSlaveAddress();
			}

			// A bus ID of 0 is taken to mean detection failed.
			if (ipmiI2CPMBusCommand.getBusID() == 0x00) {
				MOut.G(this).println("Cannot detect BusID");
				statusCode = 147;
				return;
			}

			if (ipmiI2CPMBusCommand.getAvailableSlaveAddrs() == null) {
				MOut.G(this).println("Cannot detect slave address");
				statusCode = 147;
				return;
			}

			for (int i = 0; i < ipmiI2CPMBusCommand.getAvailableSlaveAddrs().length; i++) {
				String moduleLabel = "";
				int module = ipmiI2CPMBusCommand.getModule(ipmiI2CPMBusCommand
						.getAvailableSlaveAddrs()[i]);
				if (module != 0) {
					moduleLabel = "[Module " + module + "]";
				}
				// PSU indexes line up with slave addresses by position. When indexes exist, the
				// label comes from the index's byteToHex text parsed in base 10, replacing the
				// getModule result.
				if (ipmiI2CPMBusCommand.getAvailablePsuIndexs() != null) {
					moduleLabel = "[Module "
							+ Integer.parseInt(
									ByteUtility
											.byteToHex(ipmiI2CPMBusCommand
													.getAvailablePsuIndexs()[i]),
									10) + "]";
					if (ipmiI2CPMBusCommand.isUseOEMPsuCmd) {
						MOut.G(this).println(moduleLabel);
					} else {
						MOut.G(this).println(
								" [SlaveAddress = "
										+ ByteUtility
												.byteToHex(ipmiI2CPMBusCommand
														.getAvailableSlaveAddrs()[i])
										+ "h] " + moduleLabel);
					}
				} else {
					MOut.G(this).println(
							" [SlaveAddress = "
									+ ByteUtility
											.byteToHex(ipmiI2CPMBusCommand
													.getAvailableSlaveAddrs()[i])
									+ "h] " + moduleLabel);
				}
				// getAll reads the current slave address and PSU index from the command object, so
				// both must be set for entry i before it is called.
				ipmiI2CPMBusCommand
						.setSlaveAddr(ipmiI2CPMBusCommand
								.getAvailableSlaveAddrs()[i]);
				if (ipmiI2CPMBusCommand.getAvailablePsuIndexs() != null){
					ipmiI2CPMBusCommand.setPsuIndex(ipmiI2CPMBusCommand
						.getAvailablePsuIndexs()[i]);
				}
				IPMII2CPMBusCommand.PMBusHealth pmBusHealth = ipmiI2CPMBusCommand
						.getAll();
				MOut.G(this).println(
						pmBusHealth.toFormatedHeader()
								+ pmBusHealth.toFormatedString());

			}
		} else {
			// A single parameter is rejected; both bus ID and slave address are needed.
			if (parameters.length < 0x02) {
				MOut.G(this).println("[<busId> <SlaveAddr>] both parameters required");
				statusCode = 147;
				return;
			} else {
				try {
					// Parameters are hex, and values above 0xFF keep only their low byte; "b0"
					// gives 0xB0, and "1ff" gives 0xFF.
					busID = (byte) Integer.parseInt(parameters[0], 16);
					slaveAddr = (byte) Integer.parseInt(parameters[1], 16);
				} catch (NumberFormatException ex) {
					MOut.G(this).println(ex.getMessage());
					statusCode = 147;
					return;
				}
			}

			ipmiI2CPMBusCommand.setBusID(busID);
			ipmiI2CPMBusCommand.setSlaveAddr(slaveAddr);
			IPMII2CPMBusCommand.PMBusHealth pmBusHealth = ipmiI2CPMBusCommand
					.getAll();
			MOut.G(this).println(
					pmBusHealth.toFormatedHeader()
							+ pmBusHealth.toFormatedString());
		}
		statusCode = 0;
	}

}
