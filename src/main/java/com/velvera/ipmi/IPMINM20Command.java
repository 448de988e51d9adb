package com.velvera.ipmi;

/**
 * Intel Node Manager 2.0 commands, answered by the ME: netFn 2Eh (OEM group), the Intel IANA 57 01 00 first in the
 * request and the response data. The interface is an IPMB to the ME (address and channel from the NM SDR) or a BMC
 * that forwards them.
 */
public class IPMINM20Command extends IPMICommand {

	public IPMINM20Command(IPMIInterface ipmiInterface) {
		super(ipmiInterface);
	}

	/**
	 * Get Device ID of the ME (App 06h/01h): raw[9] is its platform (product ID LSB), firmwareRevision1/2 and the
	 * auxiliary revision its SPS version (DeviceInfo.toNM20ReadableString).
	 */
	public DeviceInfo getDeviceID() throws IPMIException {
		IPMIMessage ipmiMessage = new IPMIMessage();
		ipmiMessage.setCommandAndData((byte)0x18, (byte)0x01, null);//App: Get Device ID
		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
		if(resMessage == null){
			throw new IPMIException("Call getDeviceID failed");
		}
		if(resMessage.completionCode != 0x00){
			throw ccode2Exception(resMessage);
		}
		DeviceInfo deviceInfo = DeviceInfo.fromRaw(resMessage.data);
		if(deviceInfo == null){
			throw new IPMIException(resMessage, "Invalid Get Device ID response");
		}
		return deviceInfo;
	}

	/**
	 * The platform's current power in watts: Get Node Manager Statistics (2Eh/C8h), mode 01h (global power
	 * statistics) of domain 0 (the entire platform). The response holds the IANA, then the current value LSB first.
	 */
	public int oemGetPowerConsumption() throws IPMIException {
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte[] data = new byte[6];
		data[0] = (byte)0x57;//Intel IANA
		data[1] = (byte)0x01;
		data[2] = (byte)0x00;
		data[3] = (byte)0x01;//mode: global power statistics
		data[4] = (byte)0x00;//domain: entire platform
		data[5] = (byte)0x00;//policy ID: unused in this mode
		ipmiMessage.setCommandAndData((byte)0xB8, (byte)0xC8, data);//NM: Get Node Manager Statistics
		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
		if(resMessage == null){
			throw new IPMIException("Call oemGetPowerConsumption failed");
		}
		if(resMessage.completionCode != 0x00){
			throw ccode2Exception(resMessage);
		}
		if(resMessage.data.length < 5){
			throw new IPMIException(resMessage, "Invalid Get Node Manager Statistics response");
		}
		return (resMessage.data[3] & 0xFF) | ((resMessage.data[4] & 0xFF) << 8);
	}
}
