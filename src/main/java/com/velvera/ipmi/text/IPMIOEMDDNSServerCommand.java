/*
 * Shows or replaces the dynamic DNS server IPv4 address. preValidate checks only the format of the
 * first argument. If dynamic update is enabled and NTP sync is on, runCommand rebuilds the record
 * from the stored TSIG flag, the stored host name and the new octets, then writes it back under
 * the current update state. With no arguments it prints the stored server IP.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMILanCommand;
import com.velvera.ipmi.IPMIOEMWebSettingCommand;

import java.util.StringTokenizer;

public class IPMIOEMDDNSServerCommand extends IPMIX10OEMWebSettingAbstractCommand {
	public static final byte DDNSState = 0;
	public static final byte TSIGState = 1;
	public static final byte DNSServerIP = 2;
	public static final byte HostName = 3;
	private static final byte NTPSetting = 0;

	public IPMIOEMDDNSServerCommand() {
	}

    @Override
    public boolean preValidate(){
	    // Null parameters mean a read, so only a supplied address is checked.
	    if(parameters!=null){
		    if(!IPMILanCommand.isIPAddress(parameters[0])){
			    MOut.G(this).println("IP format error!");
			    return false;
		    }
	    }
	    return true;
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
	    if(states[0]==0){
		    MOut.G(this).println( "Dynamic Update State is Disable" );
	    }else{
		    if(parameters==null){
			    MOut.G(this).println( new String(ipmiOEMWebSettingCommand.getDDNS(DNSServerIP)) );
		    }else {
			    //check NTP synchronization
			    byte[] nt = ipmiOEMWebSettingCommand.getNTPDateTime(NTPSetting);
				if (nt[0]==0){
					MOut.G(this).println( "You should synchronize system time with NTP first." );
					statusCode = 0;
					return;
				}

				byte[] v1 = ipmiOEMWebSettingCommand.getDDNS(TSIGState);
			    byte[] v2 = ipmiOEMWebSettingCommand.getDDNS(HostName);
		        // The host name is copied raw from the reply. A 7-byte name gives 5+7+1 = 13
		        // bytes, with the last byte left zero.
		        byte[] values = new byte[5+v2.length+1];

		        //TSIG
			    values[0] = v1[0];

			    //DDNS server IP
			    StringTokenizer st = new StringTokenizer(parameters[0], ".");
			    for(int i=0;i<4;i++){
				    values[i+1] = (byte)Integer.parseInt(st.nextToken());
			    }

			    //HostName
			    System.arraycopy(v2,0,values,5,v2.length);

				ipmiOEMWebSettingCommand.setDDNS(states[0], values);
			    MOut.G(this).println( "Done" );
		    }
	    }
		statusCode = 0;
    }
}
