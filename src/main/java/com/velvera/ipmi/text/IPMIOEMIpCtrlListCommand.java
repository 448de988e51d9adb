/*
 * Prints the IP access control switch and a table of ten filter rules, read from the BMC through
 * an IPMIOEMWebSettingCommand bound to the current IPMI interface. It stops early with status 153
 * when x10cfg is not supported, or when the product key check fails; otherwise it ends with status
 * 0.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIOEMWebSettingCommand;

public class IPMIOEMIpCtrlListCommand extends IPMIX10OEMWebSettingAbstractCommand {

	@Override
	public void runCommand() throws Exception
	{
		if ( !isX10CFGSupported() )
		{
			MOut.G(this).println("This device is not supported");
			statusCode = 153;
			return;
		}
		if(checkIfSWProductKeyNotActivated())
			return;

		IPMIOEMWebSettingCommand ipmiOEMWebSettingCommand = new IPMIOEMWebSettingCommand(null);
		ipmiOEMWebSettingCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
		byte[] status = ipmiOEMWebSettingCommand.getIpCtrl();

		String formatServer = " %-30s | %20s \n";
		StringBuffer header = new StringBuffer();
		header.append(String.format(formatServer, "Item", "Value"));
		header.append(String.format(formatServer, "----", "-----"));

		// A first byte of 1 prints On, and any other value prints Off.
		MOut.G(this).printf(formatServer, "IP Access Control", status[0]==1? "On" : "Off");
		
		MOut.G(this).println();
		String formatTemplate = "%7s | %-40s | %-20s \n";
		MOut.G(this).printf(formatTemplate, "Rule No", "IP Address/Mask", "Policy");
		MOut.G(this).printf(formatTemplate, "-------", "---------------", "------");
		// Rule indexes 0 to 9 are queried one at a time and shown numbered 1 to 10.
		for(int i = 0 ; i < 10 ; i++)
		{
			byte[] rule = ipmiOEMWebSettingCommand.getIpCtrlRule((byte)i);


			// A rule is filled in only when exactly nine bytes come back: four address octets,
			// four mask octets, then a policy byte where 1 prints Accept and anything else Drop.
			// Any other reply leaves the row blank. Each byte is masked with 0xFF, so a byte of
			// 200 prints as 200 rather than -56.
			if(rule == null || rule.length != 9)
				MOut.G(this).printf(formatTemplate, i + 1 ,"", "");
			else
				MOut.G(this).printf(formatTemplate, i + 1 ,
							(rule[0] & 0xFF)+ "." + 
							(rule[1] & 0xFF)+ "." + 
							(rule[2] & 0xFF)+ "." +
							(rule[3] & 0xFF)+ "/" +
							(rule[4] & 0xFF)+ "." + 
							(rule[5] & 0xFF)+ "." + 
							(rule[6] & 0xFF)+ "." +
							(rule[7] & 0xFF)
							,rule[8] == 1 ? "Accept" : "Drop");
		}

		statusCode = 0;
	}
}
