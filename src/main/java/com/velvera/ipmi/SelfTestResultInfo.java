package com.velvera.ipmi;

/**
 * The answer of App: Get Self Test Results (IPMI 2.0, 20.4): the result code and its detail byte.
 */
public class SelfTestResultInfo {

	public byte result;//55h no error, 56h not implemented, 57h corrupted or inaccessible data or devices, 58h fatal hardware error
	public byte detail;//57h: the failures bitfield; 58h and device-specific codes: device-specific

	/**
	 * @param raw the response data after the completion code
	 * @return the result, or null when the data is too short
	 */
	public static SelfTestResultInfo fromRaw(byte[] raw){
		if(raw == null || raw.length < 2)
			return null;
		SelfTestResultInfo selfTestResultInfo = new SelfTestResultInfo();
		selfTestResultInfo.result = raw[0];
		selfTestResultInfo.detail = raw[1];
		return selfTestResultInfo;
	}

	@Override
	public String toString(){
		StringBuffer sb = new StringBuffer();
		sb.append("Self Test Result = " + ByteUtility.byteToHex(result) + "h ");
		switch(result){
		case 0x55:
			sb.append("(No error. All Self Tests Passed.)");
			break;
		case 0x56:
			sb.append("(Self Test function not implemented in this controller.)");
			break;
		case 0x57:
			sb.append("(Corrupted or inaccessible data or devices)");
			if((detail & 0x80) != 0)
				sb.append("\n Cannot access SEL device.");
			if((detail & 0x40) != 0)
				sb.append("\n Cannot access SDR Repository.");
			if((detail & 0x20) != 0)
				sb.append("\n Cannot access BMC FRU device.");
			if((detail & 0x10) != 0)
				sb.append("\n IPMB signal lines do not respond.");
			if((detail & 0x08) != 0)
				sb.append("\n SDR Repository empty.");
			if((detail & 0x04) != 0)
				sb.append("\n Internal Use Area of BMC FRU corrupted.");
			if((detail & 0x02) != 0)
				sb.append("\n Controller update 'boot block' firmware corrupted.");
			if((detail & 0x01) != 0)
				sb.append("\n Controller operational firmware corrupted.");
			break;
		case 0x58:
			sb.append("(Fatal hardware error, detail " + ByteUtility.byteToHex(detail) + "h)");
			break;
		case (byte)0xFF:
			sb.append("(Reserved)");
			break;
		default:
			sb.append("(Device-specific internal failure, detail " + ByteUtility.byteToHex(detail) + "h)");
		}
		return sb.toString();
	}
}
