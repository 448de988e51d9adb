package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMILanCommand;

public class IPMILanSNMPCommCommand extends SuperBladeCommand {

	@Override
	public void runCommand() throws Exception {
		IPMILanCommand ipmiLanCommand = new IPMILanCommand(null);
		ipmiLanCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
		if(parameters==null||parameters.length!=1) {
			String community = ipmiLanCommand.getCommunityString();
			MOut.G(this).println(community);
			statusCode = 0;
			return;
		}
		String community = parameters[0];
		//the LAN parameter holds 18 bytes
		if(community.getBytes().length > 18) {
			MOut.G(this).println("Community string format error! (at most 18 characters)");
			statusCode = 147;
			return;
		}
		String oldCommunity = ipmiLanCommand.getCommunityString();
		boolean success = ipmiLanCommand.setCommunityString(community);
		if(success) {
			MOut.G(this).println("old Community:"+oldCommunity);
			MOut.G(this).println("new Community:"+community);
			statusCode = 0;
		} else {
			MOut.G(this).println(oldCommunity);
			MOut.G(this).println("Update Community failed");
			statusCode = 149;
		}
	}

}
