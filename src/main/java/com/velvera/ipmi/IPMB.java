/*
 * Bridges IPMI requests to a device on a secondary bus by implementing IPMIInterface, so command
 * objects can be pointed at it instead of the interface that carries the session. send stamps the
 * target slave address into the request and recomputes its header checksum. It then hands the raw
 * bytes to either a standard messaging helper or a CMM OEM helper, both built on the interface
 * given to the constructor, retrying failed attempts with pauses. Channel, address and type are
 * plain fields read on every send, so set them before issuing commands.
 */
package com.velvera.ipmi;

public class IPMB implements IPMIInterface 
{
	public final static int IPMB_TYPE_STANDARD = 0;
	public final static int IPMB_TYPE_CMM_OEM = 1;
	
	/** 0x00 : standard , 0x01 : CMM OEM */
	int ipmbType = IPMB_TYPE_STANDARD;
	
	
	
	
	IPMIMessagingCommand ipmiMessagingCommand = null;
	IPMICMMOEMCommand ipmiCMMOEMCommand = null;
	IPMIInterface ipmiInterface = null;
	private byte channel;
	/**
	 * Default target slave address; send_Type0 and send_Type1 copy it into rsSA on every attempt,
	 * so setAddress takes effect on the next send.
	 */
	private byte address = (byte)0x22;
	
	/**
	 * Both helpers share the same underlying interface, so standard and OEM sends travel the same
	 * link.
	 */
	public IPMB(IPMIInterface input)
	{
		ipmiMessagingCommand = new IPMIMessagingCommand(input);
		ipmiCMMOEMCommand = new IPMICMMOEMCommand(input);
	}
	
	public void drop(IIPMIMessage ipmiMessage) 
	{
	}

	public void initialize(IPMIInterfaceConfig config) 
	{
	}

	/**
	 * Any ipmbType other than IPMB_TYPE_CMM_OEM, for example 7, takes the standard path through
	 * the default branch. A null result from all attempts skips the debug print and is returned as
	 * null.
	 */
	public IPMIMessage send(IIPMIMessage ipmiMessage) 
	{
		if (GlobalDefine.isDisplayRaw())
	     {
	         rawToBMC(ipmiMessage);
	     }
		
		   IPMIMessage resMessage = null;
		   switch(ipmbType)
		   {
		      case IPMB_TYPE_STANDARD :
		      {
			         resMessage = send_Type0(ipmiMessage);
			         break;
		      }
		      case IPMB_TYPE_CMM_OEM :
		      {
			         resMessage = send_Type1(ipmiMessage);
			         break;
		      }
		      default :
		      {
		        	 resMessage = send_Type0(ipmiMessage);
		        	 break;
		      }
		   }
		   
		   if (GlobalDefine.isDisplayRaw() && resMessage != null)
	       {
	           rawFromBMC(resMessage);
	       }
		   return resMessage;
	

	}
	/**
	 * Debug level 1 prints the human-readable bytes as hex, level 2 the full raw frame, level 3
	 * the message's toString. Any other level prints nothing.
	 */
	private void rawFromBMC(IPMIMessage resMessage)
	  {
	    String raw = "";
	    switch (GlobalDefine.SMCIPMITOOL_DEBUG_LEVEL) {
	    case 1:
	      raw = ByteUtility.bytesToHex(resMessage.humanReadRaw());
	      System.out.println("[ YOU <-IPMB : " + raw + "]");
	      break;
	    case 2:
	      raw = ByteUtility.bytesToHex(resMessage.raw());
	      System.out.println("[ YOU <-IPMB : " + raw + "]");
	      break;
	    case 3:
	      raw = resMessage.toString();
	      System.out.println(raw);
	    }
	  }
	  private void rawToBMC(IIPMIMessage ipmiMessage) {
	    String raw = "";
	    switch (GlobalDefine.SMCIPMITOOL_DEBUG_LEVEL) {
	    case 1:
	      raw = ByteUtility.bytesToHex(ipmiMessage.humanReadRaw());
	      System.out.println("[ YOU ->IPMB : " + raw + "]");
	      break;
	    case 2:
	      raw = ByteUtility.bytesToHex(ipmiMessage.raw());
	      System.out.println("[ YOU ->IPMB : " + raw + "]");
	      break;
	    case 3:
	      raw = ipmiMessage.toString();
	      System.out.println(raw);
	    }
	  }
	
