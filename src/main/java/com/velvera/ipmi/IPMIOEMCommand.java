package com.velvera.ipmi;

import java.util.Arrays;

/**
 * The vendor OEM commands of a server BMC (netFn 30h), and what the BMC tells of its board through standard
 * commands. Where the project names no number for a vendor command, the number used here is marked
 * "number chosen here"; a BMC without that command answers C1h, and the member reads as unanswered.
 */
public class IPMIOEMCommand extends IPMICommand {

	public IPMIOEMCommand(IPMIInterface ipmiInterface) {
		super(ipmiInterface);
	}

	/** the response data of a request the BMC answered with 00h; null for no answer or another completion code */
	private byte[] getData(byte netFnLun, byte cmd, byte[] data) {
		IPMIMessage ipmiMessage = new IPMIMessage();
		ipmiMessage.setCommandAndData(netFnLun, cmd, data);
		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
		if(resMessage == null || resMessage.completionCode != 0x00){
			return null;
		}
		return resMessage.data;
	}

	/** the response of a request the BMC answered; IPMIException when none came */
	private IPMIMessage sendOrThrow(byte netFnLun, byte cmd, byte[] data, String name) throws IPMIException {
		IPMIMessage ipmiMessage = new IPMIMessage();
		ipmiMessage.setCommandAndData(netFnLun, cmd, data);
		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
		if(resMessage == null){
			throw new IPMIException("Call " + name + " failed");
		}
		return resMessage;
	}

	//-------------------------------------------
	//  Board
	//-------------------------------------------

	/** the board ID: product ID of Get Device ID (App 06h/01h, response bytes 9-10), LSB first; null if unanswered */
	public byte[] getProductID() {
		byte[] data = getData((byte)0x18, (byte)0x01, null);//App: Get Device ID
		if(data == null || data.length < 11){
			return null;
		}
		return new byte[]{data[9], data[10]};
	}

	/** the board model: Board Product Name of FRU 0; null when the BMC has no readable FRU board area */
	public String getBoardModel() {
		FRUInfo fruInfo;
		try{
			fruInfo = new IPMIFRUCommand(ipmiInterface).getFRUData();
		} catch (IndexOutOfBoundsException e){
			return null;//malformed FRU
		}
		if(fruInfo == null || !fruInfo.fru.isBoardExist || fruInfo.fru.board.boardProductName == null){
			return null;
		}
		String model = new String(fruInfo.fru.board.boardProductName).trim();
		return (model.length() == 0) ? null : model;
	}

	/**
	 * A label for a board ID (LSB first, as getProductID gives it). The project holds no table of board IDs and
	 * model names, so the label is the ID itself, e.g. "(0961h)"; "N/A" without an ID.
	 */
	public static String getBoardModel(byte[] productID) {
		if(productID == null || productID.length < 2){
			return "N/A";
		}
		return "(" + ByteUtility.byteToHex(productID[1]) + ByteUtility.byteToHex(productID[0]) + "h)";
	}

	/** the web page of the board model: the project names no product web site, so there is none (null) */
	public String getBoardModelWebLink() {
		return null;
	}

	/**
	 * CPUID of CPU 0 read over PECI: Send Raw PECI (Intel ME, 2Eh/40h) with RdPkgConfig (A1h), index 0 (package
	 * identifier), parameter 0 (CPUID). Returns the PECI response: byte 0 its completion code (40h good), bytes 1-4
	 * the CPUID signature (EAX of leaf 1) LSB first.
	 */
	public byte[] getCPUID() throws IPMIException {
		byte[] data = new byte[11];
		data[0] = (byte)0x57;//Intel IANA
		data[1] = (byte)0x01;
		data[2] = (byte)0x00;
		data[3] = (byte)0x30;//PECI client address: CPU 0
		data[4] = (byte)0x05;//write length
		data[5] = (byte)0x05;//read length
		data[6] = (byte)0xA1;//RdPkgConfig
		data[7] = (byte)0x00;//host ID, retry
		data[8] = (byte)0x00;//index: package identifier
		data[9] = (byte)0x00;//parameter: CPUID
		data[10] = (byte)0x00;
		IPMIMessage resMessage = sendOrThrow((byte)0xB8, (byte)0x40, data, "getCPUID");
		if(resMessage.completionCode != 0x00){
			throw ccode2Exception(resMessage);
		}
		if(resMessage.data.length < 8){
			throw new IPMIException(resMessage, "Invalid Send Raw PECI response");
		}
		return Arrays.copyOfRange(resMessage.data, 3, 8);
	}

