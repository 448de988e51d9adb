package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIGlobalCommand;

public class CMMResetCommand extends SuperBladeCommand {

	/**
	 * 	CMM removes the leading parameter, then validates the index
	 */
	@Override
	public boolean preValidate() {		
		//remove index in the parameters
		preParameters.remove(0);
		
		// Index 1 or 2 later becomes slot 0 or 1 for isConnectToCMM.
		byte index = Byte.parseByte((String)preParameters.get(1));
		if(index < 1 || index > 2) {
			MOut.G(this).println("CMM Index out of range");
			return false;
		}
		return true;
	}
	
	@Override
	public void runCommand() throws Exception {
		//if not connected from the CMM, print the error message.
		byte index = Byte.parseByte((String)preParameters.get(1));
		// Unlike IP, MAC and NTP, there is no MicroBlade exception here. The cold reset always
		// needs the connected CMM.
		if(!isConnectToCMM(index- 1)) {
			MOut.G(this).println("This function is only available for the CMM connected");
			statusCode = 152;
			return;
		}
		IPMIGlobalCommand ipmiGlobalCommand = new IPMIGlobalCommand(null);
		ipmiGlobalCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
		boolean isSuccess = false;
		isSuccess = ipmiGlobalCommand.coldReset();
		if(isSuccess) {
			MOut.G(this).println("Done");
			statusCode = 0;
		} else {
			MOut.G(this).println("Failed");
			statusCode = 149;
		}
	}

}
