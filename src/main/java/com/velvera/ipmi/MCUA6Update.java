/*
 * Runs the A6 MCU update checks: the operation must run on node 1, the file's platform bytes must
 * match the board's, and every node must be powered off.
 */
package com.velvera.ipmi;

import java.util.Arrays;

class MCUA6Update extends MCUUpdateInterface {

	@Override
	boolean validatePrerequisites() {
		try {
			if (ipmiTwinProComm.getNodeID() != 1) {
				mout.println("The operation node must be A node.");
				return false;
			}
			return true;
		} catch (Exception e) {			
			e.printStackTrace();
			return false;
		}
	}

	@Override
	boolean verifyFileFormat() {
		// Finds marker bytes 0x55 0x48 in the file; the four bytes after them, read as text, must
		// equal the hex text of the two-byte reply to 0x7d sent through the 80h command.
		ver = new byte[] {0x55, 0x48};			
		int position = indexOf(mcuFirmware, ver);
		//check the first verification
		if (position == -1) {
			mout.println("Can't get CPLD platform information from this file.");
			return false;
		}

		String mbBPNFromFile = new String(Arrays.copyOfRange(mcuFirmware, position + 2, position + 6));	
		String mbBPN = null;
		
		byte readCount = 0x02;
		byte[] dataToWrite = new byte[] {0x7d};
		try {
			mbBPN = ByteUtility.bytesToHexNoSpace(ipmiTwinProComm.sendTwinPro80hCommand(readCount, dataToWrite));
		} catch (Exception e) {	
			e.printStackTrace();
			return false;
		}
		if (!mbBPN.equals(mbBPNFromFile)) {
			mout.println("CPLD platform is not matched.");
			return false;
		}
				
		return true;
	}

	@Override
	boolean isNodesShutdown() {
		try {
			for (int i = 0; i < ipmiTwinProComm.getTwinProMCU().nodeSize; i++) {

				// Any node whose power state reads "Active" blocks the update, and an exception
				// while reading the states also returns false.
				if ("Active".equals(ipmiTwinProComm.getTwinProMCU().displayPsonString((byte) i))) {
					mout.println("Please power off all nodes for mcu updating.");
					return false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		
		return true;
	}

}
