/*
 * Builds and sends OEM requests with the code pair 0xC0, 0x68 that read and change a BMC's IPv6
 * network settings and its first IPv6 DNS server. The first payload byte picks the group (0x9
 * network, 0xa DNS) and the second picks get (0) or set (1). The raw methods return the reply as
 * given, null included. The methods after the divider check that reply and throw IPMIException on
 * null or a non-zero completion code, except setIPV6Network, which returns false instead.
 */
package com.velvera.ipmi;

public class IPMIOEMIpv6Command extends IPMICommand {

	public IPMIOEMIpv6Command(IPMIInterface ipmiInterface) {
		super(ipmiInterface);
	}
	
	/**
	 * The selector picks which setting to read: callers below use 0 for mode, 1 for
	 * auto-configuration and 3 for the DUID.
	 */
	public IPMIMessage getIPv6NetworkCommand(byte selector) {
		IPMIMessage msg = new IPMIMessage();
		byte data[] = new byte[3];
		data[0] = 0x9;
		data[1] = 0x0; // ip6 network
		data[2] = selector;
		msg.setCommandAndData((byte)0xC0,(byte)0x68, data);
		IPMIMessage retMsg = ipmiInterface.send(msg);
		return retMsg;
	}
	
	/**
	 * The payload is five header bytes followed by data; the 17 data bytes from setIPV6Network
	 * make a 22-byte request.
	 */
	public IPMIMessage setIPv6NetworkCommand(byte ipvmode,byte autoCfgEnable,byte selector, byte[] data) {
		IPMIMessage msg = new IPMIMessage();
		
		byte data2[] = new byte[5+data.length];
		data2[0] = 0x9;
		data2[1] = 0x1; // ip6 network
		data2[2] = ipvmode;
		data2[3] = autoCfgEnable;
		data2[4] = selector;
		System.arraycopy(data, 0, data2, 5, data.length);
		msg.setCommandAndData((byte)0xC0,(byte)0x68, data2);
		IPMIMessage retMsg = ipmiInterface.send(msg);
		return retMsg;
	}
	
	/**
	 * Always reads DNS entry 1.
	 */
	public IPMIMessage getIPv6DNSServerCommand() {
		IPMIMessage msg = new IPMIMessage();
		byte data[] = new byte[3];
		data[0] = 0xa;
		data[1] = 0x0; // get dns
		data[2] = 1; //get dns server0 address
		msg.setCommandAndData((byte)0xC0,(byte)0x68, data);
		IPMIMessage retMsg = ipmiInterface.send(msg);
		return retMsg;
	}
	
	/**
	 * ip must hold at least 16 bytes; only the first 16 are copied, making a 20-byte request.
	 */
	public IPMIMessage setIPv6DNSServerCommand(byte[] ip) {
		IPMIMessage msg = new IPMIMessage();
		byte data[] = new byte[4+16];
		data[0] = 0xa;
		data[1] = 0x1; // set dns
		data[2] = 1; //dns server0 address
		data[3] = 0; //reserved
		System.arraycopy(ip, 0, data, 4, 16);
		msg.setCommandAndData((byte)0xC0,(byte)0x68, data);
		IPMIMessage retMsg = ipmiInterface.send(msg);
		return retMsg;
	}
	
	/**
	 * Same header as the set request, but byte 3 is 1 here instead of 0, and no address follows.
	 */
	public IPMIMessage clearIPv6DNSServerCommand() {
		IPMIMessage msg = new IPMIMessage();
		byte data[] = new byte[4];
		data[0] = 0xa;
		data[1] = 0x1; // set dns
		data[2] = 1; //dns server0 address
		data[3] = 1; //disable this dns
		msg.setCommandAndData((byte)0xC0,(byte)0x68, data);
		IPMIMessage retMsg = ipmiInterface.send(msg);
		return retMsg;
	}
	
	private void API____________(){}
	
