package com.velvera.ipmi;

/**
 * The answer of the Raritan OEM Get Virtual Media Status command (netFn 3Ch, 50h) for one
 * virtual media device: the status bytes the BMC answered after the completion code.
 */
public class VirtualMediaInfo {

	public byte deviceID;
	public byte[] status;

	/**
	 * @param deviceID the virtual media device the status was asked for
	 * @param raw the response data after the completion code
	 */
	public static VirtualMediaInfo fromRaw(byte deviceID, byte[] raw){
		VirtualMediaInfo virtualMediaInfo = new VirtualMediaInfo();
		virtualMediaInfo.deviceID = deviceID;
		virtualMediaInfo.status = (raw == null) ? new byte[0] : raw;
		return virtualMediaInfo;
	}

	@Override
	public String toString(){
		StringBuffer sb = new StringBuffer();
		sb.append("Virtual Media Device ID = " + deviceID + "\n");
		sb.append("Status = " + ByteUtility.bytesToHex(status).trim());
		return sb.toString();
	}
}