	/**
	 * The casts require the concrete IPMIMessage type. rsSA and the checksum are rewritten before
	 * raw() so the serialized header matches the current address. Up to five attempts are made,
	 * with 500 ms after each failure, including the last, so a total failure costs about 2.5 s and
	 * returns null. Interruptions are ignored.
	 */
	private IPMIMessage send_Type0(IIPMIMessage ipmiMessage)
	{
		IPMIMessage resMessage = null;
		
		int count=0;
		do
		{
			((IPMIMessage)ipmiMessage).rsSA = getAddress();
			((IPMIMessage)ipmiMessage).checkSum1 = ((IPMIMessage)ipmiMessage).calcCheckSum1();
			byte []message = ipmiMessage.raw();
			
			resMessage = ipmiMessagingCommand.sendMessageCommand(channel, message);
			// Any non-null response ends the retries, whatever its completion code.
			if(resMessage!=null)	return resMessage;
			
			try
			{
				Thread.sleep(500);
			}
			catch(InterruptedException e)
			{
				
			}
			count++;
		}while(count<5 );
	
		return resMessage;
	}
	
	/**
	 * Same retry scheme as send_Type0, but through the CMM OEM helper. ipmbType is not changed, so
	 * the next send tries OEM again.
	 */
	private IPMIMessage send_Type1(IIPMIMessage ipmiMessage)
	{
		IPMIMessage resMessage = null;
		
		int count=0;
		do
		{			
			((IPMIMessage)ipmiMessage).rsSA = getAddress();
			((IPMIMessage)ipmiMessage).checkSum1 = ((IPMIMessage)ipmiMessage).calcCheckSum1();
			byte []message = ipmiMessage.raw();
			
			resMessage = ipmiCMMOEMCommand.sendMessageOEMCommand(channel, message);
			if(resMessage!=null)	
			{
				// OEM command not supported, fall back to the standard send type
				if(resMessage.completionCode == (byte)0xC1)
				{
					// The fallback runs its own five attempts, and its result, possibly null,
					// replaces the 0xC1 response.
					resMessage = send_Type0(ipmiMessage);
				}
				return resMessage;
			}
			
			try
			{
				Thread.sleep(500);
			}
			catch(InterruptedException e)
			{
				
			}
			count++;
		}while(count<5 );
	
		return resMessage;
	}
	
	public IPMIMessage receive() {
		return null;
	}
	/**
	 * Alternate request path that replies through a message queue rather than a direct return.
	 * rqSA is forced to 0x20, and bit 0x02 is ORed into rqSeqLun, whose low two bits are the IPMI
	 * LUN, so a LUN of 0 becomes 2.
	 */
	public IPMIMessage sendOrg(IIPMIMessage ipmiMessage)
	{
		((IPMIMessage)ipmiMessage).rqSA = (byte)0x20;
		((IPMIMessage)ipmiMessage).rqSeqLun = (byte)(((IPMIMessage)ipmiMessage).rqSeqLun | (byte)0x02);
		
		byte []message = ipmiMessage.raw();
		//modified first byte to rsSA
		message[0] = (byte)0x22;
		
		IPMIMessage resMessage = ipmiMessagingCommand.sendMessageCommand(channel, message);
		if(resMessage==null)	return null;
		System.out.println("Send return code:"+ByteUtility.byteToHex(resMessage.completionCode) + " Size:" + resMessage.data.length);
		// Only a zero completion code from the send proceeds to polling.
		if(resMessage.completionCode!=0)	return null;

		
		try
		{
			Thread.sleep(500);
		}
		catch(InterruptedException e)
		{
			
		}
		IPMIMessage retMessage = null;
		boolean done=false;
		int count=0;
		// done is never set, so only count ends the loop: passes with count 0 through 10 give at
		// most 11 polls about 100 ms apart. A pass whose sleep is interrupted does not advance
		// count.
		do
		{
			retMessage = ipmiMessagingCommand.getMessageCommand();
			if(retMessage!=null)
				System.out.println("Get return code:"+ByteUtility.byteToHex(retMessage.completionCode) + " Size:" + retMessage.data.length);
			if(retMessage!=null && retMessage.completionCode == 0)
			{
				System.out.println(ByteUtility.bytesToHex(retMessage.data));
				// On success the receive queue is cleared before returning, and its boolean result
				// is only printed.
				boolean b = ipmiMessagingCommand.clearReceiveMessageQueue();
				System.out.println("clear receive message queue = " + b);				
				return retMessage;
			}
			
			
			try
			{
				Thread.sleep(100);
				count++;
				
			}
			catch(InterruptedException e)
			{
				
			}
		}while(count<=10 && !done);
		
		return null;
	}
	

