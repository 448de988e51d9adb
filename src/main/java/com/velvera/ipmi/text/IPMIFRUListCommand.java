package com.velvera.ipmi.text;

import com.velvera.ipmi.FRUInfo;
import com.velvera.ipmi.IPMIFRUCommand;

public class IPMIFRUListCommand extends SuperBladeCommand {

	@Override
	public void runCommand() throws Exception {
		IPMIFRUCommand ipmiFRUCommand = new IPMIFRUCommand(ipmiCMMOEMCommand.getIPMIInterface());
		FRUInfo fruInfo = ipmiFRUCommand.getFRUData();
		if(fruInfo == null)
			MOut.G(this).print("FRU 0 is empty");
		else
			MOut.G(this).print(fruInfo.toReadableString());
		statusCode = 0;
	}

}
