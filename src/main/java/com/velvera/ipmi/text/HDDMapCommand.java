/*
 * Prints the hard-disk map reported over IPMI for one device id, or for device ids 0 to 2, and
 * then a legend. runCommand picks the ids and drawAllMap fetches and prints each map. drawAllMap
 * throws IPMIException when no map comes back, which runCommand reports as an unsupported
 * interface with status 153.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIHDDOEMCommand;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.util.StringUtil;

public class HDDMapCommand extends SuperBladeCommand{
	public HDDMapCommand() {

	}

	@Override
	public boolean preValidate() {
		if(parameters != null) {
			try {
				// An empty parameter array also lands in the catch, because reading element 0
				// throws, so the usage line is written and validation fails.
				Integer.parseInt(parameters[0]);
			} catch (Exception e) {
				MOut.G(this).println("Usage: hdd map [device id]");
				return false;
			}

		}
		return true;
	}

	@Override
	public void runCommand() throws Exception {
		IPMIMessagingCommand ipmiMessagingCommand = new IPMIMessagingCommand(ipmiCMMOEMCommand.getIPMIInterface());
		byte[] guid = ipmiMessagingCommand.getSystemGUID();
		boolean emptyHDD = false;
		try {
			if(parameters != null) {
				int devID = Integer.parseInt(parameters[0]);
				emptyHDD = drawAllMap(devID);
				if(emptyHDD) {
					MOut.G(this).println("Empty HDD Info");
				}
			} else {
				 for (int devID=0; devID < 3 ; devID++ ){
					// Device 0 is always drawn. Ids 1 and 2 are drawn only when there is no GUID
					// or it fails the GUID check, so a passing GUID ends the loop after device 0.
					if (guid == null || !IPMIMessagingCommand.isATENGUID(guid)|| devID <= 0) {
						drawAllMap(devID);
					} else {
						break;
					}
				 } //end of for each item
			}
			// emptyHDD can only become true on the single-id path, so the loop path prints this
			// legend even when device 0 was blank.
			if(!emptyHDD) {
				MOut.G(this).println("\nX: Error");
				MOut.G(this).println("O: Present");
				MOut.G(this).println("-: Not Present");
			}
			statusCode = 0;
		} catch (IPMIException e) {
			MOut.G(this).println("This device does not support HDD interface");
			statusCode = 153;
		}
	}

	// return true if no data found
	private boolean drawAllMap(int devID) throws IPMIException {
		IPMIHDDOEMCommand ipmiHDDOEMCommand = new IPMIHDDOEMCommand(null);
		ipmiHDDOEMCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
		IPMIHDDOEMCommand.HDDMap hddMap = ipmiHDDOEMCommand.getHDDMap(devID);
		if(hddMap == null) {
			// this means command is not supported.
			throw new IPMIException();
		}
		String drawMap = hddMap.drawAllMap(devID);
		// A blank map for device 0 prints the empty notice here and still returns false. For any
		// other id it returns true and leaves the notice to the caller.
		if(StringUtil.isBlank(drawMap.trim())) {
			if(devID == 0) {
				MOut.G(this).println("Empty HDD Info");
			} else {
				return true;
			}
		} else {
			MOut.G(this).println(drawMap);
		}
		return false;
	}
}
