/*
 * Shows or changes a MicroBlade switch's IP mode through an OEM command bound to a session from
 * SessionControllerFactory. After validateForCMM passes and a session opens, the parameter count
 * picks the path: one argument reads the mode, two write it, and any other count prints usage.
 * Each return after the session opens calls closeSession first, and statusCode holds the outcome.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIMicroBladeOEMCommand;
import com.velvera.ipmi.ISessionController;
import com.velvera.ipmi.SessionControllerFactory;
import com.velvera.ipmi.microblade.SwitchInfo;

public class MicroBladeSwitchLANDHCPCommand extends MicroBladeCommand
{

	@Override
	public void execute() throws Exception {
		if(validateForCMM() == false) {
			statusCode = 153;
			return;
		}
		IPMIMicroBladeOEMCommand ipmiMicroBladeOEMCommand = new IPMIMicroBladeOEMCommand(null);
		// A null controller means there is no session, so 145 is set and there is nothing to
		// close.
		ISessionController sessionController = SessionControllerFactory.createSessionController(config, ipmiMicroBladeOEMCommand);
		if(sessionController == null) {
			statusCode = 145;
			return;
		}
		if(getParameters() == null) { 
			MOut.G(this).println("Usage: microBlade switch lan dhcp <switch index> [static:1 |dhcp:2]");
		}
		else if(getParameters().length == 1) {
			// getIndex returns a negative value for a switch name it does not accept.
			int sIndex = SwitchInfo.getIndex(getParameters()[0]);
			if(sIndex <0) {
				MOut.G(this).println("The Switch index must be A1-A2 or B1-B2");
				statusCode = 147;
				sessionController.closeSession();
				return;
			}
			SwitchInfo switchInfo = ipmiMicroBladeOEMCommand.getSwitch((byte)sIndex,(byte)1);
			if (!switchInfo.isPresent()){
				MOut.G(this).println("Switch "+getParameters()[0]+" is not presented");
				statusCode = 151;
				sessionController.closeSession();
				return;
			}
			MOut.G(this).println("Usage: microBlade switch lan dhcp <switch index> [static:1 |dhcp:2]");
			// The OEM calls take the index plus one, so a getIndex result of 0 is sent as 1.
			String result = ipmiMicroBladeOEMCommand.getSwitchDHCPStatus(sIndex+1);
			MOut.G(this).println(getParameters()[0].toUpperCase()+" IP Mode: "+ result);
		}
		else if(getParameters().length == 2) {		
			int sIndex = SwitchInfo.getIndex(getParameters()[0]);
			int mode;
			// The mode is parsed before the index check, so a non-numeric mode closes the session
			// and rethrows NumberFormatException even when the index is also bad.
			try {
				mode =Integer.parseInt(getParameters()[1])  ;
			} catch (NumberFormatException e) {
				sessionController.closeSession();
				throw e;
			}
			if(sIndex <0) {
				MOut.G(this).println("The Switch index must be A1-A2 or B1-B2");
				statusCode = 147;
				sessionController.closeSession();
				return;
			}
			SwitchInfo switchInfo = ipmiMicroBladeOEMCommand.getSwitch((byte)sIndex,(byte)1);
			if (!switchInfo.isPresent()){
				MOut.G(this).println("Switch "+getParameters()[0]+" is not presented");
				statusCode = 151;
				sessionController.closeSession();
				return;
			}
			// The parsed number goes out unchecked; the usage text offers 1 for static and 2 for
			// dhcp.
			boolean b=ipmiMicroBladeOEMCommand.setSwitchDHCPStatus(sIndex+1,mode);
			if (!b) {
				MOut.G(this).println("Update IP Mode Fail");
				statusCode = 149;
				sessionController.closeSession();
				return;
			}
			MOut.G(this).println("Update IP Mode Successfully");
			
		}else {
			MOut.G(this).println("Usage: microBlade switch lan dhcp <switch index> [static:1 |dhcp:2]");
		}
		// The usage, read and successful write paths all end here with status 0.
		statusCode = 0;
		sessionController.closeSession();
	}

}
