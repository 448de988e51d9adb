/*
 * Reads or changes the IP address of the CMM chosen by index 1 or 2. preValidate drops the first
 * pre-parameter and checks the index. runCommand then checks the connection, unless the system
 * GUID marks a MicroBlade CMM, and talks to the CMM through an IPMILanCommand bound to the
 * interface of ipmiCMMOEMCommand. With exactly one parameter it validates and writes the new
 * address; otherwise it prints the current one.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMILanCommand;
import com.velvera.ipmi.IPMIMessagingCommand;

public class CMMIPCommand extends SuperBladeCommand {

	/**
	 * 	CMM removes the leading parameter, then validates the index
	 */
	@Override
	public boolean preValidate() {		
		//remove index in the parameters
		preParameters.remove(0);
		
		// After the removal, position 1 holds the CMM index; text that is not a number makes
		// parseByte throw NumberFormatException.
		byte index = Byte.parseByte((String)preParameters.get(1));
		if(index < 1 || index > 2) {
			MOut.G(this).println("CMM Index out of range");
			return false;
		}
		return true;
	}
	
	@Override
	public void runCommand() throws Exception {
		byte[] systemGUID = IPMIMessagingCommand.getSystemGUIDByIP(config.getIp());
		//if it is not a MicroBlade CMM and not connected from the CMM, print the error message.
		if(!IPMIMessagingCommand.isMicroBladeCMMGUID(systemGUID)) {
			byte index = Byte.parseByte((String)preParameters.get(1));
			// isConnectToCMM takes a zero-based slot, so index 2 checks slot 1.
			if(!isConnectToCMM(index- 1)) {
				MOut.G(this).println("This function is only available for the CMM connected");
				statusCode = 152;
				return;
			}
		}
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
