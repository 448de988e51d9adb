package com.velvera.ipmi.text;

import com.velvera.ipmi.FRUInfo;
import com.velvera.ipmi.IPMIFRUCommand;

public class IPMIFRU1ListCommand extends SuperBladeCommand {

	@Override
	public void runCommand() throws Exception {
		IPMIFRUCommand ipmiFRUCommand = new IPMIFRUCommand(ipmiCMMOEMCommand.getIPMIInterface());
		FRUInfo fruInfo = ipmiFRUCommand.getFRUData((byte)1);
		if(fruInfo == null)
			MOut.G(this).print("FRU 1 is empty");
		else
			MOut.G(this).print(fruInfo.toReadableStringForFRU1());
		statusCode = 0;
	}

}
