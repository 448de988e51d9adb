package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMILanCommand;
import com.velvera.ipmi.IPMIOEMWebSettingCommand;

public class IPMILanDNSCommand extends SuperBladeCommand {
	public static final byte DNS_PRIMARY = 0x00;	//DNS_IPV4 of IPMIOEMDNSStateCommand
	public static final byte DNS_SECONDARY = 0x02;	//number chosen here: 01h is the IPv6 DNS server
	public static final byte DNS_ADD = 0x00;

	@Override
	public boolean preValidate() {
		if(parameters != null && parameters.length != 2) {
			MOut.G(this).println("Usage: ipmi lan dns [<Pri._IP> <Sec._IP>]");
			return false;
		}
		return true;
	}

	@Override
	public void runCommand() throws Exception {
		IPMIOEMWebSettingCommand ipmiOEMWebSettingCommand = new IPMIOEMWebSettingCommand(ipmiCMMOEMCommand.getIPMIInterface());
		if(parameters == null) {
			printDNS(ipmiOEMWebSettingCommand);
			statusCode = 0;
			return;
		}
		for(String ip : parameters) {
			if(!IPMILanCommand.isIPAddress(ip)) {
				MOut.G(this).println("IP format error!");
				statusCode = 147;
				return;
			}
		}
		boolean result;
		try {
			result = ipmiOEMWebSettingCommand.setDNS(DNS_PRIMARY, parameters[0], DNS_ADD)
					&& ipmiOEMWebSettingCommand.setDNS(DNS_SECONDARY, parameters[1], DNS_ADD);
		} catch(IPMIException ex) {
			MOut.G(this).println(ex.getMessage());
			result = false;
		}
		if(result) {
			MOut.G(this).println("Done");
			printDNS(ipmiOEMWebSettingCommand);
			statusCode = 0;
		} else {
			MOut.G(this).println("Failed");
			statusCode = 149;
		}
	}

	private void printDNS(IPMIOEMWebSettingCommand ipmiOEMWebSettingCommand) throws Exception {
		MOut.G(this).println("Primary DNS   : " + ipmiOEMWebSettingCommand.getDNS(DNS_PRIMARY));
		MOut.G(this).println("Secondary DNS : " + ipmiOEMWebSettingCommand.getDNS(DNS_SECONDARY));
	}
}
