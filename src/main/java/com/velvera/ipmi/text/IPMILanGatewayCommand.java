package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMILanCommand;

public class IPMILanGatewayCommand extends SuperBladeCommand {

	@Override
	public void runCommand() throws Exception {
		IPMILanCommand ipmiLanCommand = new IPMILanCommand(null);
		ipmiLanCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
		if(parameters==null||parameters.length!=1) {
			String gw = ipmiLanCommand.getGatewayIP();
			MOut.G(this).println(gw);
			statusCode = 0;
			return;
		}
		String newGW = parameters[0];
		if(!IPMILanCommand.isIPAddress(newGW)) {
			MOut.G(this).println("Gateway format error!");
			statusCode = 147;
			return;
		}
		if(newGW.equals("0.0.0.0")) {
			MOut.G(this).println("Gateway cannot be 0.0.0.0!");
			statusCode = 147;
			return;
		}
		String oldGW = ipmiLanCommand.getGatewayIP();
		boolean success = ipmiLanCommand.setGatewayIP(newGW);
		if(success) {
			MOut.G(this).println("old Gateway:"+oldGW);
			MOut.G(this).println("new Gateway:"+newGW);
			statusCode = 0;
		} else {
			MOut.G(this).println(oldGW);
			MOut.G(this).println("Update Gateway failed");
			statusCode = 149;
		}
	}

}
