/*
 * Checks a BIOS image file against the connected board. It validates the image, prints its
 * details, and compares the board ID in the file with the product ID reported by the BMC.
 * preValidate guarantees that parameters[0] exists.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMIOEMCommand;
import com.velvera.ipmi.IPMIX9BIOSOEMCommand;

import java.io.File;

public class BIOSImageVerCommand extends BIOSAbstractCommand{

	public boolean preValidate() {
		if (this.parameters == null) {
			MOut.G(this).println("BIOS filename is needed");
			return false;
		}
		return true;
	}

	public void runCommand() throws Exception {
		
		String filename = this.parameters[0];
		this.ipmiX9BIOSOEMCommand = new IPMIX9BIOSOEMCommand(this.ipmiCMMOEMCommand.getIPMIInterface());
		IPMIOEMCommand ipmiOEMCommand = new IPMIOEMCommand(this.ipmiCMMOEMCommand.getIPMIInterface());
		
		File biosFile = new File(filename);
		// A missing file prints a message and returns without changing statusCode.
		if (biosFile.isFile() == false) {
			MOut.G(this).println("BIOS filename is not exist");
			return;
		}
		
		try {
			// The image check takes the board's isX9Q flag. A null result means the file is not a
			// valid BIOS image.
			biosFileInfo = ipmiX9BIOSOEMCommand.checkBIOSImage(filename,ipmiX9BIOSOEMCommand.isX9Q());
			
			if (biosFileInfo != null) {
				MOut.G(this).println(biosFileInfo.toStringFromBIOSImage() );
				byte[] boardIDfromBMC = ipmiOEMCommand.getProductID();
				
				// Only the first two bytes of the two IDs are compared. A mismatch is printed, but
				// the status is still set to 0x00.
				if (boardIDfromBMC[0] != biosFileInfo.boardID[0] ||
						boardIDfromBMC[1] != biosFileInfo.boardID[1]) {
					String fileBIOSID = ByteUtility.bytesToHex(biosFileInfo.boardID);
					String bmcBIOSID = ByteUtility.bytesToHex(boardIDfromBMC);
					System.out.println("Board ID mismatch (" + fileBIOSID + ")" + "(" + bmcBIOSID +")");
				}
				
				statusCode = 0x00;
			}
			else {
				MOut.G(this).println(filename + " is not a valid BIOS file");
				statusCode = 0x93;
			}
			
		} catch (Exception ex) {
			MOut.G(this).println(ex.getMessage());
			// Exceptions from the image check or the product ID query set status 0x94.
			statusCode = 0x94;
		}
	}
	
}
