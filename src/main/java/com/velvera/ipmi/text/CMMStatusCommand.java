/*
 * Prints the status of CMM 1 or 2. After preValidate removes the first pre-parameter and checks
 * the index, runCommand loads a BladeSystemEntity limited to CMM module data. It then prints the
 * chosen module and lists the modules that report being connected.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.blade.BladeSystemEntity;
import com.velvera.ipmi.blade.CMMModuleEntity;

public class CMMStatusCommand extends SuperBladeCommand {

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

		BladeSystemEntity cmm = new BladeSystemEntity(config);
		//set capabilities
		cmm.setEnableAllQuery(false);
		cmm.setIsQueryCMMModuleEntity(true);
		cmm.getData();
		if(!cmm.isLoginSuccessful) {
			MOut.G(this).println("Login error!");
			statusCode = 146;
			return;
		}
		byte index = Byte.parseByte((String)preParameters.get(1));
		
		CMMModuleEntity[] entities = cmm.getCmmModules();
		// preValidate allowed only 1 or 2, so index - 1 picks array slot 0 or 1.
		CMMModuleEntity slotEntity = entities[index - 1];
		if(slotEntity.getPresent() == 0) {
			MOut.G(this).println("CMM " + index + " is not presented");
			statusCode = 151;
			return;
		}

		MOut.G(this).print(slotEntity.toFormatedHeader());
		MOut.G(this).println(slotEntity.toFormatedString());
		// Every module reporting a connection is listed, not just the selected one.
		for(int i=0; i<cmm.getCmmModules().length; i++) {
			if(cmm.getCmmModules()[i].isConnected()) {
				MOut.G(this).println("CMM " + (i+1) + " is being managed now");
			}
		}
		statusCode = 0;
	}
			
}
