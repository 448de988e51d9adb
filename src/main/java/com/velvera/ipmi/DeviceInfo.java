package com.velvera.ipmi;

/**
 * Decoded Get Device ID response. fromRaw fills every field. An instance built only with this
 * constructor leaves the arrays null, so methods that index auxiliaryFirmwareRevisionInfo or raw
 * then throw NullPointerException.
 */
public class DeviceInfo {

	public byte deviceID;//Get Device ID Command
	public byte deviceRevision;//Get Device ID Command
	public byte firmwareRevision1;//Get Device ID Command
	public byte firmwareRevision2;//Get Device ID Command
	public byte IPMIVersion;//Get Device ID Command
	public byte additionalDeviceSupport;//Get Device ID Command
	public byte manufacturerID[];//Get Device ID Command//only 3 bytes
	public byte productID[];//Get Device ID Command//only 2 bytes
	public byte auxiliaryFirmwareRevisionInfo[];//Get Device ID Command
	public byte raw[];
	public boolean	usingAuxiliaryFWVesion;
	
	public DeviceInfo(){
		usingAuxiliaryFWVesion = false;
	}

	/**
	 * Parses data from the RES message and store them to a DeviceInfo object
	 * @param raw RES data returned from a GetDeviceIDCommand getDeviceIDCommand
	 * @return DeviceInfo object filled with parsed data or a null (the raw data is corrupted)
	 */
	public static DeviceInfo fromRaw(byte[] raw){
		// Eleven bytes is the fixed part: six single-byte fields, three bytes of manufacturer ID
		// and two of product ID. Shorter input yields null, and null input throws
		// NullPointerException.
		if(raw.length < 11)
			return null;

		DeviceInfo deviceInfo = new DeviceInfo();	
		int index = 0;

		deviceInfo.deviceID = raw[index];
		index++;
		deviceInfo.deviceRevision = raw[index];
		index++;
		deviceInfo.firmwareRevision1 = raw[index];
		index++;
		deviceInfo.firmwareRevision2 = raw[index];
		index++;
		deviceInfo.IPMIVersion = raw[index];
		index++;
		deviceInfo.additionalDeviceSupport = raw[index];
		index++;
		deviceInfo.manufacturerID = new byte[3];
		deviceInfo.productID = new byte[2];
		// This is allocated even when no auxiliary bytes are copied, so it then stays four zero
		// bytes rather than null.
		deviceInfo.auxiliaryFirmwareRevisionInfo = new byte[4];

		System.arraycopy(raw, index, deviceInfo.manufacturerID, 0, 3);
		index += 3;
		System.arraycopy(raw, index, deviceInfo.productID, 0, 2);
		index += 2;

		// Auxiliary info is copied only at exactly 15 bytes. Lengths 12 to 14, or above 15, keep
		// it zeroed and the flag false.
		if( raw.length == 15 ) {
			System.arraycopy(raw, index, deviceInfo.auxiliaryFirmwareRevisionInfo, 0, 4);
			deviceInfo.usingAuxiliaryFWVesion = true;
		}

		// This keeps the caller's array itself, so later changes to it show through raw and
		// toNM20ReadableString.
		deviceInfo.raw = raw;    
		return deviceInfo;
	}

	/**
	 * Convert a DeviceInfo object to a more human readable string
	 * @return String 
	 */
	public String toReadableString(){
		StringBuffer sb = new StringBuffer();
		// firmwareRevision1 is concatenated as a signed byte, so a value with bit 7 set prints
		// negative, e.g. 0x83 gives -125.
		sb.append("Firmware Revision  = " + firmwareRevision1 + "." + ByteUtility.byteToHex(firmwareRevision2)+ "\n");
		// Only 0x02 is named; every other version reads "Unknown".
		sb.append("IPMI Version       = " + (( IPMIVersion == 0x02) ? "2.0" : "Unknown") + "\n");
		sb.append("Manufacturer ID    = " + ByteUtility.bytesToHex(manufacturerID) + "\n");
		sb.append("product ID         = " + ByteUtility.bytesToHex(productID));
		return sb.toString();
	}
	