	/** turn the BMC's retry of ME recovery on or off (around a BIOS update): 30h/25h, number chosen here */
	public void setMERecoveryRetry(boolean enable) throws IPMIException {
		byte[] data = new byte[1];
		data[0] = (byte)(enable ? 0x01 : 0x00);
		IPMIMessage resMessage = sendOrThrow((byte)0xC0, (byte)0x25, data, "setMERecoveryRetry");
		if(resMessage.completionCode != 0x00){
			throw ccode2Exception(resMessage);
		}
	}

	/** the multi-node status of the system, response byte 0: 30h/26h, number chosen here */
	public int getMultinodeStatus() throws IPMIException {
		IPMIMessage resMessage = sendOrThrow((byte)0xC0, (byte)0x26, null, "getMultinodeStatus");
		if(resMessage.completionCode != 0x00){
			throw ccode2Exception(resMessage);
		}
		if(resMessage.data.length < 1){
			throw new IPMIException(resMessage, "Invalid multi-node status response");
		}
		return resMessage.data[0] & 0xFF;
	}

	/** the BMC's LAN type (byte 0) and LAN driver (byte 1): 30h/27h, number chosen here; null if unanswered */
	public byte[] getSIMxxLanDriver() {
		byte[] data = getData((byte)0xC0, (byte)0x27, null);
		if(data == null || data.length < 2){
			return null;
		}
		return data;
	}

	//-------------------------------------------
	//  Firmware and BIOS
	//-------------------------------------------

	/** the BMC firmware build date, ASCII like "Jun  5 2019": 30h/23h, number chosen here; null if unanswered */
	public byte[] getFirmwareBuild() {
		byte[] data = getData((byte)0xC0, (byte)0x23, null);
		return (data == null || data.length == 0) ? null : data;
	}

	/**
	 * the BIOS version, ASCII: System Firmware Version of Get System Info Parameters (App 06h/59h, parameter 01h,
	 * set 0: revision, set selector, encoding, string length, string); null if unanswered or empty
	 */
	public byte[] getBiosVer() {
		IPMIMessage resMessage = new IPMIMessagingCommand(ipmiInterface).getSystemInfoParametersCommand((byte)0x01);
		if(resMessage == null || resMessage.completionCode != 0x00 || resMessage.data.length < 5){
			return null;
		}
		int length = Math.min(resMessage.data[3] & 0xFF, resMessage.data.length - 4);
		return (length <= 0) ? null : Arrays.copyOfRange(resMessage.data, 4, 4 + length);
	}

	/** the BIOS build date, ASCII "MM/dd/yyyy": 30h/24h, number chosen here; null if unanswered */
	public byte[] getBiosDate() {
		byte[] data = getData((byte)0xC0, (byte)0x24, null);
		return (data == null || data.length == 0) ? null : data;
	}

	//-------------------------------------------
	//  System LAN
	//-------------------------------------------

	/** the number of system LAN ports, byte 0 of 30h/21h (Get System MAC Address); 0 if unanswered */
	public int getNumberOfMacBy3021() {
		byte[] data = getData((byte)0xC0, (byte)0x21, null);
		if(data == null || data.length < 7){
			return 0;
		}
		return data[0] & 0xFF;
	}

	/** the MAC address of system LAN1, the last 6 bytes of 30h/21h; null if unanswered */
	public byte[] getSystemMACAddress() {
		byte[] data = getData((byte)0xC0, (byte)0x21, null);
		if(data == null || data.length < 7){
			return null;
		}
		return Arrays.copyOfRange(data, data.length - 6, data.length);
	}

	/** the number of other system MAC addresses, byte 0 of 30h/22h (number chosen here); 0 if unanswered */
	public int getOtherSystemMacNumber() {
		byte[] data = getData((byte)0xC0, (byte)0x22, null);
		if(data == null || data.length < 1){
			return 0;
		}
		return Math.min(data[0] & 0xFF, (data.length - 1) / 6);
	}

	/** the other system MAC addresses, 6 bytes each, after byte 0 of 30h/22h (number chosen here); null if unanswered */
	public byte[] getOtherSystemMacAddress() {
		byte[] data = getData((byte)0xC0, (byte)0x22, null);
		if(data == null || data.length < 7){
			return null;
		}
		return Arrays.copyOfRange(data, 1, data.length);
	}

	//-------------------------------------------
	//  Fan
	//-------------------------------------------

	/** the fan speed mode (0 standard, 1 full, 2 optimal, 3 PUE2 optimal, 4 heavy IO, 5 PUE3 optimal): 30h/45h, data 00h */
	public byte getFANSpeedMode() throws IPMIException {
		byte[] data = new byte[1];
		data[0] = (byte)0x00;//get
		IPMIMessage resMessage = sendOrThrow((byte)0xC0, (byte)0x45, data, "getFANSpeedMode");
		if(resMessage.completionCode != 0x00){
			throw ccode2Exception(resMessage);
		}
		if(resMessage.data.length < 1){
			throw new IPMIException(resMessage, "Invalid fan speed mode response");
		}
		return resMessage.data[0];
	}

