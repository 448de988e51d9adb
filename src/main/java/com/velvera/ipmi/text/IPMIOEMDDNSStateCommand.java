/*
 * Shows or sets the dynamic DNS update state. With enable or disable it writes a full DDNS record
 * that keeps only the stored TSIG flag and uses a fixed server IP and host name. Setting the state
 * in either direction therefore replaces any stored server IP and host name. As with the other
 * DDNS changes, NTP sync must be on first.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIOEMWebSettingCommand;

public class IPMIOEMDDNSStateCommand extends IPMIX10OEMWebSettingAbstractCommand{
	public static final byte DDNSState = 0;	//OEMWebSetting cmd
	public static final byte TSIGState = 1;	//OEMWebSetting cmd
	public static final byte HostName = 3;	//OEMWebSetting cmd
	private static final byte NTPSetting = 0;	//OEMWebSetting cmd

	public IPMIOEMDDNSStateCommand() {
	}

    @Override
    public boolean preValidate(){
	    // Enable or disable in any letter case passes, and null parameters mean a read.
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
	    if(parameters==null){
		    byte[] r = ipmiOEMWebSettingCommand.getDDNS(DDNSState);

		    MOut.G(this).println( r[0]==0 ? "Disable" : "Enable" );
	    }
	    else {
		    //check NTP synchronization
		    byte[] nt = ipmiOEMWebSettingCommand.getNTPDateTime(NTPSetting);
			if (nt[0]==0){
				MOut.G(this).println( "You should synchronize system time with NTP first." );
				statusCode = 0;
				return;
			}

			byte[] v1 = ipmiOEMWebSettingCommand.getDDNS(TSIGState);
	        // The 13-character host string gives 5+13+1 = 19 bytes, and byte 18 stays zero.
	        byte[] values = new byte[5+"#host.#domain".length()+1];

	        //TSIG
		    values[0] = v1[0];

		    //DDNS server IP
		    values[1] = (byte)0x7f;
		    values[2] = (byte)0x00;
		    values[3] = (byte)0x00;
		    values[4] = (byte)0x01;

		    //HostName
		    byte[] sh = new String("#host.#domain").getBytes();
		    System.arraycopy(sh,0,values,5,sh.length);

		    /* Disable: 0, Enable: 1 */
			ipmiOEMWebSettingCommand.setDDNS((byte)(parameters[0].equalsIgnoreCase("enable") ? 1 : 0), values);
		    MOut.G(this).println( "Done" );
	    }
	    statusCode = 0;
    }
}
