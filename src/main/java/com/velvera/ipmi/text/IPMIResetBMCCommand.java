package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIGlobalCommand;

public class IPMIResetBMCCommand extends SuperBladeCommand {

	@Override
	public void runCommand() throws Exception {
		IPMIGlobalCommand ipmiGlobalCommand = new IPMIGlobalCommand(null);
		ipmiGlobalCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
		boolean isSuccess = ipmiGlobalCommand.coldReset();
		if(isSuccess) {
			MOut.G(this).println("Done");
			statusCode = 0;
		} else {
			MOut.G(this).println("Failed");
			statusCode = 149;
		}
	}

}
