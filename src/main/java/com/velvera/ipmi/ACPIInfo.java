package com.velvera.ipmi;

/**
 * The answer of App: Get ACPI Power State (IPMI 2.0, 20.7): the system and the device power
 * state, coded as in the Set ACPI Power State command (20.6).
 */
public class ACPIInfo {

	public byte systemState;//[6:0] ACPI system power state
	public byte deviceState;//[6:0] ACPI device power state

	/**
	 * @param raw the response data after the completion code: system power state, device power state
	 * @return the states, or null when the data is too short
	 */
	public static ACPIInfo fromRaw(byte[] raw){
		if(raw == null || raw.length < 2)
			return null;
		ACPIInfo acpiInfo = new ACPIInfo();
		acpiInfo.systemState = (byte)(raw[0] & 0x7F);
		acpiInfo.deviceState = (byte)(raw[1] & 0x7F);
		return acpiInfo;
	}

	public byte getSystemState() {
		return systemState;
	}

	/** the system power state's name, e.g. "S0/G0" */
	public String getSystemStateInfo(){
		switch(systemState){
		case 0x00:	return "S0/G0";
		case 0x01:	return "S1";
		case 0x02:	return "S2";
		case 0x03:	return "S3";
		case 0x04:	return "S4";
		case 0x05:	return "S5/G2";
		case 0x06:	return "S4/S5";
		case 0x07:	return "G3";
		case 0x08:	return "sleeping";
		case 0x09:	return "G1 sleeping";
		case 0x0A:	return "override";
		case 0x20:	return "Legacy On";
		case 0x21:	return "Legacy Off";
		case 0x2A:	return "Unknown";
		default:	return "Reserved(" + ByteUtility.byteToHex(systemState) + "h)";
		}
	}

	/** what the system power state means, e.g. "working" for S0/G0 */
	public String getSystemStateDescription(){
		switch(systemState){
		case 0x00:	return "working";
		case 0x01:	return "hardware context maintained, typically equates to processor/chip set clocks stopped";
		case 0x02:	return "typically equates to stopped clocks with processor/cache context lost";
		case 0x03:	return "typically equates to suspend-to-RAM";
		case 0x04:	return "typically equates to suspend-to-disk";
		case 0x05:	return "soft off";
		case 0x06:	return "soft off, cannot differentiate between S4 and S5";
		case 0x07:	return "mechanical off";
		case 0x08:	return "sleeping - cannot differentiate between S1-S3";
		case 0x09:	return "sleeping - cannot differentiate between S1-S4";
		case 0x0A:	return "S5 entered by override";
		case 0x20:	return "Legacy On (indicates On for system that don't support ACPI or have ACPI capabilities disabled)";
		case 0x21:	return "Legacy Soft-Off";
		case 0x2A:	return "system power state unknown";
		default:	return "reserved";
		}
	}

	/** the device power state's name, e.g. "D0" */
	public String getDeviceStateInfo(){
		switch(deviceState){
		case 0x00:	return "D0";
		case 0x01:	return "D1";
		case 0x02:	return "D2";
		case 0x03:	return "D3";
		case 0x2A:	return "Unknown";
		default:	return "Reserved(" + ByteUtility.byteToHex(deviceState) + "h)";
		}
	}
}
