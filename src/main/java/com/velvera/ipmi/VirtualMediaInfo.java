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

	/**
	 * The device and what it holds: status byte 0 is 0 for nothing, 1 for a floppy image, 2 for an image of a
	 * Windows share (SMB), the image's name after it (layout chosen here); other bytes are shown as they came.
	 */
	@Override
	public String toString(){
		StringBuffer sb = new StringBuffer();
		sb.append("Virtual Media Device ID = " + deviceID + "\n");
		String name = status.length > 1 ? new String(status, 1, status.length - 1) : "";
		if(status.length == 1 && status[0] == 0)
			sb.append("Status = Empty");
		else if(status.length > 1 && status[0] == 1)
			sb.append("Status = Floppy image (" + name + ")");
		else if(status.length > 1 && status[0] == 2)
			sb.append("Status = SMB image (" + name + ")");
		else
			sb.append("Status = " + ByteUtility.bytesToHex(status).trim());
		return sb.toString();
	}
}
