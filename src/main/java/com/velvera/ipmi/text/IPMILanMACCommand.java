package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMILanCommand;

public class IPMILanMACCommand extends SuperBladeCommand {

	@Override
	public void runCommand() throws Exception {
		IPMILanCommand ipmiLanCommand = new IPMILanCommand(null);
		ipmiLanCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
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
