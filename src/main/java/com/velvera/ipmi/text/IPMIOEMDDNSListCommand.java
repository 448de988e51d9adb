/*
 * Prints a dynamic DNS summary. It shows the update state, then the server IP and BMC host name
 * only when that state is enabled, then the TSIG authentication flag, which is read and shown in
 * every case.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIOEMWebSettingCommand;

public class IPMIOEMDDNSListCommand extends IPMIX10OEMWebSettingAbstractCommand {
	public static final byte DDNSState = 0;
	public static final byte TSIGState = 1;
	public static final byte DNSServerIP = 2;
	public static final byte HostName = 3;

	public IPMIOEMDDNSListCommand() {
	}

    @Override
    public void runCommand() throws Exception {
    	//Verify status of X10 CFG feature support
		if (!isX10CFGSupported())
		{
			MOut.G(this).println("This device is not supported");
			statusCode = 153;
			return;
		}
		
		if(checkIfSWProductKeyNotActivated()) return;

	    IPMIOEMWebSettingCommand ipmiOEMWebSettingCommand = new IPMIOEMWebSettingCommand(ipmiCMMOEMCommand.getIPMIInterface());
	    byte[] states = ipmiOEMWebSettingCommand.getDDNS(DDNSState);
	    // Only the first reply byte is tested, and any nonzero value counts as Enable.
	    MOut.G(this).println( "Dynamic Update State  : " + (states[0]==0 ? "Disable" : "Enable" ) );
	    if(states[0]!=0){
	    	// The server IP and host name replies are printed as text without parsing.
	    	MOut.G(this).println( "Dynamic DNS Server IP : " + new String(ipmiOEMWebSettingCommand.getDDNS(DNSServerIP)) );
		    MOut.G(this).println( "BMC Host Name         : " + new String(ipmiOEMWebSettingCommand.getDDNS(HostName)) );
	    }
	    byte[] states2 = ipmiOEMWebSettingCommand.getDDNS(TSIGState);
	    MOut.G(this).println( "TSIG Authentication   : " + (states2[0]==0 ? "Disable" : "Enable" ) );

	    statusCode = 0;
    }
}
