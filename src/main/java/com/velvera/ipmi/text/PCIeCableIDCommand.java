/*
 * Prints the PCIe cable data header, then fetches cable data through the CMM's interface for the
 * fixed slot 0x10 and port 4. Passing "--debug" as the first parameter switches on debug output.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.PCIeCableDataCommand;

public class PCIeCableIDCommand extends SuperBladeCommand {

	byte[] slotID = intTo2BytesLSB(0x10);

	byte portIndex = (byte) Integer.parseInt("04", 16);

	boolean debug;

	public boolean preValidate() {
		debug = parameters != null && "--debug".equalsIgnoreCase(parameters[0]);

		return true;
	}

	public void runCommand() throws Exception {
		PCIeCableDataCommand pcieCableData = new PCIeCableDataCommand(
				ipmiCMMOEMCommand.getIPMIInterface());
		MOut.G().print(pcieCableData.toFormatedHeader());
		pcieCableData.getPCIeCableData(slotID, portIndex, debug);
		statusCode = 0;
	}

	/**
	 * Packs the low 16 bits, low byte first; 0x0110 becomes {0x10, 0x01}.
	 */
	public byte[] intTo2BytesLSB(int value) {
		byte[] byteArray = new byte[2];
		byteArray[0] = (byte) (value & 0xFF);
		byteArray[1] = (byte) ((value >> 8) & 0xFF);
		return byteArray;
	}

}