	/**
	 * This reads auxiliaryFirmwareRevisionInfo[0]; after fromRaw with a length other than 15, that
	 * byte is 0.
	 */
	public String toReadableStringWith3rdVersionNumber(){
		StringBuffer sb = new StringBuffer();
		sb.append("Firmware Revision  = " 
				+ firmwareRevision1 
				+ "." + ByteUtility.byteToHex(firmwareRevision2)
				+ "." + ByteUtility.byteToHex(auxiliaryFirmwareRevisionInfo[0])
				+ "\n");
		sb.append("IPMI Version       = " + (( IPMIVersion == 0x02) ? "2.0" : "Unknown") + "\n");
		sb.append("Manufacturer ID    = " + ByteUtility.bytesToHex(manufacturerID) + "\n");
		sb.append("product ID         = " + ByteUtility.bytesToHex(productID));
		return sb.toString();
	}
	
	/**
	 * Unlike toReadableStringWith3rdVersionNumber, the second part goes through bcdToInt instead
	 * of hex, and the third is the signed decimal of the first auxiliary byte.
	 */
	public String to3rdVersionNumber(){
		return (firmwareRevision1 
				+ "." + ByteUtility.bcdToInt(firmwareRevision2)
				+ "." + auxiliaryFirmwareRevisionInfo[0]);
	}

	@Override
	public String toString(){
		StringBuffer sb = new StringBuffer();
		sb.append("Device ID = " + ByteUtility.byteToHex(deviceID) + "h " + "\n");
		sb.append("Device Revision = " + ByteUtility.byteToHex(deviceRevision) + "h " + "\n");
		sb.append("Firmware Revision 1 = " + ByteUtility.byteToHex(firmwareRevision1) + "h " + "\n");
		sb.append("Firmware Revision 2 = " + ByteUtility.byteToHex(firmwareRevision2) + "h " + "\n");
		sb.append("IPMI Version = " + ByteUtility.byteToHex(IPMIVersion) + "h " + "\n");
		sb.append("Additional Device Support = " + ByteUtility.byteToHex(additionalDeviceSupport) + "h " + "\n");
		sb.append("Device Revision = " + ByteUtility.byteToHex(deviceRevision) + "h " + "\n");
		sb.append("Manufacturer ID = " + ByteUtility.bytesToHex(manufacturerID) + "h " + "\n");
		sb.append("product ID = " + ByteUtility.bytesToHex(productID) + "h " + "\n");
		sb.append("Auxiliary Firmware Revision Info = " + ByteUtility.bytesToHex(auxiliaryFirmwareRevisionInfo) + "h " + "\n");
		return sb.toString();
	}

