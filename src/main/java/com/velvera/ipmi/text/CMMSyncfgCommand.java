package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIOEMCommand;

public class CMMSyncfgCommand extends SuperBladeCommand {

	/**
	 * 	CMM removes the leading parameter, then validates the index
	 */
	@Override
	public boolean preValidate() {		
		//remove index in the parameters
		preParameters.remove(0);
		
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
		// There is no MicroBlade bypass here, so the indexed CMM must be the connected one.
		if(!isConnectToCMM(index- 1)) {
			MOut.G(this).println("This function is only available for the CMM connected");
			statusCode = 152;
			return;
		}
		
	    // it is not master CMM, can not sync the configuration
	    if (!isMaster) {
	        printSlaveCMMUnavailableMessage();
	        statusCode = 150;
	        return;
	    }

		IPMIOEMCommand ipmiOEMCommand = new IPMIOEMCommand(null);
		ipmiOEMCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
		boolean isSuccess = false;
		try{
			// Backup and restore support is probed first. A false result or any exception counts
			// as unsupported, sets status 150, and no sync is attempted.
			isSuccess = ipmiOEMCommand.isBackupAndRestoreFuncExist();
			if(!isSuccess) {
				MOut.G(this).println("Not a supported command");
				statusCode = 150;
				return;
			}
		} catch(Exception ex) {
			MOut.G(this).println("Not a supported command");
			statusCode = 150;
			return;
		}
		
		isSuccess = ipmiOEMCommand.syncCMMCoinfiguration();
		if(isSuccess) {
			MOut.G(this).println("done");
			statusCode = 0;
		} else {
			MOut.G(this).println("failed");
			statusCode = 149;
		}
	}

}
