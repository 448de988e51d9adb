package com.velvera.ipmi;

/**
 * The answer of App: Get Session Info (IPMI 2.0, 22.20) for one session: the first six
 * bytes after the completion code, which every channel type returns.
 */
public class SessionInfo {

	public byte sessionHandle;//00h: no active session at the index asked for
	public byte numberOfPossibleActiveSession;//[5:0]
	public byte numberOfCurrentlyActiveSession;//[5:0]
	public byte userID;//[5:0]
	public byte privilegeLevel;//[3:0] operating privilege
	public byte sessionProtocol;//[7:4] of the channel byte: 0h IPMI v1.5, 1h IPMI v2.0/RMCP+
	public byte channelNumber;//[3:0] of the channel byte

	/**
	 * @param raw the response data after the completion code; a session that is not active
	 * may answer only the handle and the two counts
	 * @return the session's info, or null when the data is too short
	 */
	public static SessionInfo fromRaw6Bytes(byte[] raw){
		if(raw == null || raw.length < 3)
			return null;
		SessionInfo sessionInfo = new SessionInfo();
		sessionInfo.sessionHandle = raw[0];
		sessionInfo.numberOfPossibleActiveSession = (byte)(raw[1] & 0x3F);
		sessionInfo.numberOfCurrentlyActiveSession = (byte)(raw[2] & 0x3F);
		if(raw.length >= 6){
			sessionInfo.userID = (byte)(raw[3] & 0x3F);
			sessionInfo.privilegeLevel = (byte)(raw[4] & 0x0F);
			sessionInfo.sessionProtocol = (byte)((raw[5] & 0xF0) >> 4);
			sessionInfo.channelNumber = (byte)(raw[5] & 0x0F);
		}
		return sessionInfo;
	}

	public byte getSessionHandle() {
		return sessionHandle;
	}

	public byte getNumberOfCurrentlyActiveSession() {
		return numberOfCurrentlyActiveSession;
	}

	public byte getUserID() {
		return userID;
	}

	@Override
	public String toString(){
		String privilege;
		switch(privilegeLevel){
		case IPMIInterfaceConfig.PRIVILEGE_CALLBACK:		privilege = "Callback";			break;
		case IPMIInterfaceConfig.PRIVILEGE_USER:			privilege = "User";				break;
		case IPMIInterfaceConfig.PRIVILEGE_OPERATOR:		privilege = "Operator";			break;
		case IPMIInterfaceConfig.PRIVILEGE_ADMINISTRATOR:	privilege = "Administrator";	break;
		case IPMIInterfaceConfig.PRIVILEGE_OEM:				privilege = "OEM Proprietary";	break;
		default:	privilege = "Reserved";
		}
		StringBuffer sb = new StringBuffer();
		sb.append("Session Handle = " + ByteUtility.byteToHex(sessionHandle) + "h\n");
		sb.append("Number of Possible Active Sessions = " + numberOfPossibleActiveSession + "\n");
		sb.append("Number of Currently Active Sessions = " + numberOfCurrentlyActiveSession + "\n");
		sb.append("User ID = " + userID + "\n");
		sb.append("Privilege Level = " + privilege + "\n");
		sb.append("Session Protocol = " + (sessionProtocol == 1 ? "IPMI v2.0/RMCP+" : "IPMI v1.5") + "\n");
		sb.append("Channel Number = " + channelNumber);
		return sb.toString();
	}
}
