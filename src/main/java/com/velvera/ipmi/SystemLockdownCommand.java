/*
 * Reads and sets the system lock state with one IPMI command sent on the inherited interface. Both
 * requests carry selector 0x35 in their first data byte, and isSystemLocked interprets the read
 * response.
 */
package com.velvera.ipmi;

public class SystemLockdownCommand  extends IPMICommand{
	
	public SystemLockdownCommand(IPMIInterface ipmiInterface){		
		super(ipmiInterface);
	}
	
	
	public final static byte SYSTEMUNLOCK = 0x00;
	public final static byte SYSTEMLOCK = 0x01;
	
	
	
	public void CMD_______________________(){};

	public IPMIMessage getSystemInfoParametersCommand(){
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte[] data = new byte[2];
		data[0]=0x35;//set selector
		data[1]=0;//get detail status
		ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0xA0, data);
		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
		
		return resMessage;
	}
	
	
	
	/**
	 * action is normally SYSTEMLOCK or SYSTEMUNLOCK; a second data byte of 1 marks this request as
	 * a write, where the read sends 0 there.
	 */
	public IPMIMessage setSystemInfoParametersCommand(byte action){
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte[] data = new byte[3];
		data[0]=0x35;//set selector
		data[1]=1;
		data[2]=action;
		ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0xA0, data);
		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
		
		return resMessage;
	}
	
	public void API_______________________(){};
	
	/**
	 * Returns true only for a non-null response with completion code 0 and first data byte 1; no
	 * response or an error code also yields false, the same result as unlocked.
	 */
	public boolean isSystemLocked(){
		IPMIMessage resMessage = getSystemInfoParametersCommand();
		if(resMessage!=null){
			if(resMessage.completionCode==0){
				if(resMessage.data[0]==1)
					return true;
				else
					return false;
			}else{
				return false;
			}
					
		}else{
			return false;
		}
	}
	
	
	
}
