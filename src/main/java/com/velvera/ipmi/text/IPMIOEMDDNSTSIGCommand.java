/*
 * Shows or sets the TSIG authentication flag of the dynamic DNS record. Unlike the host-name and
 * server commands, it reads the flag even while dynamic update is disabled. A change is allowed
 * only once NTP sync is on. It rebuilds the record from the stored server IP and host name, puts
 * the new flag in byte 0, and writes it back under the current update state.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIOEMWebSettingCommand;

import java.util.StringTokenizer;

public class IPMIOEMDDNSTSIGCommand extends IPMIX10OEMWebSettingAbstractCommand{
	public static final byte DDNSState = 0;
	public static final byte TSIGState = 1;
	public static final byte DNSServerIP = 2;
	public static final byte HostName = 3;
	private static final byte NTPSetting = 0;

	public IPMIOEMDDNSTSIGCommand() {
	}

    @Override
    public boolean preValidate(){
	    if(parameters!=null){
		    if((!parameters[0].equalsIgnoreCase("enable"))&&(!parameters[0].equalsIgnoreCase("disable"))){
			    MOut.G(this).println("Parameter error!");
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
	    // Read before branching because the write below passes this state back unchanged.
	    byte[] states = ipmiOEMWebSettingCommand.getDDNS(DDNSState);
	    if(parameters==null){
		    byte[] states2 = ipmiOEMWebSettingCommand.getDDNS(TSIGState);
		    MOut.G(this).println( states2[0]==0 ? "Disable" : "Enable" );
	    }
	    else {
		    //check NTP synchronization
		    byte[] nt = ipmiOEMWebSettingCommand.getNTPDateTime(NTPSetting);
			if (nt[0]==0){
				MOut.G(this).println( "You should synchronize system time with NTP first." );
				statusCode = 0;
				return;
			}

		    String v2Str = new String(ipmiOEMWebSettingCommand.getDDNS(DNSServerIP));
		    byte[] v3 = ipmiOEMWebSettingCommand.getDDNS(HostName);
	        byte[] values = new byte[5+v3.length+1];

		    // Enable writes 1 and disable writes 0, in any letter case.
		    values[0] = (byte)(parameters[0].equalsIgnoreCase("enable") ? 1 : 0);

		    //DDNS server IP
		    StringTokenizer st = new StringTokenizer(v2Str, ".");
		    // Expects the stored server IP as four dot-separated numbers, and fewer tokens throw
		    // NoSuchElementException.
		    for(int i=0;i<4;i++){
			    values[i+1] = (byte)Integer.parseInt(st.nextToken());
		    }

		    //HostName
		    System.arraycopy(v3,0,values,5,v3.length);

			ipmiOEMWebSettingCommand.setDDNS(states[0], values);
		    MOut.G(this).println( "Done" );
	    }
		statusCode = 0;
    }
}
