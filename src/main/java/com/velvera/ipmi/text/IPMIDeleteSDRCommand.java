package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMISDRCommand;
import com.velvera.ipmi.MessageCenter;

public class IPMIDeleteSDRCommand extends SuperBladeCommand {

	int recordID;

	@Override
	public boolean preValidate() {
		String usage = "Usage: ipmi delsdr <SDR record ID>";

		if(parameters == null || parameters.length != 1) {
			MOut.G(this).println(usage);
			return false;
		}

		try {
			recordID = Integer.parseInt(parameters[0]);
		}
		catch(NumberFormatException e) {
			recordID = -1;
		}

		if(recordID < 0 || recordID > 0xFFFF) {
			MOut.G(this).println("SDR record ID should be a decimal number 0-65535");
			MOut.G(this).println(usage);
			return false;
		}

		return true;
	}

	@Override
	public void runCommand() throws Exception {
		IPMISDRCommand ipmiSDRCommand = new IPMISDRCommand(ipmiCMMOEMCommand.getIPMIInterface());

		// reserves the repository, then deletes the record
		boolean isSuccess = ipmiSDRCommand.deleteSDR(recordID);
		if(isSuccess) {
			MOut.G(this).println("Done");
			statusCode = 0;
		} else {
			MOut.G(this).println(MessageCenter.getInstance().getMessage());
			MOut.G(this).println("Delete SDR failed");
			statusCode = 149;
		}
	}

}
