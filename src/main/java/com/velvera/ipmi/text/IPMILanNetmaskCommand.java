package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMILanCommand;

public class IPMILanNetmaskCommand extends SuperBladeCommand {

	@Override
	public void runCommand() throws Exception {
		IPMILanCommand ipmiLanCommand = new IPMILanCommand(null);
		ipmiLanCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
		if(parameters==null||parameters.length!=1) {
			String netmask = ipmiLanCommand.getSubnetMask();
			MOut.G(this).println(netmask);
			statusCode = 0;
			return;
		}
		String netmask = parameters[0];
		if(!IPMILanCommand.isIPAddress(netmask)) {
			MOut.G(this).println("Netmask format error!");
			statusCode = 147;
			return;
		}
		if(netmask.equals("0.0.0.0")) {
			MOut.G(this).println("Netmask cannot be 0.0.0.0!");
			statusCode = 147;
			return;
		}

		//a valid netmask has all bits below its lowest set bit cleared and all above set
		int _netmask = ByteUtility.ipToInt(netmask);
		int _index_valid = (0 - _netmask) & _netmask;
		if((_index_valid - 1 | _netmask) != -1) {
			MOut.G(this).println("Wrong netmask!");
			statusCode = 147;
			return;
		}

		String oldNetmask = ipmiLanCommand.getSubnetMask();
		boolean success = ipmiLanCommand.setSubnetMask(netmask);
		if(success) {
			MOut.G(this).println("old Netmask:"+oldNetmask);
			MOut.G(this).println("new Netmask:"+netmask);
			statusCode = 0;
		} else {
			MOut.G(this).println(oldNetmask);
			MOut.G(this).println("Update Netmask failed");
			statusCode = 149;
		}
	}

}
