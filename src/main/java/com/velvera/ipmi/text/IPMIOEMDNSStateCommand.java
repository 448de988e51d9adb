package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMILanCommand;
import com.velvera.ipmi.IPMIOEMWebSettingCommand;

public class IPMIOEMDNSStateCommand extends IPMIX10OEMWebSettingAbstractCommand {
	/**
	 * DNS_IPV4 and DNS_ADD share the value 0 but fill different arguments of setDNS.
	 */
	public static final byte DNS_IPV4 = 0x00;
	public static final byte DNS_ADD = 0x00;	//0
	public static final byte DNS_DEL = 0x01;	//1

	public IPMIOEMDNSStateCommand() {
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
	    if ( getParameters()==null) {
			// DNS IP
		    String DNSIP = ipmiOEMWebSettingCommand.getDNS(DNS_IPV4);
			MOut.G(this).println( new String(DNSIP) );
			statusCode = 0;
	    } else if (getParameters().length==1) {
	        //IP Address
		    String newDNSIP = getParameters()[0];
	        if (!IPMILanCommand.isIPAddress(newDNSIP))
	        {
	            MOut.G(this).println("IP format error!");
                statusCode = 147;
	            return;
	        }
            if (newDNSIP.equals("0.0.0.0"))
            {
                MOut.G(this).println("IP cannot be 0.0.0.0!");
                statusCode = 147;
                return;
            }
			// A false result only sets status 149 and prints nothing.
			boolean result = ipmiOEMWebSettingCommand.setDNS(DNS_IPV4, newDNSIP, DNS_ADD);
			if (result) {
				statusCode = 0;
				MOut.G(this).println( "Done" );
			} else	//Set failed
				statusCode = 149;

	    } else {
	        // Reached with two or more arguments.
	        printUsage();
	    }
    }

    public void printUsage(){
	    MOut.G(this).println("Usage: ipmi oem x10cfg dns [dns_IP] ");
    }

}