	/**
	 * This indexes raw up to [14], so it needs a 15-byte response. fromRaw also accepts 11 to 14
	 * bytes, and those make this throw ArrayIndexOutOfBoundsException.
	 */
	public String toNM20ReadableString(){
		/* raw data format
			rec_buf[0] = device ID
			rec_buf[1] = Device Revision
			rec_buf[2] = Firmware Revision [7] device availability + [6:0] major revision number
			rec_buf[3] = Firmware Revision [7:4] minor revision number + [3:0] Release Month
			rec_buf[4] = IPMI version 
			rec_buf[5] = product support - [0] Sensor Device, [1] SDR Repository Device, [2] SEL Device, [3] FRU Inventory Device,
									 [4] IPMB Event Receiver, [5] IPMB Event Generator, [6] Bridge, [7] Chassis Device
			rec_buf[6] = Manufactory Id - LS bytes
			rec_buf[7] = Manufactory Id
			rec_buf[8] = Manufactory Id - MS bytes
			rec_buf[9] = product Id - LS bytes
			rec_buf[10]= product Id - MS bytes
			rec_buf[11]= Protocol Version
						 [7:4] - DCMI Version -> 0x0 = not implemented/enabled,0x1 = DCMI Revision 1.0,0x2 = DCMI Revision 1.1,0x3 = DCMI Revision 1.5,other = reserved for other DCMI revisions
						 [3:0] - Intel NM IPMI interface version
			rec_buf[12]= NM Boot Loader Revision ([7:4] - major revision number, [3:0] - minor revision number)
			rec_buf[13]= NM Boot Loader Revision ([7:4] - Release Month, [3:0] - Release Day)
			rec_buf[14]= Build Number ([7:6] - RFC, [5:4] - Build, [1:0] - Image)
		*/
		StringBuffer sb = new StringBuffer();
		sb.append("Device ID         = " + ByteUtility.byteToHex(raw[0]) + "h " + ((raw[0] == 0x50) ? "(Intel Management Engine)" : "") + " \n");
		sb.append("Firmware Version  = "+
				(byte)(raw[2] & 0x7F)+ "."+ //major

				(byte)((raw[3] & 0xF0)>>4) + "."+ //minor

				(byte)(raw[3] & 0x0F) + "."+

				((byte)((raw[12] & 0xff)>>4) == 0 ? 
				"":Byte.valueOf((byte)((raw[12] & 0xff)>>4)))				

				+ (byte)(raw[12] & 0x0F)+ //Revision 

				(byte)((raw[13] & 0xff)>>4) + "\n"); 

		sb.append("IPMI Version      = " + (( raw[4] == 0x02) ? "2.0" : "Unknown") + "\n");
		sb.append("Manufacturer ID   = " + ByteUtility.bytesToHex(manufacturerID) + "\n");

		// The platform name is keyed on the low product ID byte only; the high byte raw[10] is not
		// consulted.
		switch ((byte)raw[9]) {
		case 0x00:	sb.append("product ID Minor Ver = Tylersburg platform \n");			
			break;
		case 0x01:	sb.append("product ID Minor Ver = Bromolow platform \n");			
			break;
		case 0x02:	sb.append("product ID Minor Ver = Romley platform \n");			
			break;
		case 0x03:	sb.append("product ID Minor Ver = Denlow platform \n");			
			break;
		case 0x04:	sb.append("product ID Minor Ver = Brickland platform \n");			
			break;
		case 0x05:	sb.append("product ID Minor Ver = Grantley platform \n");			
			break;
		case 0x06:	sb.append("product ID Minor Ver = Grangeville platform \n");			
			break;
		case 0x07:	sb.append("product ID Minor Ver = Groveport Self Boot platform \n");			
			break;
		case 0x08:	sb.append("product ID Minor Ver = Groveport Leverage Boot platform \n");			
			break;
		case 0x09:	sb.append("product ID Minor Ver = Greenlow platform \n");			
			break;	
		case 0x0A:	sb.append("product ID Minor Ver = Purley platform \n");			
			break;	
		case 0x0B:	sb.append("product ID Minor Ver = Harrisonville platform \n");			
			break;
		case 0x0C:	sb.append("product ID Minor Ver = Purley-EPO platform \n");			
			break;		
		case 0x0D:	sb.append("product ID Minor Ver = Monte Vista platform \n");			
			break;							
		case 0x0E:	sb.append("product ID Minor Ver = Bakerville platform \n");			
			break;						
		case 0x0F:	sb.append("product ID Minor Ver = Whitley platform \n");			
			break;						
		case 0x10:	sb.append("product ID Minor Ver = Mehlow platform \n");			
			break;						
		default:	sb.append("product ID Minor Ver = unknown platform \n");
		}


		//-------------------implement DCMI-NM v4 -----------------start
		if( raw[11] != 0x13)
		{			
			// This whole protocol-version block is skipped when raw[11] is exactly 0x13. A nibble
			// value not listed below leaves the label with nothing after it.
			sb.append("Implemented DCMI version = ");

			if((byte)(raw[11] & 0xF0) == (byte)(0x00) ) {
				sb.append(" DCMI not implemented/enabled");
			}
			if((byte)(raw[11] & 0xF0) == (byte)(0x10) ) { 
				sb.append(" DCMI Revision 1.0");
			}
			if((byte)(raw[11] & 0xF0) == (byte)(0x20) ) {
				sb.append(" DCMI Revision 1.1");
			}
			if((byte)(raw[11] & 0xF0) == (byte)(0x30) ) {
				sb.append(" DCMI Revision 1.5");
			}												
			sb.append("\n");

			sb.append("Implemented Intel NM IPMI interface version = ");
			if((byte)(raw[11] & 0x0F) == (byte)(0x00) ) {
				sb.append(" Intel NM not implemented/enabled");
			}
			if((byte)(raw[11] & 0x0F) == (byte)(0x01) ) {  
				sb.append(" NM Revision v1.5");
			}
			if((byte)(raw[11] & 0x0F) == (byte)(0x02) ) {
				sb.append(" NM Revision v2.0");
			}
			if((byte)(raw[11] & 0x0F) == (byte)(0x03) ) {
				sb.append(" NM Revision v3.0");
			}
			if((byte)(raw[11] & 0x0F) == (byte)(0x04) ) {
				sb.append(" NM Revision v4.0");
			}					
			sb.append("\n");	

		}
		//-------------------implement DCMI-NM v4 -----------------end

		// Image Flag [1:0]
		switch ((int)(raw[14] & 0x03)) {
		// Only bits 1:0 of raw[14] are used, so only the value 3 reaches the default.
		case 0x0:	sb.append("Image Flag = recovery image \n");			
			break;
		case 0x1:	sb.append("Image Flag = operational image 1 \n");			
			break;
		case 0x2:	sb.append("Image Flag = operational image 2 \n");			
			break;		
		default:	sb.append("Image Flag = unspecified \n");
		}

		// Dumps the full stored response, including any bytes past index 14.
		sb.append("raw  = " + ByteUtility.bytesToHex(raw) + "\n");

		// device availability bit set: firmware update or recovery boot-loader mode
		if((byte)(firmwareRevision1 & 0x80) == (byte)(0x80) ) {				

			// The test reads the firmwareRevision1 field, not raw[2]. The two agree after fromRaw,
			// but setFirmwareRevision1 can make them differ.
			sb.append("\n");
			sb.append("!!! Firmware is in following status !!!\n");
			sb.append("1. Device firmware update or self-initialization in progress \n");
			sb.append("2. Firmware in the recovery boot-loader mode \n");
		}		


		return sb.toString();
	}



