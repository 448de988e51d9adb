package com.velvera.ipmi;

import java.nio.charset.StandardCharsets;

/**
 * The BMC's host name: OEM 30h/68h sub-function 04h (the dynamic DNS settings that IPMIOEMWebSettingCommand reads),
 * parameter 03h, get (00h) and set (01h), the name as ASCII text.
 */
public class IPMIOEMHostNameCommand extends IPMICommand {

	public IPMIOEMHostNameCommand(IPMIInterface ipmiInterface) {
		super(ipmiInterface);
	}

	private IPMIMessage send(byte[] data) throws IPMIException {
		IPMIMessage ipmiMessage = new IPMIMessage();
		ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x68, data);
		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
		if (resMessage == null) {
			throw new IPMIException("Call hostNameCommand failed");
		}
		return resMessage;
	}

	/** set the host name; true when the BMC answered 00h */
	public boolean setIPMIHostName(String hostName) throws IPMIException {
		byte[] name = hostName.getBytes(StandardCharsets.US_ASCII);
		byte[] data = new byte[3 + name.length];
		data[0] = 0x04;
		data[1] = 0x01;//set
		data[2] = 0x03;//host name
		System.arraycopy(name, 0, data, 3, name.length);
		return send(data).completionCode == 0x00;
	}

	/** the host name */
	public String getIPMIHostName() throws IPMIException {
		IPMIMessage resMessage = send(new byte[] { 0x04, 0x00, 0x03 });
		if (resMessage.completionCode != 0x00) {
			throw ccode2Exception(resMessage);
		}
		return new String(resMessage.data, StandardCharsets.US_ASCII).trim();
	}
}
