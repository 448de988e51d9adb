/*
 * Shows switch module information from the CMM over one OEM session. With no parameters, switch
 * slots 0 to 3 are listed, and a missing one prints a notice by its label. With one label, only
 * that switch is shown. An unknown label gives 147 and a missing switch gives 151. Two or more
 * parameters give 147. Each return after the session opens closes it, and success sets 0.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIMicroBladeOEMCommand;
import com.velvera.ipmi.ISessionController;
import com.velvera.ipmi.SessionControllerFactory;
import com.velvera.ipmi.microblade.SwitchInfo;

public class MicroBladeSwitchCommand extends MicroBladeCommand {

	@Override
	public void execute() throws Exception {
		
		if(!validateForCMM()) {
			statusCode = 153;
			return;
		}
		
		
		IPMIMicroBladeOEMCommand ipmiMicroBladeOEMCommand = new IPMIMicroBladeOEMCommand(null);
		ISessionController sessionController = SessionControllerFactory.createSessionController(config, ipmiMicroBladeOEMCommand);
		if(sessionController==null) {
			statusCode = 145;
			return;
		}
		
		
		if(getParameters()==null) {
			for(int i=0; i<4; i++) {
				// Every switch query passes 1 as the second argument, both in this loop and in the
				// single-switch form.
				SwitchInfo switchInfo = ipmiMicroBladeOEMCommand.getSwitch((byte)i, (byte)1);
				if(switchInfo.isPresent()) {
					MOut.G(this).print(switchInfo.toFormatedHeader());
					MOut.G(this).println(switchInfo.toFormatedString());
				} else {
					MOut.G(this).println("Switch " + SwitchInfo.getIndex(i) + " is not presented");
				}
			}
		}
		else if(getParameters().length==1) {
			String switchIndex = getParameters()[0];
			// SwitchInfo.getIndex gives a negative value for labels it cannot map, and those fail
			// with the A1-A2 or B1-B2 message.
			byte sIndex = (byte)SwitchInfo.getIndex(switchIndex);
			if(sIndex < 0) {
				MOut.G(this).println("The switch index must be A1-A2 or B1-B2");
				statusCode = 147;
				sessionController.closeSession();
				return;
			}
			
			SwitchInfo switchInfo = ipmiMicroBladeOEMCommand.getSwitch(sIndex, (byte)1);
			// A missing switch is an error only when it was asked for by name. In the full listing
			// it is only reported.
			if(!switchInfo.isPresent()) {
				MOut.G(this).println("Switch " + switchIndex + " is not presented");
				statusCode = 151;
				sessionController.closeSession();
				return;
			} else {
				MOut.G(this).print(switchInfo.toFormatedHeader());
				MOut.G(this).println(switchInfo.toFormatedString());
			}
		}
		else {
			MOut.G(this).println("[switch index] is required");
			statusCode = 147;
			sessionController.closeSession();
			return;
		}
		
		sessionController.closeSession();
		statusCode = 0;
	}
}
