/*
 * Reads or changes the MAC address of the CMM chosen by index 1 or 2. preValidate removes the
 * first pre-parameter and checks that the index is 1 or 2. runCommand skips the connection check
 * when the system GUID marks a MicroBlade CMM. It then reads or writes the address through an
 * IPMILanCommand that uses the interface of ipmiCMMOEMCommand.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMILanCommand;
import com.velvera.ipmi.IPMIMessagingCommand;

public class CMMMACCommand extends SuperBladeCommand {

	/**
	 * 	CMM removes the leading parameter, then validates the index
	 */
	@Override
	public boolean preValidate() {		
		//remove index in the parameters
		preParameters.remove(0);
		
		// Once the leading entry is gone, position 1 holds the CMM index that runCommand parses
		// again later.
		byte index = Byte.parseByte((String)preParameters.get(1));
		if(index < 1 || index > 2) {
			MOut.G(this).println("CMM Index out of range");
			return false;
		}
		return true;
	}
	
	@Override
	public void runCommand() throws Exception {
		
		byte[] systemGUID = IPMIMessagingCommand.getSystemGUIDByIP(config.getIp());
		//if it is not a MicroBlade CMM and not connected from the CMM, print the error message.
		if(!IPMIMessagingCommand.isMicroBladeCMMGUID(systemGUID)) {
			byte index = Byte.parseByte((String)preParameters.get(1));
			if(!isConnectToCMM(index- 1)) {
				MOut.G(this).println("This function is only available for the CMM connected");
				statusCode = 152;
				return;
			}
		}
		
		IPMILanCommand ipmiLanCommand = new IPMILanCommand(null);
		ipmiLanCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
		// Zero parameters or two or more both mean read mode, so an empty parameter array prints
		// the current MAC with status 0.
		if(parameters==null||parameters.length!=1) {
			String macAddress = ipmiLanCommand.getMAC();
			MOut.G(this).println(macAddress);
			statusCode = 0;
			return;
		}
		String macAddress = parameters[0];
		if(!IPMILanCommand.isMacAddress(macAddress)) {
			MOut.G(this).println("MAC format error!");
			statusCode = 147;
			return;
		}
		if(macAddress.equals("00:00:00:00:00:00")) {
			MOut.G(this).println("MAC cannot be 00:00:00:00:00:00!");
			statusCode = 147;
			return;
		}
		String oldMac = ipmiLanCommand.getMAC();
		boolean success = ipmiLanCommand.setMAC(macAddress);
		if(success) {
			MOut.G(this).println("old MAC:"+oldMac);
			MOut.G(this).println("new MAC:"+macAddress);
			statusCode = 0;
		} else {
			MOut.G(this).println(oldMac);
			MOut.G(this).println("Update MAC failed");
			statusCode = 149;
		}	
	}

}
