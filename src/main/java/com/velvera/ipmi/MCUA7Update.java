/*
 * Runs the A7 MCU update checks: the operation must run on node 1, and the firmware byte seven
 * past the inherited ver marker must match the MCU ID read from the board.
 */
package com.velvera.ipmi;

class MCUA7Update extends MCUUpdateInterface {

	@Override
	boolean validatePrerequisites() {
		try {
			if (ipmiTwinProComm.getNodeID() == 1) {
				return true;
			}
			mout.println("The operation node must be A node.");
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	boolean verifyFileFormat() {
		//check the first verification
		int position = indexOf(mcuFirmware, ver);
		if (position == -1) {
			mout.println("Can't get MUC ID from the file");
			return false;
		}

		//get MCU ID from the firmware data
		String newFW = ByteUtility.byteToHex(mcuFirmware[position + 7]).trim();

		// Both sides are compared as trimmed hex text of one byte, where the board side is the
		// reply to 0xFD sent through the 80h command.
		byte readCount = 0x01;
		byte[] dataToWrite = new byte[] {(byte)0xFD};
		String mcuID = "";
		try {

			mcuID = ByteUtility.bytesToHex(ipmiTwinProComm.sendTwinPro80hCommand(readCount, dataToWrite)).trim();
		} catch (Exception e) {	
			e.printStackTrace();
			return false;
		}
		if (!mcuID.equals(newFW)) {
			mout.println("MCU ID is not matched.");
			return false;
		}
				
		return true;
	}
}