	/**
	 * Reads selector 0 and treats any non-zero first reply byte as stateful.
	 */
	public boolean isIPV6ModeStateful() throws IPMIException {
		IPMIMessage msg = getIPv6NetworkCommand((byte)0);
        if(msg != null) {
            if(msg.completionCode == 0){
            	int ipv6Mode = msg.data[0];
            	if(ipv6Mode == 0) return false;
            	else return true;
            }else {
                throw new IPMIException(GlobalDefine.getCompletionCodeString(msg.completionCode));
            }
        }else {
            throw new IPMIException("call getIPv6NetworkCommand failed");
        }      
	}	
	
	/**
	 * Same test as isIPV6ModeStateful, applied to selector 1.
	 */
	public boolean isAutoConfig() throws IPMIException {
		IPMIMessage msg = getIPv6NetworkCommand((byte)1);
        if(msg != null) {
            if(msg.completionCode == 0){
            	int ipv6Mode = msg.data[0];
            	if(ipv6Mode == 0) return false;
            	else return true;
            }else {
                throw new IPMIException(GlobalDefine.getCompletionCodeString(msg.completionCode));
            }
        }else {
            throw new IPMIException("call getIPv6NetworkCommand failed");
        }      
	}	
	
	/**
	 * Sends selector 0 with 17 zero data bytes after the two flags.
	 */
	public boolean setIPV6Network(boolean stateful, boolean autoConfig) {
		byte data[] = new byte[17];

		byte ipvmode = stateful?(byte)1:(byte)0;
		byte autoCfgEnable = autoConfig?(byte)1:(byte)0;
		
		IPMIMessage msg = setIPv6NetworkCommand(ipvmode, autoCfgEnable, (byte)0, data);
        if(msg != null) {
            if(msg.completionCode == 0){
            	return true;
            }else {
            	return false;
            }
        }else {
        	return false;
        }      
	}
	
	/**
	 * An empty reply body returns null; otherwise the raw reply bytes are returned.
	 */
	public byte[] getIPV6DNS() throws IPMIException {
		IPMIMessage msg = getIPv6DNSServerCommand();
        if(msg != null) {
            if(msg.completionCode == 0){
            	if(msg.data.length == 0) return null;
            	return msg.data;
            } else {
                throw new IPMIException(GlobalDefine.getCompletionCodeString(msg.completionCode));
            }
        }else {
            throw new IPMIException("call getIPv6DNSCommand failed");
        }
    }	
	
	public boolean setIPV6DNS(String address) throws IPMIException {
		
		// After the colons are removed, the address must be exactly 32 hex digits (the full,
		// uncompressed form); a shortened form gives fewer than 16 bytes, and the 16-byte copy in
		// setIPv6DNSServerCommand throws.
		String ipv6 = address.replaceAll(":", "");
		byte []IP = ByteUtility.hexToBytes(ipv6);
		
		IPMIMessage msg = setIPv6DNSServerCommand(IP);
        if(msg != null) {
            if(msg.completionCode == 0){
            	return true;
            } else {
                throw new IPMIException(GlobalDefine.getCompletionCodeString(msg.completionCode));
            }
        }else {
            throw new IPMIException("call setIPv6DNSCommand failed");
        }
    }	
	
	public boolean clearIPV6DNS() throws IPMIException {
		
		IPMIMessage msg = clearIPv6DNSServerCommand();
        if(msg != null) {
            if(msg.completionCode == 0){
            	return true;
            } else {
                throw new IPMIException(GlobalDefine.getCompletionCodeString(msg.completionCode));
            }
        }else {
            throw new IPMIException("call setIPv6DNSCommand failed");
        }
    }	
	
	public byte [] getDuid() throws IPMIException {
		
		// Returns the reply body for selector 3 as received, without checking its length.
		IPMIMessage msg = getIPv6NetworkCommand((byte)3);
        if(msg != null) {
            if(msg.completionCode == 0){
            	return msg.data;
            } else {
                throw new IPMIException(GlobalDefine.getCompletionCodeString(msg.completionCode));
            }
        }else {
            throw new IPMIException("call getIPv6NetworkCommand failed");
        }
    }	
}