	/** the fan speed modes the BMC accepts, bit n for mode n: 30h/45h, data 02h, number chosen here */
	public byte getFANSpeedModeCapability() throws IPMIException {
		byte[] data = new byte[1];
		data[0] = (byte)0x02;//capability
		IPMIMessage resMessage = sendOrThrow((byte)0xC0, (byte)0x45, data, "getFANSpeedModeCapability");
		if(resMessage.completionCode != 0x00){
			throw ccode2Exception(resMessage);
		}
		if(resMessage.data.length < 1){
			throw new IPMIException(resMessage, "Invalid fan speed mode capability response");
		}
		return resMessage.data[0];
	}

	/** set the fan speed mode: 30h/45h, data 01h and the mode */
	public void setFANSpeedMode(byte mode) throws IPMIException {
		byte[] data = new byte[2];
		data[0] = (byte)0x01;//set
		data[1] = mode;
		IPMIMessage resMessage = sendOrThrow((byte)0xC0, (byte)0x45, data, "setFANSpeedMode");
		if(resMessage.completionCode != 0x00){
			throw ccode2Exception(resMessage);
		}
	}

	//-------------------------------------------
	//  Chassis
	//-------------------------------------------

	/** clear the chassis intrusion state: 30h/03h; true when the BMC answered 00h */
	public boolean clearChassisIntrusion() throws IPMIException {
		IPMIMessage resMessage = sendOrThrow((byte)0xC0, (byte)0x03, null, "clearChassisIntrusion");
		return resMessage.completionCode == 0x00;
	}

	/**
	 * whether the board has a UID LED: bit 6 (Chassis Identify command and state supported) of the misc. chassis
	 * state of Get Chassis Status (00h/01h); false if unanswered
	 */
	public boolean isUIDPresent() {
		byte[] data = getData((byte)0x00, (byte)0x01, null);//Chassis: Get Chassis Status
		return data != null && data.length > 2 && (data[2] & 0x40) != 0;
	}

	/** UID LED on: Chassis Identify (00h/04h), force on; true when the BMC answered 00h */
	public boolean enableUIDLED() throws IPMIException {
		byte[] data = new byte[2];
		data[0] = (byte)0x00;//interval, ignored when forced
		data[1] = (byte)0x01;//force identify on
		IPMIMessage resMessage = sendOrThrow((byte)0x00, (byte)0x04, data, "enableUIDLED");
		return resMessage.completionCode == 0x00;
	}

	/** UID LED off: Chassis Identify (00h/04h), interval 0; true when the BMC answered 00h */
	public boolean disableUIDLED() throws IPMIException {
		byte[] data = new byte[2];
		data[0] = (byte)0x00;//interval 0: off
		data[1] = (byte)0x00;//no force
		IPMIMessage resMessage = sendOrThrow((byte)0x00, (byte)0x04, data, "disableUIDLED");
		return resMessage.completionCode == 0x00;
	}

	/** clear the BMC's maintenance event log (MEL): 30h/28h, number chosen here; false if the BMC did not answer 00h */
	public boolean clearSyslog() {
		return getData((byte)0xC0, (byte)0x28, null) != null;
	}

	/** whether the CMM keeps a configuration it can back up and restore (and so sync to the other CMM): 30h/34h 18h, response byte 0 is 01h; number chosen here */
	public boolean isBackupAndRestoreFuncExist() throws IPMIException {
		byte[] data = new byte[1];
		data[0] = (byte)0x18;
		IPMIMessage resMessage = sendOrThrow((byte)0xC0, (byte)0x34, data, "isBackupAndRestoreFuncExist");
		return resMessage.completionCode == 0x00 && resMessage.data.length > 0 && resMessage.data[0] == 0x01;
	}

	/** sync the CMM's configuration to the other CMM, as KIRAConfiguration does it; true when the other CMM has it */
	public boolean syncCMMCoinfiguration() throws IPMIException {
		return new KIRAConfiguration(ipmiInterface).syncCMMConfiguration();
	}

	/** the MB CPLD update of the file uploaded (30h/A0h option 13): 30h/E1h 00h, response byte 0 is 40h or 04h once ready; number chosen here */
	public IPMIMessage calculateMCUUpdateStatus() throws IPMIException {
		return sendOrThrow((byte)0xC0, (byte)0xE1, new byte[]{0x00}, "calculateMCUUpdateStatus");
	}

	/** the MB CPLD update's progress: 30h/E1h 01h, response byte 0 the percentage; FFh no firmware, FEh invalid file, FDh failed; number chosen here */
	public IPMIMessage getCPLDUpdatePercentage() throws IPMIException {
		return sendOrThrow((byte)0xC0, (byte)0xE1, new byte[]{0x01}, "getCPLDUpdatePercentage");
	}
}