	//Setter

	public void setDeviceID(byte deviceID) {
		this.deviceID = deviceID;
	}


	public void setDeviceRevision(byte deviceRevision) {
		this.deviceRevision = deviceRevision;
	}


	public void setFirmwareRevision1(byte firmwareRevision1) {
		this.firmwareRevision1 = firmwareRevision1;
	}


	public void setFirmwareRevision2(byte firmwareRevision2) {
		this.firmwareRevision2 = firmwareRevision2;
	}


	public void setAdditionalDeviceSupport(byte additionalDeviceSupport) {
		this.additionalDeviceSupport = additionalDeviceSupport;
	}


	/**
	 * This stores the caller's array without copying; the other array setters and getters likewise
	 * share the array.
	 */
	public void setManufacturerID(byte[] manufacturerID) {
		this.manufacturerID = manufacturerID;
	}


	public void setProductID(byte[] productID) {
		this.productID = productID;
	}


	public void setAuxiliaryFirmwareRevisionInfo(
			byte[] auxiliaryFirmwareRevisionInfo) {
		this.auxiliaryFirmwareRevisionInfo = auxiliaryFirmwareRevisionInfo;
	}


	public void setIPMIVersion(byte iPMIVersion) {
		IPMIVersion = iPMIVersion;
	}

	//Getter

	public byte getDeviceID() {
		return deviceID;
	}


	public byte getDeviceRevision() {
		return deviceRevision;
	}


	public byte getFirmwareRevision1() {
		return firmwareRevision1;
	}


	public byte getFirmwareRevision2() {
		return firmwareRevision2;
	}


	public byte getAdditionalDeviceSupport() {
		return additionalDeviceSupport;
	}


	public byte[] getManufacturerID() {
		return manufacturerID;
	}


	public byte[] getProductID() {
		return productID;
	}


	public byte[] getAuxiliaryFirmwareRevisionInfo() {
		return auxiliaryFirmwareRevisionInfo;
	}


	public byte getIPMIVersion() {
		return IPMIVersion;
	}

	/**
	 * Just for test
	 * @param args
	 */
	public static void main(String args[] ){	

		byte[] raw = {(byte) 0x50, (byte) 0x01, (byte) 0x03, (byte) 0x04, (byte) 0x02, (byte) 0x21, (byte) 0x57, (byte) 0x01, (byte) 0x00, (byte) 0x03, (byte) 0x0B, (byte) 0x02, (byte) 0x29, (byte) 0x10, (byte) 0x01};
		StringBuffer sb = new StringBuffer();

		sb.append("Firmware Version  = "+
				(byte)(raw[2] & 0x7F)+ "."+ //major

				(byte)((raw[3] & 0xF0)>>4) + "."+ //minor

				(byte)(raw[3] & 0x0F) + "."+

				((byte)((raw[12] & 0xff)>>4) == 0 ?
						"":Byte.valueOf((byte)((raw[12] & 0xff)>>4)))

				+ (byte)(raw[12] & 0x0F)+ //Revision

				(byte)((raw[13] & 0xff)>>4) + "\n");

		System.out.println(sb.toString());

	}
}
