package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMILanCommand;

public class IPMILanIPCommand extends SuperBladeCommand {

	@Override
	public void runCommand() throws Exception {
		IPMILanCommand ipmiLanCommand = new IPMILanCommand(null);
		ipmiLanCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
		if(parameters==null||parameters.length!=1) {
			String ip = ipmiLanCommand.getIP();
			MOut.G(this).println(ip);
			statusCode = 0;
			return;
		}
		String ip = parameters[0];
		if(!IPMILanCommand.isIPAddress(ip)) {
			MOut.G(this).println("IP format error!");
			statusCode = 147;
			return;
		}
		if(ip.equals("0.0.0.0")) {
			MOut.G(this).println("IP cannot be 0.0.0.0!");
			statusCode = 147;
			return;
		}
		String oldIP = ipmiLanCommand.getIP();
		boolean success = ipmiLanCommand.setIP(ip);
		if(success) {
			MOut.G(this).println("old IP:"+oldIP);
			MOut.G(this).println("new IP:"+ip);
			statusCode = 0;
		} else {
			MOut.G(this).println(oldIP);
			MOut.G(this).println("Update IP failed");
			statusCode = 149;
		}
	}

}
