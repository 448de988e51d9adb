/*
 * Sends OEM port-service requests that read or change the port of a service, and interprets the
 * replies. The two request builders share the same command bytes and first data byte. They differ
 * in the second data byte, 0 for get and 1 for set, and the set request also carries a two-byte
 * port. The API methods turn completion codes into exceptions, booleans or 0. Three of them query
 * service 0xf and read the reply as hex text.
 */
package com.velvera.ipmi;

public class IPMIOEMPortServiceCommand extends IPMICommand 
{
	public IPMIOEMPortServiceCommand(IPMIInterface ipmiinterface) 
	{
		super(ipmiinterface);
	}

	// ===============================================================
	// OEM_Port_Service (OEM Port Service Commands)
	// ===============================================================
	private void OEM_PORT_SERVICE_CMD_________()
	{
	}
	
	public IPMIMessage getPortServiceCommand(byte service)
	{
		IPMIMessage msg = new IPMIMessage();
		byte[] data = new byte[3];
		data[0] = 0x67;
		data[1] = 0x0;
		data[2] = service;
		msg.setCommandAndData( (byte)0xc0, (byte)0x70, data );
		
		IPMIMessage res = this.ipmiInterface.send(msg);
		
		return res;
	}
	
	public IPMIMessage setPortServiceCommand(byte service, int port)
	{
		IPMIMessage msg = new IPMIMessage();
		byte[] data = new byte[5];
		data[0] = 0x67;
		data[1] = 0x1;
		data[2] = service;
		// The port fills data[3] and data[4]; getPort decodes replies with twoBytesToIntLSB.
		ByteUtility.intTo2Bytes(data, 3, port);
		msg.setCommandAndData( (byte)0xc0, (byte)0x70, data );
		
		IPMIMessage res = this.ipmiInterface.send(msg);
		
		return res;
	}
	
	// ===============================================================
	// OEM_Port_Service_API (OEM Port Service API)
	// ===============================================================
	private void OEM_PORT_SERVICE_API_________()
	{
	}
	
	public int getPort(byte service)
		throws Exception
	{
		IPMIMessage res = this.getPortServiceCommand(service);
		if(res!=null){
			if(res.completionCode==0){
				// Only the first two reply data bytes are used for the port.
				return ByteUtility.twoBytesToIntLSB(res.data);
			}else{
				// A nonzero completion code becomes the exception built by ccode2Exception.
				throw ccode2Exception(res);
			}
		}else{
			throw new IPMIException( res, "Call getPortService failed" );
		}
		
	}
	
	public boolean setPort(byte service, int port)
		throws IPMIException
	{
		IPMIMessage res = this.setPortServiceCommand(service, port);
		if(res!=null){
			if(res.completionCode==0){
				return true;
			}else{
				throw ccode2Exception(res);
			}
		}else{
			throw new IPMIException( res, "Call setPortService failed" );
		}
	}
	
	public boolean checkStunnelSupport()
		throws IPMIException
	{
		IPMIMessage res = this.getPortServiceCommand((byte)0xf);
		if(res!=null){
			if(res.completionCode==0){
				// The reply is rendered as hex text, and its second character, the low digit of
				// the first byte, decides the result. For example, "03 00" gives '3' and true,
				// while "10 00" gives '0' and false.
				if( "0".equals(ByteUtility.bytesToHex(res.data).trim().substring(1,2)) )
					return false;
				else
					return true;
			}else{
				// A nonzero completion code means no support here rather than an exception.
				return false;
			}
			
		}else{
			throw new IPMIException( res, "Call getPortService to check stunnel failed" );
		}
	}
	
	public boolean isDynamicStunnelPort()
		throws IPMIException
	{
		IPMIMessage res = this.getPortServiceCommand((byte)0xf);
		if(res!=null){
			if(res.completionCode==0){
				// True only when the whole reply text is exactly "03 00". A longer or different
				// reply gives false.
				if( "03 00".equals(ByteUtility.bytesToHex(res.data).trim()))
					return true;
				else
					return false;
			}else{
				return false;
			}
			
		}else{
			throw new IPMIException( res, "Call getPortService to check stunnel failed" );
		}
	}
	
	public int checkStunenelVer()
		throws IPMIException
	{
		IPMIMessage res = this.getPortServiceCommand((byte)0xf);
		if(res!=null){
			if(res.completionCode==0){
				// The first byte's two hex digits are parsed as a base-10 number, so "03 00" gives
				// 3 and "12 00" gives 12.
				int type =Integer.parseInt(ByteUtility.bytesToHex(res.data).trim().substring(0,2));
				return type;
			}else{
				// A nonzero completion code returns 0 instead of throwing.
				return 0;
			}
			
		}else{
			throw new IPMIException( res, "Call getPortService to check stunnel ver failed" );
		}
	}

}
