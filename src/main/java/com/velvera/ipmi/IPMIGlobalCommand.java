package com.velvera.ipmi;

/**
 * The IPMI "global" App commands (netFn 06h) that every BMC answers:
 * Get Device ID, Cold Reset, Get Self Test Results and Get ACPI Power State.
 */
public class IPMIGlobalCommand extends IPMICommand {

	public IPMIGlobalCommand(IPMIInterface ipmiInterface) {
		super(ipmiInterface);
	}

	public IPMIMessage getDeviceIDCommand(){
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte[] data = null;
		ipmiMessage.setCommandAndData((byte)0x18
				,(byte)0x01,data);//App: Get Device ID
		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
		return resMessage;
	}
	public void dropGetDeviceIDCommand(){
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte[] data = null;
		ipmiMessage.setCommandAndData((byte)0x18
				,(byte)0x01,data);//App: Get Device ID, sent without waiting for the answer (keep-alive)
		ipmiInterface.drop(ipmiMessage);
	}

	/**
	 * @return the BMC's Get Device ID answer, or null when it did not answer, answered a
	 * completion code other than 00h or answered too few bytes
	 */
	public DeviceInfo getDevice(){
		IPMIMessage resMessage = getDeviceIDCommand();
		if(resMessage!=null)
			if(resMessage.completionCode == (byte)0){
				return DeviceInfo.fromRaw(resMessage.data);
			}
			else{
				MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
				return null;
			}
		else{
			MessageCenter.getInstance().put(this, "Can't execute Get Device ID");
			return null;
		}
	}

	/**
	 * @return true when the BMC accepted the Cold Reset (completion code 00h)
	 */
	public boolean coldReset(){
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte[] data = null;
		ipmiMessage.setCommandAndData((byte)0x18
				,(byte)0x02,data);//App: Cold Reset
		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
		if(resMessage!=null)
			if(resMessage.completionCode == (byte)0){
				return true;
			}
			else{
				MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
				return false;
			}
		else{
			MessageCenter.getInstance().put(this, "Can't execute Cold Reset");
			return false;
		}
	}

	/**
	 * @return the Get Self Test Results answer, or null when there was none or its
	 * completion code is not 00h
	 */
	public SelfTestResultInfo getSelfTestResult(){
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte[] data = null;
		ipmiMessage.setCommandAndData((byte)0x18
				,(byte)0x04,data);//App: Get Self Test Results
		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
		if(resMessage!=null)
			if(resMessage.completionCode == (byte)0){
				return SelfTestResultInfo.fromRaw(resMessage.data);
			}
			else{
				MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
				return null;
			}
		else{
			MessageCenter.getInstance().put(this, "Can't execute Get Self Test Results");
			return null;
		}
	}

	/**
	 * @return the Get ACPI Power State answer, or null when there was none or its
	 * completion code is not 00h
	 */
	public ACPIInfo getACPI(){
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte[] data = null;
		ipmiMessage.setCommandAndData((byte)0x18
				,(byte)0x07,data);//App: Get ACPI Power State
		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
		if(resMessage!=null)
			if(resMessage.completionCode == (byte)0){
				return ACPIInfo.fromRaw(resMessage.data);
			}
			else{
				MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
				return null;
			}
		else{
			MessageCenter.getInstance().put(this, "Can't execute Get ACPI Power State");
			return null;
		}
	}

	/**
	 * @return true when the BMC's system GUID (App: Get System GUID) is the OSA one
	 */
	public boolean isOSA(){
		byte[] guid = new IPMIMessagingCommand(ipmiInterface).getSystemGUID();
		return IPMIMessagingCommand.isOSAGUID(guid);
	}
}