	/**
	 * @param channel the channel to set
	 */
	public void setChannel(byte channel) {
		this.channel = channel;
	}


	/**
	 * @param address the address to set
	 */
	public void setAddress(byte address) {
		this.address = address;
	}


	/**
	 * @param ipmbType the IPMB type (0 : STANDARD,  1 : CMM OEM Command)
	 */
	public void setIpmbType(int ipmbType) {
		this.ipmbType = ipmbType;
	}


	/**
	 * @return the channel
	 */
	public byte getChannel() {
		return channel;
	}


	/**
	 * @return the address
	 */
	public byte getAddress() {
		return address;
	}


	/**
	 * @return the IPMB type
	 */
	public int getIpmbType() {
		return ipmbType;
	}





	/**
	 * Demo wiring: opens a session through the LAN command, then routes every command object
	 * through an IPMB aimed at slave address 0x88 on the default channel 0, using the standard
	 * type.
	 */
	public static void main(String []args)
	{
		IPMIInterfaceConfig config = new IPMIInterfaceConfig();
    	config.setIp("172.31.8.224");
    	config.setUserName("ADMIN");
    	config.setPassword("password");
    	config.setTimeout(20);
    	config.setPrivilege((byte)0x04);
    	
    	IPMILanCommand ipmiLanCommand = new IPMILanCommand(null);
        IPMIOEMCommand ipmiOEMCommand = new IPMIOEMCommand(null);
        IPMIGlobalCommand ipmiGlobalCommand = new IPMIGlobalCommand(null);
        IPMIDCMOEMCommand ipmiDCMOEMCommand = new IPMIDCMOEMCommand(null);
        
        ISessionController sessionController = SessionControllerFactory.createSessionController(config, ipmiLanCommand);
        
        
        
        if(sessionController == null)
    	{
    		return;
    	}
        
        // The LAN interface is read before setIPMIInterface replaces it, so IPMB wraps the real
        // link and not itself.
        IPMB ipmb = new IPMB(ipmiLanCommand.getIPMIInterface());
        ipmiLanCommand.setIPMIInterface(ipmb);
        ipmiOEMCommand.setIPMIInterface(ipmb);
        ipmiGlobalCommand.setIPMIInterface(ipmb);
        ipmiDCMOEMCommand.setIPMIInterface(ipmb);
        
        ipmb.setAddress((byte)0x88);
        IPMIMessage resMessage = ipmiGlobalCommand.getDeviceIDCommand();
        System.out.println("comp = "+resMessage.completionCode);
        
        DeviceInfo deviceInfo = ipmiGlobalCommand.getDevice();
        System.out.println("deviceInfo = " + deviceInfo.toString());
        
        SelfTestResultInfo testResult = ipmiGlobalCommand.getSelfTestResult();
        System.out.println("testResult = " + testResult.toString());
        
        
        
        
        sessionController.closeSession();
	}
	
	/**
	 * Variant demo selecting the CMM OEM type with address 0x22 on channel 9. After rerouting it
	 * only reads the IP and closes the session.
	 */
	public static void main_(String []args)
	{
		IPMIInterfaceConfig config = new IPMIInterfaceConfig();
    	config.setIp("192.168.12.121");
    	config.setUserName("ADMIN");
    	config.setPassword("ADMIN");
    	config.setTimeout(20);
    	config.setPrivilege((byte)0x04);
    	
    	IPMILanCommand ipmiLanCommand = new IPMILanCommand(null);
        IPMIOEMCommand ipmiOEMCommand = new IPMIOEMCommand(null);
        IPMIGlobalCommand ipmiGlobalCommand = new IPMIGlobalCommand(null);
        IPMIDCMOEMCommand ipmiDCMOEMCommand = new IPMIDCMOEMCommand(null);
        
        ISessionController sessionController = SessionControllerFactory.createSessionController(config, ipmiLanCommand);
        
        
        
        if(sessionController == null)
    	{
    		return;
    	}
        
        IPMB ipmb = new IPMB(ipmiLanCommand.getIPMIInterface());
        ipmiLanCommand.setIPMIInterface(ipmb);
        ipmiOEMCommand.setIPMIInterface(ipmb);
        ipmiGlobalCommand.setIPMIInterface(ipmb);
        ipmiDCMOEMCommand.setIPMIInterface(ipmb);
        
        ipmb.setIpmbType(1);
        ipmb.setAddress((byte)0x22);
        ipmb.setChannel((byte)0x9);
        
        String ip = ipmiLanCommand.getIP();
        System.out.println("ip =" + ip);
        
        
        
        
        sessionController.closeSession();
	}
	
}
