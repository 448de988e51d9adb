/*
 * Reads and drives power-supply modules over I2C/PMBus through IPMI master write-read requests,
 * routed by the current bus ID and slave address fields. Detection methods probe fixed address
 * lists and store the addresses that answer. The getAll and getAllFRU methods then collect
 * readings into the inner snapshot classes, and those classes decode and format the values. The
 * FRU, battery-pack, VRM and configuration-flash helpers use the same send path with other
 * addresses and byte layouts. Many methods overwrite busID, slaveAddr, slaveAddrFRU or psuIndex as
 * a side effect, so later calls on the same instance use whatever address was set last.
 */
package com.velvera.ipmi;

import com.velvera.ipmi.text.pmbusStatus.Status;
import com.velvera.ipmi.text.pmbusStatus.StatusManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * 
 * Send I2C PmBus command
 * 
 */

public class IPMII2CPMBusCommand extends IPMICommand {

	/**
	 * Does every bus transaction. setIPMIInterface must be used to change the interface so that
	 * this object and the outer command stay on the same interface.
	 */
	IPMIMessagingCommand ipmiMessageCommand;

	// PMBus info
	byte busID = 0;
	/**
	 * PMBus addresses in the order the detection loops probe them. Because each probe writes
	 * slaveAddr, slaveAddr holds the last entry (0xB6) after a full scan. Each 0x7X address and
	 * the 0xBX address at the same position map to the same "PS n" name.
	 */
	public byte[] slaveAddrs = { 0x78, 0x7a, 0x7c, 0x7e, (byte) 0xB0,
			(byte) 0xB2, (byte) 0xB4, (byte) 0xB6 };
	/**
	 * Filled only when a detection scan finds at least one address. An empty scan keeps the
	 * previous value, which is null before the first successful scan.
	 */
	byte[] availableSlaveAddrs;
	/**
	 * Target of sendPMBusCommand and of the VRM and configuration-flash commands. The FRU address
	 * is derived from it: minus 0x10 for 0xBX addresses and minus 0x08 in checkFRU.
	 */
	byte slaveAddr;
	/**
	 * Maps a Byte address to its display name. Only the one-argument constructor fills this map
	 * and the two below it; the other constructors leave all three null.
	 */
	HashMap slaveAddrsToModuleName;
	
	/**
	 * Sent only in OEM PSU-info requests, that is when isUseOEMPsuCmd is set. In plain master
	 * write-read mode it has no effect.
	 */
	byte psuIndex;
	/**
	 * Number of PSU index sets that detectSlaveAddressWithPsuIndex iterates. matchPsuIndex assigns
	 * indices only for sets 0 and 1.
	 */
	int psuSet = 2;
	/**
	 * Parallel to availableSlaveAddrs after detectSlaveAddressWithPsuIndex: entry i is the index
	 * that made address i answer.
	 */
	byte[] availablePsuIndexs;
	
	/**
	 * Switches sendPMBusCommand from master write-read to the OEM PSU-info request. It also
	 * switches the serial, module and revision readers from byte-per-command reads to single block
	 * reads.
	 */
	public boolean isUseOEMPsuCmd = false;

	// PMBus Fru info
	public byte[] slaveAddrsFRU = { 0x70, 0x72, 0x74, 0x76, (byte) 0xA0,
			(byte) 0xA2, (byte) 0xA4, (byte) 0xA6 };
	/**
	 * Addresses whose FRU status byte has bit 7 clear, set by detectSlaveAddressFRU.
	 */
	byte[] availableSlaveAddrsFRU;
	/**
	 * Target of sendFRUCommand. isB0Addr, replaceMODULE_SN_REVISION_fromFRU and checkFRU overwrite
	 * it from slaveAddr.
	 */
	byte slaveAddrFRU;
	HashMap slaveAddrsFruToModuleName;

	// PMBus Fru BBP info
	public byte[] slaveAddrsFRUBBP = { 0x70, 0x72, 0x74, 0x76 };
	/**
	 * Addresses whose battery-pack status has bit 7 or bit 6 set, set by detectSlaveAddressFRUBBP.
	 */
	byte[] availableSlaveAddrsFRUBBP;
	/**
	 * Target of every sendFRUBBPCommand call: status, 32-byte reads, discharge settings and raw
	 * writes.
	 */
	byte slaveAddrFRUBBP;
	HashMap slaveAddrsFruBBPToModuleName;

	/**
	 * Holds the firmware-upload command codes for the address given at construction. Only the
	 * (interface, bus, address) constructor creates it, so the firmware-update methods need an
	 * instance built that way. A later setSlaveAddr does not change these codes.
	 */
	public PSUBootLoader bootLoader;

	/**
	 * Read by PMBusHealth.toFormatedString, which appends the per-group status description when
	 * this is set.
	 */
	public boolean isShowPWSFullStatus;
	/**
	 * Passed as the isSimple flag to the status description when the full status is shown.
	 */
	public boolean isSimpleStatus;
	
	/**
	 * Model substrings whose status byte getStatus_old_PS decodes instead of the standard bit
	 * layout. The match is by substring, so a longer model name that contains one of these also
	 * counts.
	 */
	String[] noneStandardSMCPowerSupplies = {
			"PWS-721P",
			"PWS-703P",
			"PWS-704P",
			"PWS-1K41P",
			"PWS-1K41F",
			"PWS-1K21P",
			"PWS-1K62P",
			"PWS-504P-RR",
			"PWS-920P-1R",
			"PWS-1K11P"
	};
	

	/**
	 * Leaves busID at 0 and slaveAddr unset, and creates no boot loader. Callers detect or set the
	 * bus and address before sending anything.
	 */
	public IPMII2CPMBusCommand(IPMIInterface ipmiInterface) {
		super(ipmiInterface);
		ipmiMessageCommand = new IPMIMessagingCommand(ipmiInterface);

		slaveAddrsToModuleName = new HashMap();
		slaveAddrsFruToModuleName = new HashMap();
		slaveAddrsFruBBPToModuleName = new HashMap();

		slaveAddrsToModuleName.put(new Byte((byte) 0xB0), "PS 1");
		slaveAddrsToModuleName.put(new Byte((byte) 0xB2), "PS 2");
		slaveAddrsToModuleName.put(new Byte((byte) 0xB4), "PS 3");
		slaveAddrsToModuleName.put(new Byte((byte) 0xB6), "PS 4");
		slaveAddrsToModuleName.put(new Byte((byte) 0x78), "PS 1");
		slaveAddrsToModuleName.put(new Byte((byte) 0x7a), "PS 2");
		slaveAddrsToModuleName.put(new Byte((byte) 0x7c), "PS 3");
		slaveAddrsToModuleName.put(new Byte((byte) 0x7e), "PS 4");

		slaveAddrsFruToModuleName.put(new Byte((byte) 0x70), "PS 1");
		slaveAddrsFruToModuleName.put(new Byte((byte) 0x72), "PS 2");
		slaveAddrsFruToModuleName.put(new Byte((byte) 0x74), "PS 3");
		slaveAddrsFruToModuleName.put(new Byte((byte) 0x76), "PS 4");
		slaveAddrsFruToModuleName.put(new Byte((byte) 0xA0), "PS 1");
		slaveAddrsFruToModuleName.put(new Byte((byte) 0xA2), "PS 2");
		slaveAddrsFruToModuleName.put(new Byte((byte) 0xA4), "PS 3");
		slaveAddrsFruToModuleName.put(new Byte((byte) 0xA6), "PS 4");

		slaveAddrsFruBBPToModuleName.put(new Byte((byte) 0x70), "BBP 1");
		slaveAddrsFruBBPToModuleName.put(new Byte((byte) 0x72), "BBP 2");
		slaveAddrsFruBBPToModuleName.put(new Byte((byte) 0x74), "BBP 3");
		slaveAddrsFruBBPToModuleName.put(new Byte((byte) 0x76), "BBP 4");
	}

	/**
	 * Updates both the inherited field and the messaging command. Setting only one would send
	 * requests through a different interface than the one this object reports.
	 */
	public void setIPMIInterface(IPMIInterface ipmiInterface) {
		this.ipmiInterface = ipmiInterface;
		this.ipmiMessageCommand.setIPMIInterface(ipmiInterface);
	}

	/**
	 * Targets one known address and PSU index directly. The name maps and bootLoader stay null, so
	 * the name getters and firmware methods are not usable on this instance.
	 */
	public IPMII2CPMBusCommand(IPMIInterface ipmiInterface, byte busID,
			byte slaveAddr, byte psuIndex) {
		super(ipmiInterface);
		ipmiMessageCommand = new IPMIMessagingCommand(ipmiInterface);
		this.busID = busID;
		this.slaveAddr = slaveAddr;
		this.psuIndex = psuIndex;
	}

	public byte[] getAvailablePsuIndexs(){
		return availablePsuIndexs;
	}
	
	/**
	 * Only affects requests made while isUseOEMPsuCmd is true.
	 */
	public void setPsuIndex(byte psuIndex) {
		this.psuIndex = psuIndex;
	}

	/**
	 * The only constructor that builds a PSUBootLoader. Its command codes are fixed by slaveAddr
	 * here: 0x7X addresses get one set and all other addresses the other.
	 */
	public IPMII2CPMBusCommand(IPMIInterface ipmiInterface, byte busID,
			byte slaveAddr) {
		super(ipmiInterface);
		ipmiMessageCommand = new IPMIMessagingCommand(ipmiInterface);
		this.busID = busID;
		this.slaveAddr = slaveAddr;
		this.bootLoader = new PSUBootLoader(slaveAddr);
	}

	/**
	 * No retry: any nonzero completion code becomes an IPMIException at once.
	 */
	public byte[] sendPMBusCommand(byte readCount, byte[] dataToWrite)
			throws Exception {
		return sendPMBusCommand(readCount, dataToWrite, false);
	}

	/**
	 * 
	 * Send command to PMBus
	 * 
	 * @param readCount
	 *            : the byte length of the response
	 * @param dataToWrite
	 *            : byte array of data to write to PMBus
	 * @param retry
	 *            : if return 0x83 as CC, retry 3 times.
	 * @return byte array of the reponse
	 * @throws Exception
	 */
	public byte[] sendPMBusCommand(byte readCount, byte[] dataToWrite,
			boolean retry) throws Exception {
		// Counts responses with completion code 0x83. The request runs at most three times, with a
		// 500 ms pause after the first and second failures. Example: 0x83, 0x83, 0x83 gives count
		// 1, 2, 3 and throws on the third.
		int count = 0;

		while (true) {
			IPMIMessage resMessage = null;
			// Both branches send the same readCount and dataToWrite. The OEM request also carries
			// psuIndex, so the PSU index chosen during detection matters only here.
			if (this.isUseOEMPsuCmd) {
				resMessage = ipmiMessageCommand.getOEMGetPSUInfoCommand(
						psuIndex, (byte) busID, (byte) slaveAddr, readCount, dataToWrite);
			} else {
				resMessage = ipmiMessageCommand.masterWriteReadCommand(busID,
						slaveAddr, readCount, dataToWrite);
			}
			// A null message means the request itself failed, as opposed to the device returning a
			// completion code. It is never retried.
			if (resMessage == null) {
				throw new IPMIException(
						"Call MasterWriteReadCommand failed (PMBus)");
			}

			if (resMessage.completionCode == 0) {
				return resMessage.data;
			}

			// Any code other than 0x83 fails at once, and so does 0x83 when retry is false. The
			// exception text comes from the completion-code string table.
			if (resMessage.completionCode != (byte) 0x83 || !retry) {
				throw new IPMIException(GlobalDefine.getCompletionCodeString(
						resMessage.completionCode));
			}

			count++;

			if (count >= 3) {
				throw new IPMIException(
					"Call MasterWriteReadCommand failed (PMBus)");
			}
			
			// An interrupt is ignored and the next attempt starts early.
			try {
				Thread.sleep(500);
			} catch ( InterruptedException ie ) {	}
		}
	}

	/**
	 * Probes whether the OEM PSU-info request is supported, always with PSU index 1 and address
	 * 0x78 on the current bus. The psuIndex and slaveAddr fields are ignored. Code 0 returns true
	 * at once, three 0x83 results return true, three 0xCC or 0xC1 results return false, and any
	 * other code throws. One counter is shared across these codes, so a mix such as 0xCC, 0x83,
	 * 0xC1 returns false on the third response.
	 */
	public boolean checkOEMGetPSUInfoCommand(byte readCount, byte[] dataToWrite)
			throws Exception {
		
		int count = 0;
		while (true) {
			IPMIMessage resMessage = null;
			byte psuInx = (byte) 1;
			byte slaveAddress = (byte) 0x78;
			resMessage = ipmiMessageCommand.getOEMGetPSUInfoCommand(
					psuInx, (byte) busID, (byte) slaveAddress, readCount, dataToWrite);
			if (resMessage == null) {
				throw new IPMIException(
						"Call CheckOEMGetPSUInfoCommand failed (PMBus)");
			}

			if (resMessage.completionCode == 0) {
				return true;
			}

			if (resMessage.completionCode != (byte) 0x83) {
				if ( resMessage.completionCode == (byte)0xCC ) {
					count ++;
					if (count >= 3) {
						return false;
					}
					
					try {
						Thread.sleep(500);
					} catch ( InterruptedException ie ) {	}
					
				} else if ( resMessage.completionCode == (byte)0xFFFFFFC1 ) {
					count ++;
					if (count >= 3) {
						return false;
					}					
					try {
						Thread.sleep(500);
					} catch ( InterruptedException ie ) {	}
				} else { 					
					throw new IPMIException(GlobalDefine.getCompletionCodeString(
						resMessage.completionCode));
				}
			} else {
				count ++;
				if (count >= 3) {
					return true;
				}
				
				try {
					Thread.sleep(500);
				} catch ( InterruptedException ie ) {	}
			}
		}		
	}

	/**
	 * Single attempt at slaveAddrFRU on the current bus. Callers such as isB0Addr and
	 * detectSlaveAddressFRU must set slaveAddrFRU first.
	 */
	public byte[] sendFRUCommand(byte readCount, byte[] dataToWrite)
			throws Exception {
		IPMIMessage resMessage = ipmiMessageCommand.masterWriteReadCommand(
				busID, slaveAddrFRU, readCount, dataToWrite);
		if (resMessage == null) {
			throw new IPMIException(
					"Call MasterWriteReadCommand failed (FRU)");
		}

		if (resMessage.completionCode == 0) {
			return resMessage.data;
		} else {
			throw new IPMIException(GlobalDefine.getCompletionCodeString(
					resMessage.completionCode));
		}
	}

	/**
	 * Single attempt at slaveAddrFRUBBP, the battery-pack address.
	 */
	public byte[] sendFRUBBPCommand(byte readCount, byte[] dataToWrite)
			throws Exception {
		IPMIMessage resMessage = ipmiMessageCommand.masterWriteReadCommand(
				busID, slaveAddrFRUBBP, readCount, dataToWrite);
		if (resMessage == null) {
			throw new IPMIException(
					"Call MasterWriteReadCommand failed (BBP)");
		}

		if (resMessage.completionCode == 0) {
			return resMessage.data;
		} else {
			throw new IPMIException(GlobalDefine.getCompletionCodeString(
					resMessage.completionCode));
		}
	}

	/**
	 * Retries up to three times, and only on completion code 0x83, with no pause between attempts.
	 * Any other code prints the console line and throws at once. After three 0x83 results it
	 * prints the same line and throws the 0x83 string.
	 */
	public byte[] sendVRMUpdateCommandByStep(byte readCount, byte[] dataToWrite)
			throws Exception {
		int count = 0;

		// Holds the last 0x83 seen, so the final exception reports that code.
		byte result = (byte) 0x83;
		while (count < 3) {

			IPMIMessage resMessage = ipmiMessageCommand.masterWriteReadCommand(
					busID, slaveAddr, readCount, dataToWrite);
			if (resMessage == null) {
				throw new IPMIException(
						"Call MasterWriteReadCommand failed (VRM)");
			}

			if (resMessage.completionCode == 0) {
				return resMessage.data;
			}

			if (resMessage.completionCode != (byte) 0x83) {
				System.out
						.println("255 = update/verify failed to complete (hex code 0xff: error 38 cause early exit)");
				throw new IPMIException(GlobalDefine.getCompletionCodeString(
						resMessage.completionCode));
			} else {
				count++;
				result = resMessage.completionCode;
			}
		}
		System.out
				.println("255 = update/verify failed to complete (hex code 0xff: error 38 cause early exit)");
		throw new IPMIException(GlobalDefine.getCompletionCodeString(result));
	}

	/**
	 * Sets and returns busID from the system GUID reported by the BMC. The GUID class checks run
	 * in order and the first match wins; a GUID matching none of them gives bus 7. The detect
	 * methods treat busID 0 as not detected, so one of them should run after this or after
	 * setBusID.
	 */
	public byte detectBusID() {
		byte[] guid = ipmiMessageCommand.getSystemGUID();
		if (IPMIMessagingCommand.isPepperconGUID(guid)) {
			// Pepperroni
			busID = 5;
		} else if (IPMIMessagingCommand.isPepperconNoneKVMGUID(guid)) {
			// Pepperroni none KVM
			busID = 5;
		} else if (IPMIMessagingCommand.isSIMBL(guid)){
			busID = 5;
		} else if (IPMIMessagingCommand.isCB3GUID(guid)) {
			// CB3
			busID = 3;
		} else if (IPMIMessagingCommand.isSAS3_946E90GUID(guid)) {
			// 946E90
			busID = 23;
		} else if (IPMIMessagingCommand.isMicroBladeCMMGUID(guid)) {
			busID = 23;
		} else
			busID = 7;
		return busID;
	}

	/**
	 * 
	 * @param slaveAddr
	 * @return true, if you can send vout_mode pmbus command to the specific
	 *         slave addr respond. false, if vout_mode pmbus command is failed
	 */
	public boolean checkIfPMBusSlaveAddrWorks(byte slaveAddr) {
		// False unless VOUT_MODE returns something other than 0xff; an exception also counts as
		// not working.
		boolean isWork = false;
		// Overwrites busID as a side effect, so any bus set earlier with setBusID is replaced by
		// the GUID-based value.
		detectBusID();

		// Backup original slave Address
		byte backupSlaveAddr = this.slaveAddr;
		// Swaps in the address under test for one VOUT_MODE read. It is restored afterwards on
		// both the success and the exception path, so the caller's target does not change.
		this.slaveAddr = slaveAddr;

		try {
			byte result = getVOUT_MODE();
			if (result != (byte) 0xff) {
				isWork = true;
			}
		} catch (Exception ex) {
			isWork = false;
		}

		this.slaveAddr = backupSlaveAddr;
		return isWork;
	}

	/**
	 * Probes each entry of slaveAddrs with a VOUT_MODE read and keeps the ones that answer with
	 * something other than 0xff. A read that throws is skipped. slaveAddr is left at the last
	 * probed address, not at one that answered.
	 */
	public void detectSlaveAddress() {
		if (busID == 0) {
			return;
		}

		Vector temp = new Vector();
		for (int i = 0; i < slaveAddrs.length; i++) {
			slaveAddr = slaveAddrs[i];
			try {
				byte result = getVOUT_MODE();
				if (result != (byte) 0xff) {
					temp.add(new Byte(slaveAddrs[i]));
				}
			} catch (Exception ex) {
			}
		}

		if (temp.size() != 0) {
			availableSlaveAddrs = new byte[temp.size()];
			for (int i = 0; i < temp.size(); i++) {
				availableSlaveAddrs[i] = ((Byte) temp.get(i)).byteValue();
			}
		}
	}
	
	/**
	 * Maps an address pair and a set number to an OEM PSU index. Set 0 gives 1 to 4 for the four
	 * pairs, set 1 gives 5 and 6 for the first two pairs only, and every other combination gives
	 * null. Example: (1, 0xB2) returns 6, and (1, 0x7c) returns null.
	 */
	public Byte matchPsuIndex(int psuSet, byte slaveAddr) {
		Byte psuIndexVal = null;
		switch ( slaveAddr ) {			
		case 0x78:
		case (byte) 0xB0: 
			if (psuSet == 0) {   // P1
				psuIndexVal = (byte) 1;
			} else if (psuSet == 1) {  // P2
				psuIndexVal = (byte) 5;
			}
			break;
			
		case 0x7a:
		case (byte) 0xB2: 
			if (psuSet == 0) {   // P1
				psuIndexVal = (byte) 2;
			} else if (psuSet == 1) {  // P2
				psuIndexVal = (byte) 6;
			}
			break;
			
		case 0x7c:
		case (byte) 0xB4: 
			if (psuSet == 0) {   // P1
				psuIndexVal = (byte) 3;
			}
			break;
			
		case 0x7e:
		case (byte) 0xB6: 
			if (psuSet == 0) {   // P1
				psuIndexVal = (byte) 4;
			}
			break;
			
		default: 
			break;			
		}
		return psuIndexVal;				
	}
	
	/**
	 * For every set from 0 to psuSet-1 and every address with an index, this sets slaveAddr and
	 * psuIndex and reads VOUT_MODE. A thrown read gets one more try after 500 ms. An address can
	 * answer in both sets, so availableSlaveAddrs may hold it twice, for example 0x78 with index 1
	 * and 0x78 with index 5. The index array stays parallel to it. slaveAddr and psuIndex end at
	 * the last probed pair.
	 */
	public void detectSlaveAddressWithPsuIndex() {
		if (busID == 0) {
			return;
		}

		Vector temp = new Vector();
		Vector temp1 = new Vector();
		for (int x=0; x<psuSet; x++) {
			for (int i = 0; i < slaveAddrs.length; i++) {
				Byte psuIndexVal = matchPsuIndex(x, slaveAddrs[i]);
				
				if ( psuIndexVal != null ) {										
					slaveAddr = slaveAddrs[i];
					psuIndex = psuIndexVal;
					try {
						byte result = getVOUT_MODE();
						if (result != (byte) 0xff) {
							temp.add(new Byte(slaveAddrs[i]));
							temp1.add(new Byte(psuIndex));
						}
					} catch (Exception ex) {
						try {
							Thread.sleep(500);
							byte result = getVOUT_MODE();
							if (result != (byte) 0xff) {
								temp.add(new Byte(slaveAddrs[i]));
								temp1.add(new Byte(psuIndex));
							}				
						} catch ( Exception e ) {
							
						}
					}					
				}
			}
		}
		
		// Both arrays are replaced together only when something answered. An empty scan keeps the
		// previous arrays.
		if (temp.size() != 0) {
			availableSlaveAddrs = new byte[temp.size()];
			availablePsuIndexs = new byte[temp1.size()];
			for (int i = 0; i < temp.size(); i++) {
				availableSlaveAddrs[i] = ((Byte) temp.get(i)).byteValue();
				availablePsuIndexs[i] = ((Byte) temp1.get(i)).byteValue();
			}
		}
	}
	
	/**
	 * Uses a one-byte read of code 0x20, the same command getVOUT_MODE sends.
	 */
	public boolean checkOEMGetPSUInfoCommand() throws Exception {
		byte readCount = 1;
		byte[] dataToWrite = { (byte) 0x20 }; 
		boolean result = checkOEMGetPSUInfoCommand(readCount, dataToWrite);
		return result;
	}

	/**
	 * @return 20h - VOUT_MODE; FF means the pmbus command has failed
	 */
	public byte getVOUT_MODE() throws Exception {
		// A single-byte read. detectSlaveAddress and checkIfPMBusSlaveAddrWorks treat a returned
		// 0xff as no device.
		byte readCount = 1;
		byte[] dataToWrite = { (byte) 0x20, };
		byte[] result = this.sendPMBusCommand(readCount, dataToWrite);
		return result[0];
	}

	/**
	 * 
	 * @return 00h - Status Byte
	 * @throws Exception
	 * 
	 */
	public byte getStatusByte() throws Exception {
		// Reads a single byte of code 0x78 at the current address, without retry.
		byte readCount = 1;
		byte[] dataToWrite = { (byte) 0x78, };
		byte[] result = this.sendPMBusCommand(readCount, dataToWrite);
		return result[0];
	}

	/**
	 * 
	 * @return 01h - Status High Byte of the 2-byte status word
	 * @throws Exception
	 * 
	 */
	public byte getStatusHighByte() throws Exception {
		// Reads two bytes of code 0x79 and returns only the second byte received; the first is
		// dropped. getStatus_B0Addr_PM1_2 decodes this byte.
		byte readCount = 2;
		byte[] dataToWrite = { (byte) 0x79, };
		byte[] result = this.sendPMBusCommand(readCount, dataToWrite);
		return result[1];
	}

	/**
	 * @return the byte at returnIndex of the status detail response
	 */
	public byte getStatusDetail(byte readCount, byte cmdCode, int returnIndex) throws Exception {
		// Generic one-command read used through PMBusHealth.getStatusDetailByte. returnIndex must
		// be below the length of the data returned, or the array access throws.
		byte[] dataToWrite = { cmdCode, };
		byte[] result = this.sendPMBusCommand(readCount, dataToWrite);
		return result[returnIndex];
	}

	/**
	 * 
	 * @return 88h - Read input Voltage
	 * @throws Exception
	 * 
	 */
	// TYPE: linear11
	// UNIT: volts
	public byte[] readACInputVoltage() throws Exception {
		// All the two-byte readers below return the raw bytes undecoded. PMBusHealth decodes them
		// later, mostly with linearDataFormat.
		byte readCount = 2;
		byte[] dataToWrite = { (byte) 0x88, };
		return this.sendPMBusCommand(readCount, dataToWrite);
	}

	public byte[] readACInputCurrent() throws Exception {
		byte readCount = 2;
		byte[] dataToWrite = { (byte) 0x89, };
		return this.sendPMBusCommand(readCount, dataToWrite);
	}

	public byte[] readDC12VOutputVoltage() throws Exception {
		byte readCount = 2;
		byte[] dataToWrite = { (byte) 0x8B, };
		return this.sendPMBusCommand(readCount, dataToWrite);
	}

	public byte[] readDC12VOutputCurrent() throws Exception {
		byte readCount = 2;
		byte[] dataToWrite = { (byte) 0x8C, };
		return this.sendPMBusCommand(readCount, dataToWrite);
	}

	public byte[] readTemperature1() throws Exception {
		byte readCount = 2;
		byte[] dataToWrite = { (byte) 0x8D,
				};
		return this.sendPMBusCommand(readCount, dataToWrite);
	}

	public byte[] readTemperature2() throws Exception {
		byte readCount = 2;
		byte[] dataToWrite = { (byte) 0x8E,
				};
		return this.sendPMBusCommand(readCount, dataToWrite);
	}

	public byte[] readFan1() throws Exception {
		byte readCount = 2;
		byte[] dataToWrite = { (byte) 0x90, };
		return this.sendPMBusCommand(readCount, dataToWrite);
	}

	public byte[] readFan2() throws Exception {
		byte readCount = 2;
		byte[] dataToWrite = { (byte) 0x91, };
		return this.sendPMBusCommand(readCount, dataToWrite);
	}

	// TYPE: linear11
	// UNIT: watts
	public byte[] readDC12VOutputPower() throws Exception {
		// Kept undecoded here; PMBusHealth.getDC12VOutputPower decodes it with the unsigned linear
		// format.
		byte readCount = 2;
		byte[] dataToWrite = { (byte) 0x96, };
		return this.sendPMBusCommand(readCount, dataToWrite);
	}

	public byte[] readACInputPower() throws Exception {
		byte readCount = 2;
		byte[] dataToWrite = { (byte) 0x97, };
		return this.sendPMBusCommand(readCount, dataToWrite);
	}

	/**
	 * The only single-value reader that asks for 0x83 retries.
	 */
	public byte[] getPMBusRevision() throws Exception {
		byte readCount = 1;
		byte[] dataToWrite = { (byte) 0x98, };
		return this.sendPMBusCommand(readCount, dataToWrite, true);
	}

	/**
	 * In OEM mode one 15-byte block read is done. Otherwise this returns null when isB0Addr is
	 * true, since that module's identity comes from its FRU in getAll. For other addresses it
	 * reads one byte from each of 15 consecutive command codes. A byte equal to 0xff or 0x00 is
	 * left as zero in the result, and any failed read throws out of the method.
	 */
	public byte[] getPWSSerialNumber() throws Exception {
		if (isUseOEMPsuCmd) {
			return getPWSSerialNumberUseOEMCmd();
		} else {
			if (isB0Addr()) {
				return null;
			}
			byte[] commands = { (byte) 0xD0,
					(byte) 0xD1, (byte) 0xD2, (byte) 0xD3, (byte) 0xD4,
					(byte) 0xD5, (byte) 0xD6, (byte) 0xD7, (byte) 0xD8,
					(byte) 0xD9, (byte) 0xDA, (byte) 0xDB, (byte) 0xDC,
					(byte) 0xDD, (byte) 0xDE, };
			byte readCount = 1;
			byte[] result = new byte[commands.length];
			for (int i = 0; i < commands.length; i++) {
				byte[] dataToWrite = { commands[i], };
				byte[] r = this.sendPMBusCommand(readCount, dataToWrite, true);
				// Reply bytes 0xff and 0x00 are both treated as no character.
				if (r[0] != (byte) 0xff && r[0] != (byte) 0x00
						&& r.length != 0) {
					result[i] = r[0];
				}
			}
			return result;
		}
	}

	/**
	 * Same scheme as getPWSSerialNumber, over 13 codes. A failure on the last code, 0xEC, is
	 * skipped and leaves that position zero, while a failure on any other code is rethrown.
	 */
	public byte[] getPWSModuleNumber() throws Exception {
		if (isUseOEMPsuCmd) {
			return getPWSModuleNumberUseOEMCmd();
		} else {
			if (isB0Addr()) {
				return null;
			}
			byte[] commands = { (byte) 0xE0,
					(byte) 0xE1, (byte) 0xE2, (byte) 0xE3, (byte) 0xE4,
					(byte) 0xE5, (byte) 0xE6, (byte) 0xE7, (byte) 0xE8,
					(byte) 0xE9, (byte) 0xEA, (byte) 0xEB, (byte) 0xEC, };
			byte readCount = 1;
			byte[] result = new byte[commands.length];
			for (int i = 0; i < commands.length; i++) {
				byte[] dataToWrite = { commands[i], };
				byte[] r;
				try {
					r = this.sendPMBusCommand(readCount, dataToWrite, true);

				} catch (Exception e) {
					if (dataToWrite[0] == (byte) 0xEC) {
						continue;
					} else {
						throw e;
					}
				}
				if (r[0] != (byte) 0xff && r[0] != (byte) 0x00
						&& r.length != 0) {
					result[i] = r[0];
				}
			}
			return result;
		}
	}

	/**
	 * Six codes read one byte each, without 0x83 retry, unlike the serial and module readers.
	 */
	public byte[] getPWSRevision() throws Exception {
		if (isUseOEMPsuCmd) {
			return getPWSRevisionUseOEMCmd();
		} else {
			if (isB0Addr()) {
				return null;
			}
			byte[] commands = { (byte) 0xF0,
					(byte) 0xF1, (byte) 0xF2, (byte) 0xF3, (byte) 0xF4,
					(byte) 0xF5, };
			byte readCount = 1;
			byte[] result = new byte[commands.length];
			for (int i = 0; i < commands.length; i++) {
				byte[] dataToWrite = { commands[i], };
				byte[] r = this.sendPMBusCommand(readCount, dataToWrite);
				if (r[0] != (byte) 0xff && r[0] != (byte) 0x00
						&& r.length != 0) {
					result[i] = r[0];
				}
			}
			return result;
		}
	}

	/**
	 * OEM block reads return the whole field in one request. Here it is 15 bytes starting at the
	 * first serial code.
	 */
	public byte[] getPWSSerialNumberUseOEMCmd() throws Exception {
		byte readCount = 15;
		byte[] dataToWrite = { (byte) 0xD0, };
		return this.sendPMBusCommand(readCount, dataToWrite, true);
	}

	public byte[] getPWSModuleNumberUseOEMCmd() throws Exception {
		byte readCount = 13;
		byte[] dataToWrite = { (byte) 0xE0, };
		return this.sendPMBusCommand(readCount, dataToWrite, true);
	}

	/**
	 * The five-byte revision block is trimmed of zero bytes by ByteUtility.arrayTrimZero before it
	 * is returned.
	 */
	public byte[] getPWSRevisionUseOEMCmd() throws Exception {
		byte readCount = 5;
		byte[] dataToWrite = { (byte) 0xF0, };
		byte[] result = this.sendPMBusCommand(readCount, dataToWrite, true);
		byte[] newResult = ByteUtility.arrayTrimZero(result);
		return newResult;
	}

	/**
	 * PMBusHealth.isDCInput decodes this flag from three of its high bits.
	 */
	public byte getInputTypeFlag() throws Exception {
		byte readCount = 1;
		byte[] dataToWrite = { (byte) 0xFC, };
		byte[] result = this.sendPMBusCommand(readCount, dataToWrite);
		return result[0];
	}

	/// Beginning of Firmware Update Operations
	/**
	 * enterFWUpdateMode() -> sends the "FWUPLOAD" command with mode set to 1.
	 * setMFR_FWUPLOAD() -> writes to the PSU's flash. exitFWUpdateMode() ->
	 * sends the "FWUPLOAD" command with mode set to 0.
	 */

	/**
	 * Get the FWUPLOAD_HW_COMPATIBILITY
	 * 
	 * @return the stream of bytes
	 */
	public byte[] getMFR_HW_COMPATIBILITY() throws Exception {
		// The command code comes from bootLoader, so this fails with a NullPointerException on
		// instances built without the boot-loader constructor. The same holds for every MFR_
		// method below except getMFR_REVISION.
		byte readCount = 2;
		byte[] dataToWrite = { bootLoader.getMFR_HW_COMPATIBILITY(), };
		byte[] result = this.sendPMBusCommand(readCount, dataToWrite);
		return result;
	}

	/**
	 * Get the FWUPLOAD_CAPABILITY
	 * 
	 * @return the type of the FWUPLOAD_CAPABILITY
	 */
	public byte getMFR_FWUPLOAD_CAPABILITY() throws Exception {
		byte readCount = 1;
		byte[] dataToWrite = { bootLoader.getMFR_FWUPLOAD_CAPABILITY(), };
		byte[] result = this.sendPMBusCommand(readCount, dataToWrite);
		return result[0];
	}

	/**
	 * Enter the FW update mode
	 */
	public void enterFWUpdateMode() throws Exception {
		// Writes mode 1 through setMFR_FWUPLOAD_MODE. The block writes of setMFR_FWUPLOAD depend
		// on the module being in this mode.
		setMFR_FWUPLOAD_MODE((byte) 1);
	}

	/**
	 * Exit the FW update mode
	 */
	public void exitFWUpdateMode() throws Exception {
		// Writes mode 0, which the firmware-upload Javadoc above describes as returning the module
		// to normal operation.
		setMFR_FWUPLOAD_MODE((byte) 0);
	}

	/**
	 * setMFR_FWUPLOAD_MODE sets the FWUPLOAD_MODE to the value passed into the
	 * method - should be sent in the order of which the FWUPLOAD is performed
	 * The main purpose of this command is: 1. Enter and exit update mode.
	 * --->>>>Entering update will allow you to write firmware to the PSU's
	 * flash and exiting will take the PSU out of update mode and back to being
	 * a regular PSU again.
	 * 
	 * @param mode
	 *            the mode that should be set for FW update
	 */
	public void setMFR_FWUPLOAD_MODE(byte mode) throws Exception {
		// A zero read count makes this a pure write of two bytes: the mode command code followed
		// by the mode value.
		byte readCount = 0;
		// Layout is [code, mode]. For example, entering update mode at a 0x7X address sends F8 01.
		byte[] dataToWrite = new byte[2];
		dataToWrite[0] = bootLoader.getMFR_FWUPLOAD_MODE();
		dataToWrite[1] = mode;
		this.sendPMBusCommand(readCount, dataToWrite);

	}

	/**
	 * Get the FWUPLOAD_MODE
	 * 
	 * @return the type of the FWUPLOAD_MODE
	 */
	public byte getMFR_FWUPLOAD_MODE() throws Exception {
		// Reads back the current mode with a one-byte read of the same code that
		// setMFR_FWUPLOAD_MODE writes.
		byte readCount = 1;
		byte[] dataToWrite = new byte[1];
		dataToWrite[0] = bootLoader.getMFR_FWUPLOAD_MODE();
		byte[] result = this.sendPMBusCommand(readCount, dataToWrite);
		return result[0];
	}

	/**
	 * setMFR_FWUPLOAD() sends the FW Update data. This data is the data that
	 * is written to the PSU's flash.
	 * 
	 * @param data
	 *            - Bin data read from the bin file needs to be sent via block
	 *            write. This second fw upload stage will assume that the FW
	 *            UPLOAD mode is set to 1 to enter update mode.
	 */
	public void setMFR_FWUPLOAD(byte[] data) throws Exception {
		// Prepends the upload command code to the chunk and sends it as one write. A chunk of n
		// bytes becomes n+1 bytes on the bus, all in a single request with no retry.
		byte readCount = 0;
		byte[] dataToWrite = new byte[data.length + 1];
		dataToWrite[0] = bootLoader.getMFR_FWUPLOAD();
		System.arraycopy(data, 0, dataToWrite, 1, data.length);
		this.sendPMBusCommand(readCount, dataToWrite);
	}

	/**
	 * Get the FWUPLOAD_STATUS
	 * 
	 * @return the type of the FWUPLOAD_STATUS
	 */
	public byte getMFR_FWUPLOAD_STATUS() throws Exception {
		// One-byte read of the upload status code, to check progress after chunks are written.
		byte readCount = 1;
		byte[] dataToWrite = { bootLoader.getMFR_FWUPLOAD_STATUS(), };
		byte[] result = this.sendPMBusCommand(readCount, dataToWrite);
		return result[0];
	}

	/**
	 * Get the FW Revision of the PSU
	 * 
	 * @return the stream of bytes representing the FW Revision
	 */
	public byte[] getMFR_FW_REVISION() throws Exception {
		// Reads 5 bytes and returns the 3 bytes at positions 1 to 3, dropping the first and the
		// last.
		byte readCount = 5;
		byte[] dataToWrite = { bootLoader.getMFR_FW_REVISION(), };
		byte[] result = this.sendPMBusCommand(readCount, dataToWrite);
		byte[] r = new byte[readCount - 2];
		System.arraycopy(result, 1, r, 0, r.length);
		return r;
	}

	/**
	 * Get the model number of the PSU
	 * 
	 * @return the Model number string
	 */
	public byte[] getMFR_MODEL() throws Exception {
		// Reads 14 bytes and returns a 12-byte array. The first reply byte is a length: if it is
		// 12 or less, that many following bytes are copied and the rest stay zero; otherwise 12
		// are copied. Example: a length of 9 gives 9 model bytes and 3 zeros.
		byte readCount = 14;
		byte[] dataToWrite = { bootLoader.getMFR_MODEL(), };
		byte[] result = this.sendPMBusCommand(readCount, dataToWrite);
		byte[] r = new byte[readCount - 2];
		// the first byte of the response is the byte count of the model
		if (result[0] <= 12) {
			System.arraycopy(result, 1, r, 0, result[0]);
		} else {
			System.arraycopy(result, 1, r, 0, r.length);
		}
		return r;
	}

	/**
	 * Get the revision of the PSU
	 * 
	 * @return the stream of bytes representing the revision
	 */
	public byte[] getMFR_REVISION() throws Exception {
		// Uses fixed code 0x9B rather than a boot-loader code, so it works without bootLoader. It
		// reads 8 bytes and returns the 6 after the first.
		byte readCount = 8;
		byte[] dataToWrite = { (byte) 0x9B, };
		byte[] result = this.sendPMBusCommand(readCount, dataToWrite);
		byte[] r = new byte[readCount - 2];
		System.arraycopy(result, 1, r, 0, r.length);
		return r;
	}

	/**
	 * Each reading is taken on its own: a failure leaves its value at default and its is* flag
	 * false, and the next reading still runs. The order matters at the end. The FRU overrides need
	 * pwsModuleNumber, and the 1K62P rule needs the output voltage already read.
	 */
	@SuppressWarnings("unused")
	public PMBusHealth getAll() throws Exception {
		PMBusHealth pmBusHealth = new PMBusHealth();
		try {
			pmBusHealth.VOUT_MODE = getVOUT_MODE();
			pmBusHealth.isVOUT_MODE = true;
		} catch (Exception ce) {
		}
		delay();

		try {
			pmBusHealth.statusByte = getStatusByte();
			pmBusHealth.isStatusByte = true;
		} catch (Exception ce) {
		}
		delay();

		try {
			pmBusHealth.statusHighByte = getStatusHighByte();
			pmBusHealth.isStatusHighByte = true;
		} catch (Exception ce) {
		}
		delay();

		try {
			pmBusHealth.acInputVoltage = readACInputVoltage();
			pmBusHealth.isAcInputVoltage = true;
		} catch (Exception ce) {
		}
		delay();

		try {
			pmBusHealth.acInputCurrent = readACInputCurrent();
			pmBusHealth.isAcInputCurrent = true;
		} catch (Exception ce) {
		}
		delay();

		try {
			pmBusHealth.dc12VOutputVoltage = readDC12VOutputVoltage();
			pmBusHealth.isDc12VOutputVoltage = true;
		} catch (Exception ce) {
		}
		delay();

		try {
			pmBusHealth.dc12VOutputCurrent = readDC12VOutputCurrent();
			pmBusHealth.isDc12VOutputCurrent = true;
		} catch (Exception ce) {
		}
		delay();

		try {
			pmBusHealth.temperature1 = readTemperature1();
			pmBusHealth.isTemperature1 = true;
		} catch (Exception ce) {
		}
		delay();

		try {
			pmBusHealth.temperature2 = readTemperature2();
			pmBusHealth.isTemperature2 = true;
		} catch (Exception ce) {
		}
		delay();

		try {
			pmBusHealth.fan1 = readFan1();
			pmBusHealth.isFan1 = true;
		} catch (Exception ce) {
		}
		delay();

		try {
			pmBusHealth.fan2 = readFan2();
			pmBusHealth.isFan2 = true;
		} catch (Exception ce) {
		}
		delay();

		try {
			pmBusHealth.dc12VOutputPower = readDC12VOutputPower();
			pmBusHealth.isDc12VOutputPower = true;
		} catch (Exception ce) {
		}
		delay();

		try {
			pmBusHealth.acInputPower = readACInputPower();
			pmBusHealth.isAcInputPower = true;
		} catch (Exception ce) {
		}
		delay();

		try {
			pmBusHealth.pmBusRevision = getPMBusRevision();
			pmBusHealth.isPmBusRevision = true;
		} catch (Exception ce) {
		}
		delay();
		
		try {
			pmBusHealth.pwsSerialNumber = getPWSSerialNumber();
			pmBusHealth.isPwsSerialNumber = true;
		} catch (Exception ce) {
		}
		delay();

		try {
			pmBusHealth.pwsModuleNumber = getPWSModuleNumber();
			pmBusHealth.isPwsModuleNumber = true;
		} catch (Exception ce) {
		}
		delay();

		try {
			pmBusHealth.pwsRevision = getPWSRevision();
			pmBusHealth.isPwsRevision = true;
		} catch (Exception ce) {
		}
		delay();

		try {
			pmBusHealth.inputType = getInputTypeFlag();
			pmBusHealth.isInputType = true;
		} catch (Exception ce) {
		}
		delay();
		
		// Fills the per-group status map through the StatusManager built with this snapshot. A
		// failure leaves statusInsts null.
		try {
			pmBusHealth.statusInsts = pmBusHealth.statusManager.getAllStatusFromPMBus();
		} catch ( Exception e) {
			
		}


		// For a 0xBX module whose FRU reports present, the model, serial and revision come from
		// the FRU instead. Exceptions from this FRU read are not caught and leave getAll.
		if (isB0Addr() && !isUseOEMPsuCmd) {
			replaceMODULE_SN_REVISION_fromFRU(pmBusHealth);
		}		
		// isB0Addr runs again here and repeats its FRU read. A non-0xBX module whose model text
		// lacks "PWS" gets a FRU lookup at slaveAddr minus 8; checkFRU returns quietly on
		// IPMIException.
		if (!isB0Addr() && pmBusHealth.isPwsModuleNumber
				&& new String(pmBusHealth.pwsModuleNumber).indexOf("PWS") == -1) {			
			checkFRU(pmBusHealth);
		}
		
		// For 1K62P models the status byte is replaced by a value derived from output voltage:
		// above 10.0 V becomes 0x01, otherwise 0x00. This reads dc12VOutputVoltage, so that field
		// must be filled.
		if ( pmBusHealth.isPwsModuleNumber 
			&& new String(pmBusHealth.pwsModuleNumber).indexOf("1K62P") != -1 ) {
			if ( pmBusHealth.getDC12VOutputVoltage() > 10.0 ) {
				pmBusHealth.statusByte = 0x01;
			} else {
				pmBusHealth.statusByte = (byte)0x00;
			}			
		}
		

		return pmBusHealth;
	}

	/**
	 * Sleeps 0 ms between reads in getAll and getAllFRU.
	 */
	public void delay() {
		try {
			Thread.sleep(0);
		} catch (InterruptedException ie) {
		}
	}
	
	/**
	 * True only for 0xB0, 0xB2, 0xB4 or 0xB6 when the FRU at the address 0x10 lower answers with
	 * status bit 7 clear. Example: 0xB2 sets slaveAddrFRU to 0xA2. A status of 0x80 or a failed
	 * read gives false. slaveAddrFRU is changed even when false is returned, and each call is one
	 * bus read.
	 */
	public boolean isB0Addr() {
		if (this.slaveAddr == (byte) 0xB0 || this.slaveAddr == (byte) 0xB2
				|| this.slaveAddr == (byte) 0xB4
				|| this.slaveAddr == (byte) 0xB6) {
			this.slaveAddrFRU = (byte) (this.slaveAddr - (byte) 0x10);
			try {
				byte b = readStatusByFRU();
				if ((byte) (b & 0x80) == (byte) 0x80) {
					return false;
				} else {
					return true;
				}
			} catch (Exception fe) {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Reads FRU bytes 0 to 0xC3 one at a time at offsets that equal the loop index, into a
	 * 256-byte buffer whose tail stays zero. It then parses the buffer and copies the product
	 * name, serial and version. When parsing yields no FRU info, all three fields get the same
	 * "PSU FRU Error" bytes. Read failures propagate.
	 */
	public void replaceMODULE_SN_REVISION_fromFRU(
			PMBusHealth pmbusHealth) throws Exception {
		this.slaveAddrFRU = (byte) (this.slaveAddr - (byte) 0x10);

		byte[] fruRaw = new byte[0x100];
		byte readCount = 0x01;
		for (int i = 0; i < 0xC4 / readCount; i++) {

			byte[] dataToWrite = { (byte) (i * readCount) };
			byte[] tempRaw = sendFRUCommand(readCount, dataToWrite);
			System.arraycopy(tempRaw, 0, fruRaw, (i * readCount), readCount);
		}

		BBPHealth fruData = new BBPHealth();
		fruData.fromRaw(fruRaw);
		if (fruData.fruInfo == null) {
			byte[] temp = new String("PSU FRU Error").getBytes();
			pmbusHealth.pwsModuleNumber = temp;
			pmbusHealth.pwsSerialNumber = temp;
			pmbusHealth.pwsRevision = temp;
			return;
		}
		pmbusHealth.pwsModuleNumber = fruData.fruInfo.fru.product.productName;
		pmbusHealth.pwsSerialNumber = fruData.fruInfo.fru.product.productSerialNumber;
		pmbusHealth.pwsRevision = fruData.fruInfo.fru.product.productVersion;
	}
	
	/**
	 * Same FRU read as above but at slaveAddr minus 0x08, for example 0x7A to 0x72. An
	 * IPMIException during reading, a parse exception or a missing FRU info all return without
	 * touching pmbusHealth. Other exception types from reading still propagate.
	 */
	public void checkFRU(PMBusHealth pmbusHealth) throws Exception{
		this.slaveAddrFRU = (byte) (this.slaveAddr - (byte) 0x08);

		byte[] fruRaw = new byte[0x100];
		byte readCount = 0x01;
		try {
			for (int i = 0; i < 0xC4 / readCount; i++) {
	
				byte[] dataToWrite = { (byte) (i * readCount) };
				byte[] tempRaw = sendFRUCommand(readCount, dataToWrite);
				System.arraycopy(tempRaw, 0, fruRaw, (i * readCount), readCount);
			}
		} catch (IPMIException e) {
			return;
		}

		BBPHealth fruData = new BBPHealth();
		try {
			fruData.fromRaw(fruRaw);
		} catch (Exception e) {
			return;
		}
		if (fruData.fruInfo == null) {
			return;
		}
		pmbusHealth.pwsModuleNumber = fruData.fruInfo.fru.product.productName;
		pmbusHealth.pwsSerialNumber = fruData.fruInfo.fru.product.productSerialNumber;
		pmbusHealth.pwsRevision = fruData.fruInfo.fru.product.productVersion;
	}
	
	
	/**
	 * Keeps each FRU address whose status byte has bit 7 clear, which is the inverse of the BBP
	 * scan. slaveAddrFRU ends at the last probed address, 0xA6.
	 */
	public void detectSlaveAddressFRU() {
		if (busID == 0) {
			return;
		}

		Vector temp = new Vector();
		for (int i = 0; i < slaveAddrsFRU.length; i++) {
			slaveAddrFRU = slaveAddrsFRU[i];
			try {
				byte b = readStatusByFRU();
				if ((byte) (b & 0x80) != (byte) 0x80) {
					temp.add(new Byte(slaveAddrsFRU[i]));
				}
			} catch (Exception ex) {
				
			}
		}

		if (temp.size() != 0) {
			availableSlaveAddrsFRU = new byte[temp.size()];
			for (int i = 0; i < temp.size(); i++) {
				availableSlaveAddrsFRU[i] = ((Byte) temp.get(i)).byteValue();
			}
		}
	}

	/**
	 * Offset 0x0C of the FRU device gives the status byte that the FRU and 0xBX checks test for
	 * bit 7.
	 */
	public byte readStatusByFRU() throws Exception {
		byte readCount = 1;
		byte[] dataToWrite = { (byte) 0x0C, };
		byte[] result = this.sendFRUCommand(readCount, dataToWrite);
		return result[0];
	}

	public byte readTemperatureByFRU() throws Exception {
		byte readCount = 1;
		byte[] dataToWrite = { (byte) 0x09, };
		byte[] result = this.sendFRUCommand(readCount, dataToWrite);
		return result[0];
	}

	public byte readFan1ByFRU() throws Exception {
		byte readCount = 1;
		byte[] dataToWrite = { (byte) 0x0A, };
		byte[] result = this.sendFRUCommand(readCount, dataToWrite);
		return result[0];
	}

	public byte readFan2ByFRU() throws Exception {
		byte readCount = 1;
		byte[] dataToWrite = { (byte) 0x0B, };
		byte[] result = this.sendFRUCommand(readCount, dataToWrite);
		return result[0];
	}

	/**
	 * Returns a snapshot with every flag false when isA0Addr is true. isA0Addr also rewrites
	 * slaveAddr to slaveAddrFRU + 0x10 for 0xAX addresses. The four reads that follow are
	 * independent, and a failure leaves only its own flag false.
	 */
	@SuppressWarnings("unused")
	public FRUHealth getAllFRU() throws Exception {
		FRUHealth fruHealth = new FRUHealth();
		if (isA0Addr()) {
			return fruHealth;
		}
		try {
			fruHealth.statusByte = readStatusByFRU();
			fruHealth.isStatusByte = true;
		} catch (Exception ce) {
		}
		delay();
		try {
			fruHealth.temperature = readTemperatureByFRU();
			fruHealth.isTemperature = true;
		} catch (Exception ce) {
		}
		delay();
		try {
			fruHealth.fan1 = readFan1ByFRU();
			fruHealth.isFan1 = true;
		} catch (Exception ce) {
		}
		delay();
		try {
			fruHealth.fan2 = readFan2ByFRU();
			fruHealth.isFan2 = true;
		} catch (Exception ce) {
		}
		delay();
		return fruHealth;
	}

	/**
	 * Fixed FRU layout reads: 15 bytes at offset 0x45 here, 12 bytes at 0x27 and 3 bytes at 0x41
	 * below.
	 */
	public byte[] readSerialNumberFRU() throws Exception {
		byte readCount = 15;
		byte[] dataToWrite = { (byte) 0x45,
				};
		byte[] result = this.sendFRUCommand(readCount, dataToWrite);
		return result;
	}

	public byte[] readModuleNumberFRU() throws Exception {
		byte readCount = 12;
		byte[] dataToWrite = { (byte) 0x27, };
		byte[] result = this.sendFRUCommand(readCount, dataToWrite);
		return result;
	}

	public byte[] readRevisionFRU() throws Exception {
		byte readCount = 3;
		byte[] dataToWrite = { (byte) 0x41,
				};
		byte[] result = this.sendFRUCommand(readCount, dataToWrite);
		return result;
	}

	/**
	 * For FRU addresses 0xA0 to 0xA6, sets slaveAddr to the matching 0xBX address, for example
	 * 0xA4 to 0xB4. It is true when VOUT_MODE answers there, whatever value comes back. slaveAddr
	 * stays changed in every branch that reaches the write.
	 */
	public boolean isA0Addr() {
		if (this.slaveAddrFRU == (byte) 0xA0
				|| this.slaveAddrFRU == (byte) 0xA2
				|| this.slaveAddrFRU == (byte) 0xA4
				|| this.slaveAddrFRU == (byte) 0xA6) {
			this.slaveAddr = ((byte) (this.slaveAddrFRU + (byte) 0x10));
			try {
				getVOUT_MODE();
				return true;
			} catch (Exception fe) {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Keeps each battery-pack address whose status has bit 7 or bit 6 set. A status of 0x40 or
	 * 0x80 is kept, and 0x3F is dropped.
	 */
	public void detectSlaveAddressFRUBBP() {
		if (busID == 0) {
			return;
		}

		Vector tempVector = new Vector();

		for (int i = 0; i < slaveAddrsFRUBBP.length; i++) {
			slaveAddrFRUBBP = slaveAddrsFRUBBP[i];
			try {
				byte status = readStatusByFRUBBP();
				if ((byte) (status & 0x80) == (byte) 0x80
						|| (status & 0x40) == (byte) 0x40) {
					tempVector.add(new Byte(slaveAddrsFRUBBP[i]));
				} else if ((status & 0x40) == (byte) 0x40) {
					tempVector.add(new Byte(slaveAddrsFRUBBP[i]));
				}
			} catch (Exception ex) {

			}
		}

		if (tempVector.size() != 0) {
			availableSlaveAddrsFRUBBP = new byte[tempVector.size()];
			for (int i = 0; i < tempVector.size(); i++) {
				availableSlaveAddrsFRUBBP[i] = ((Byte) tempVector.get(i))
						.byteValue();
			}
		}
	}

	/**
	 * Reads the full 256-byte area as eight 32-byte blocks at offsets 0, 32, … 224. Each offset is
	 * narrowed to a byte, so 128 goes on the wire as 0x80. Any failed block read throws before
	 * parsing.
	 */
	public BBPHealth getAllBBP() throws Exception {

		byte[] BBPFRURaw = new byte[0x100];
		for (int i = 0; i < BBPFRURaw.length / 32; i++) {
			byte[] tempRaw = read32bytesFRUBBP((byte) (i * 32));
			System.arraycopy(tempRaw, 0, BBPFRURaw, (i * 32), 32);
		}

		BBPHealth bbpHealth = new BBPHealth();
		bbpHealth.fromRaw(BBPFRURaw);

		return bbpHealth;
	}

	public byte readStatusByFRUBBP() throws Exception {
		byte readCount = 1;
		byte[] dataToWrite = { 0x0C,
		};
		byte[] result = this.sendFRUBBPCommand(readCount, dataToWrite);
		return result[0];
	}

	public byte[] read32bytesFRUBBP(byte offset) throws Exception {
		byte readCount = 32;
		byte[] dataToWrite = { offset, };
		byte[] result = this.sendFRUBBPCommand(readCount, dataToWrite);
		return result;
	}

	/**
	 * Writes to offset 0xEA with bit 7 set and the day count in the other bits. Example: day 7
	 * gives 0x87. getBatteryDischargeSettingDisplay reads bit 7 as auto and the low six bits as
	 * days.
	 */
	public void setAutoDischargeCommand(byte day) throws Exception {
		byte readCount = 0;
		byte value = (byte) (0xffffff80 | day);
		byte[] dataToWrite = { (byte) 0xEA, value };
		this.sendFRUBBPCommand(readCount, dataToWrite);
	}

	/**
	 * Builds the 0xEA value from the low six bits of offset 0xE9 plus bit 6. Example: 0x8A at 0xE9
	 * gives 0x0A, then 0x4A.
	 */
	public void setUserDischargeCommand() throws Exception {
		byte readCount = 0;

		byte day = read0xE9Offset();
		day &= 0x3F;
		byte value = (byte) ((byte) 0x40 | day);

		byte[] dataToWrite = { (byte) 0xEA, value };
		this.sendFRUBBPCommand(readCount, dataToWrite);
	}

	public byte read0xE9Offset() throws Exception {
		byte readCount = 1;
		byte[] dataToWrite = { (byte) 0xE9,
		};
		byte[] result = this.sendFRUBBPCommand(readCount, dataToWrite);
		return result[0];
	}

	/**
	 * Raw two-byte write, offset then value, at the battery-pack address with no check on either.
	 */
	public void setBBPCommand(byte offset, byte data) throws Exception {
		byte readCount = 0;

		byte[] dataToWrite = { offset, data };
		this.sendFRUBBPCommand(readCount, dataToWrite);
	}

	/**
	 * A zero read count makes this a write of the caller's bytes as they are, through the
	 * 0x83-retrying VRM sender.
	 */
	public void updateVRMdataCommand(byte[] data) throws Exception {
		byte readCount = 0;
		this.sendVRMUpdateCommandByStep(readCount, data);
	}

	/**
	 * Reads two bytes from the given offset through the same retrying sender.
	 */
	public byte[] checkVRMdata(byte offset) throws Exception {
		byte readCount = 2;
		byte[] data = new byte[1];
		data[0] = offset;

		byte[] result = this.sendVRMUpdateCommandByStep(readCount, data);

		return result;
	}

	/**
	 * Fixed three-byte write at the current PMBus address. These configuration-flash helpers
	 * enforce no order among themselves, so the caller sequences enable, erase, write, compare,
	 * done and refresh.
	 */
	public void enableConfigurationMode() throws Exception {
		byte readCount = 0;
		byte[] data = new byte[3];
		data[0] = 0x74;
		data[1] = 0x08;
		data[2] = 0x00;
		this.sendPMBusCommand(readCount, data);
	}

	/**
	 * Reads four bytes after a four-byte command and is true only when they equal 01 2B D0 43 in
	 * that order.
	 */
	public boolean checkLCMCDeviceID() throws Exception {
		byte readCount = 4;

		byte[] data = new byte[4];
		data[0] = (byte) 0xE0;
		data[1] = (byte) 0x00;
		data[2] = (byte) 0x00;
		data[3] = (byte) 0x00;

		byte[] result = this.sendPMBusCommand(readCount, data);

		if (result[0] == (byte) 0x01 && result[1] == (byte) 0x2B
				&& result[2] == (byte) 0xD0 && result[3] == (byte) 0x43) {
			return true;
		}

		return false;
	}

	/**
	 * Fixed four-byte write. The erase is not waited for here; checkLCMCBusy reports when the
	 * device is no longer busy.
	 */
	public void CFGFlashErase() throws Exception {
		byte readCount = 0;
		byte[] data = new byte[4];
		data[0] = 0x0e;
		data[1] = 0x04;
		data[2] = 0x00;
		data[3] = 0x00;
		this.sendPMBusCommand(readCount, data);
	}

	/**
	 * Busy means bit 7 of the single reply byte is set.
	 */
	public boolean checkLCMCBusy() throws Exception {
		byte readCount = 1;
		byte[] data = new byte[4];
		data[0] = (byte) 0xF0;
		data[1] = (byte) 0x00;
		data[2] = (byte) 0x00;
		data[3] = (byte) 0x00;

		byte[] result = this.sendPMBusCommand(readCount, data);
		if ((byte) (result[0] & 0x80) == (byte) 0x80) {
			return true;
		}

		return false;
	}

	/**
	 * Two writes in order: a three-byte command, then the single byte 0xFF. The first failure
	 * throws and skips the second.
	 */
	public void disableConfigurationModeAndBypass() throws Exception {
		byte readCount = 0;
		byte[] data = new byte[3];
		data[0] = 0x26;
		data[1] = 0x00;
		data[2] = 0x00;

		this.sendPMBusCommand(readCount, data);

		data = new byte[1];
		data[0] = (byte) 0xFF;

		this.sendPMBusCommand(readCount, data);
	}

	/**
	 * Each line of the file is hex text for one page. The page is sent after a fixed four-byte
	 * header, with 0x83 retry, followed by a wait until not busy. A four-byte status is then read,
	 * and bit 5 of its second byte stops the loop with false. Returns true when every line was
	 * written without that bit.
	 */
	public boolean CFGFlashWrite(String fileName) throws Exception {

		java.io.FileReader fr = new java.io.FileReader(fileName);
		java.io.BufferedReader br = new java.io.BufferedReader(fr);

		byte readCount = 0;

		while (br.ready()) {
			String s = br.readLine();
			byte[] pageContent = ByteUtility.hexToBytes(s);

			byte[] data = new byte[4 + pageContent.length];
			readCount = 0;
			data[0] = 0x70;
			data[1] = 0x00;
			data[2] = 0x00;
			data[3] = 0x01;
			System.arraycopy(pageContent, 0, data, 4, pageContent.length);
			this.sendPMBusCommand(readCount, data, true);

			// Polls with no pause and no limit, so it spins until the device clears bit 7. A
			// failed poll throws out of the method.
			while (checkLCMCBusy()) {

			}

			// Check cfgWrErr
			readCount = 4;
			data = new byte[4];
			data[0] = 0x3C;
			data[1] = 0x00;
			data[2] = 0x00;
			data[3] = 0x00;

			byte[] result = this.sendPMBusCommand(readCount, data, true);
			if ((byte) (result[1] & 0x20) == (byte) 0x20) {

				br.close();
				fr.close();
				return false;
			}
		}

		br.close();
		fr.close();

		return true;
	}

	public void resetCFGAddress() throws Exception {
		byte readCount = 0;
		byte[] data = new byte[4];
		data[0] = 0x46;
		data[1] = 0x00;
		data[2] = 0x00;
		data[3] = 0x00;

		this.sendPMBusCommand(readCount, data);
	}

	/**
	 * For each line, sends the same four-byte read command, takes 16 bytes, and compares them with
	 * the line's bytes. The command carries no page number, so which page comes back is decided by
	 * the device. Only as many bytes as the line holds are compared.
	 */
	public boolean CFGFlashCompare(String fileName) throws Exception {

		java.io.FileReader fr = new java.io.FileReader(fileName);
		java.io.BufferedReader br = new java.io.BufferedReader(fr);

		byte readCount = 16;

		while (br.ready()) {
			String s = br.readLine();
			byte[] pageContent = ByteUtility.hexToBytes(s);

			byte[] data = new byte[4];
			data[0] = 0x73;
			data[1] = 0x00;
			data[2] = 0x00;
			data[3] = 0x01;
			byte[] result = this.sendPMBusCommand(readCount, data, true);
			for (int i = 0; i < pageContent.length; i++) {
				if (pageContent[i] != result[i]) {
					br.close();
					fr.close();
					return false;
				}
			}
		}

		br.close();
		fr.close();

		return true;
	}

	/**
	 * Fixed four-byte write, with no read and no retry.
	 */
	public void programCFGDone() throws Exception {

		byte readCount = 0;
		byte[] data = new byte[4];
		data[0] = 0x5E;
		data[1] = 0x00;
		data[2] = 0x00;
		data[3] = 0x00;

		this.sendPMBusCommand(readCount, data);
	}

	/**
	 * Fixed three-byte write at the current address.
	 */
	public void deviceRefresh() throws Exception {
		byte readCount = 0;
		byte[] data = new byte[3];
		data[0] = 0x79;
		data[1] = 0x00;
		data[2] = 0x00;
		this.sendPMBusCommand(readCount, data);
	}


	/**
	 * Decodes a raw 256-byte battery-pack or FRU image. FRU product fields come from the parsed
	 * FRUInfo, and battery values come from fixed offsets 0xE0 to 0xF3 of the same image. The
	 * fromRaw method must run before any getter, since fruInfo and orgRaw start null.
	 */
	public class BBPHealth {

		byte[] orgRaw;
		FRUInfo fruInfo;

		/**
		 * Parses with the static internal-area size set to 0x10, then sets it back to 0x08. The
		 * setting is static, so any other parse running at the same time sees 0x10. If
		 * FRUInfo.fromRaw throws, the line that restores 0x08 never runs.
		 */
		public void fromRaw(byte[] raw) {

			FRU_Internal.fixedInternalAreaSize = 0x10;
			fruInfo = FRUInfo.fromRaw(raw);
			FRU_Internal.fixedInternalAreaSize = 0x08;

			orgRaw = raw;
		}

		/**
		 * Product "PWS-1K01B-1R" keeps this value at raw offset 0xEF. Other products keep it in
		 * the first internal-use byte.
		 */
		public byte getBatteryPackTemperature() {
			String product = getProductName();
			if (product.equals("PWS-1K01B-1R")) {
				return orgRaw[0xEF];
			}
			return fruInfo.fru.internal.useData[0];
		}

		/**
		 * A value of 0 or a negative signed byte shows "N/A". Otherwise Celsius and Fahrenheit are
		 * shown, for example 30 as "30C/86F".
		 */
		public String getBatteryPackTemperatureDisplay() {
			if ((getBatteryPackTemperature() != 0)
					&& (getBatteryPackTemperature() >= 0)) {
				return showCandF(getBatteryPackTemperature());
			} else {
				return "N/A";
			}
		}

		public byte getBatteryPowerStatus() {
			return fruInfo.fru.internal.useData[3];
		}

		/**
		 * Only bit 0 matters: set means "Normal", clear means "Not Operational".
		 */
		public String getBatteryPowerStatusDisplay() {
			if ((getBatteryPowerStatus() & 0x01) == 1) {
				return "Normal";
			} else {
				return "Not Operational";
			}
		}

		public byte getBatteryPackTemperatureLimit() {
			return fruInfo.fru.internal.useData[4];
		}

		public byte getFirmwareVersion() {
			return fruInfo.fru.internal.useData[13];
		}

		/**
		 * The byte is signed, so anything below 0x20, including every value with bit 7 set, shows
		 * "1.0". Otherwise the high nibble and low nibble are joined with a dot, for example 0x23
		 * as "2.3".
		 */
		public String getFirmwareVersionDisplay() {
			if (getFirmwareVersion() < 0x20) {
				return "1.0";
			} else {
				String v = "" + (getFirmwareVersion() >> 4) + "."
						+ (getFirmwareVersion() & 15);
				return v;
			}

		}

		public byte getFRUFileRevision() {
			return fruInfo.fru.internal.useData[14];
		}

		public String getProductManufacturer() {
			return new String(fruInfo.fru.product.productManufacturerName);
		}

		public String getProductName() {
			return new String(fruInfo.fru.product.productName);
		}

		public String getProductVersion() {
			return new String(fruInfo.fru.product.productVersion);
		}

		public String getProductSerialNumber() {
			return new String(fruInfo.fru.product.productSerialNumber);
		}

		/**
		 * The byte at 0xE0 is shown as a percent with no scaling.
		 */
		public byte getRemainingRelativeBatteryEnergy() {
			return orgRaw[0xE0];
		}

		public String getRemainingRelativeBatteryEnergyDisplay() {
			return getRemainingRelativeBatteryEnergy() + "%";
		}

		/**
		 * Two bytes at 0xE1 and 0xE2, combined by ByteUtility.twoBytesToIntLSB in that order.
		 */
		public int getBatteryVoltage() {
			byte[] b = new byte[2];
			b[0] = orgRaw[0xE1];
			b[1] = orgRaw[0xE2];
			return ByteUtility.twoBytesToIntLSB(b);
		}

		/**
		 * Above 1000 the value is shown in volts, truncated to two decimals, so 12345 shows "12.34
		 * V". 1000 or less shows the raw number with "mV".
		 */
		public String getBatteryVoltageDisplay() {
			if (getBatteryVoltage() > 1000) {
				double v = getBatteryVoltage() / 1000.0;
				return ("" + doubleToString(v)) + " V";
			}
			else {
				return "" + getBatteryVoltage() + " mV";
			}
			
		}

		/**
		 * Same two-byte combination as the voltage, but through the signed variant, so the current
		 * can be negative.
		 */
		public int getBatteryCurrent() {
			byte[] b = new byte[2];
			b[0] = orgRaw[0xE3];
			b[1] = orgRaw[0xE4];
			return ByteUtility.twoBytesToIntLSBSigned(b);
		}

		/**
		 * The raw unit is treated as 10 mA. A magnitude above 100 is shown in amps, so 250 gives
		 * "2.5 A" and -150 gives "-1.5 A". Otherwise it is shown in mA, so -50 gives "-500 mA".
		 */
		public String getBatteryCurrentDisplay() {
			if (getBatteryCurrent() > 100) {
				double v = getBatteryCurrent() / 100.0;
				return ("" + doubleToString(v)) + " A";
			} else if (getBatteryCurrent() < -100) {
				double v = getBatteryCurrent() / 100.0;
				return ("" + doubleToString(v)) + " A";
			} else {
				return "" + getBatteryCurrent() * 10 + " mA";
			}
		}

		public int getBatteryStatus() {
			byte[] b = new byte[2];
			b[0] = orgRaw[0xE5];
			b[1] = orgRaw[0xE6];
			return ByteUtility.twoBytesToIntLSB(b);
		}
		
		/**
		 * Walks all 16 bits from bit 0 upward. Only the bits that getBatteryStatusDescription
		 * names produce entries, so 0x0031 yields "[FULLY DISCHARGED]" and "[FULLY CHARGED]" and
		 * bit 0 adds nothing.
		 */
		public ArrayList getBatteryStatusDisplay() {
			int bitMask=0x0001;
			int status = getBatteryStatus();
			ArrayList list = new ArrayList();
			
			for (int i = 1; i <= 16; i++) {
				if ((status & bitMask) == bitMask) {
					String message = getBatteryStatusDescription((int)bitMask);
					if (message != null) {
						list.add(message);
					}
				}
				
				bitMask = bitMask << 1;
			}

			return list;
		}

		public int getCycleCount() {
			byte[] b = new byte[2];
			b[0] = orgRaw[0xE7];
			b[1] = orgRaw[0xE8];
			return ByteUtility.twoBytesToIntLSB(b);
		}

		public String getCycleCountDisplay() {
			if (getCycleCount() < 0) {
				return "0";
			} else {
				return "" + getCycleCount();
			}
		}
		
		public byte getBatteryDischargeTimerResponse() {
			return orgRaw[0xE9];
		}

		public byte getBatteryDischargeTimerCommand() {
			return orgRaw[0xEA];
		}

		/**
		 * Bit 7 of the 0xEA byte selects auto mode and the low six bits give the day count.
		 * Example: 0x85 shows "Auto (5 days)", and 0x45 shows "User".
		 */
		public String getBatteryDischargeSettingDisplay() {
			boolean isAutoDischarge;
			if ((byte) (getBatteryDischargeTimerCommand() & 0x80) == (byte) 0x80) {
				isAutoDischarge = true;
			} else {
				isAutoDischarge = false;
			}
			int dischargeDay = getBatteryDischargeTimerCommand() & 0x3f;

			if (isAutoDischarge) {
				return ("Auto" + " (" + dischargeDay + " days)");
			} else {
				return "User";
			}
		}

		/**
		 * Shows the low six bits of 0xE9 as the remaining day count, whichever mode bit 7 of 0xEA
		 * selects.
		 */
		public String getBatteryDischargeRemainingDaysDisplay() {
			boolean isAutoDischarge;
			if ((byte) (getBatteryDischargeTimerCommand() & 0x80) == (byte) 0x80) {
				isAutoDischarge = true;
			} else {
				isAutoDischarge = false;
			}
			int remainingDay = getBatteryDischargeTimerResponse() & 0x3f;

			if (isAutoDischarge) {
				return remainingDay + " days";
			} else {
				return remainingDay + " days";
			}
		}

		/**
		 * Bit 7 is checked before bit 6, so 0xC0 shows "Discharging (auto)".
		 */
		public String getBatteryDischargeStatusDisplay() {

			if ((byte) (getBatteryDischargeTimerResponse() & 0x80) == (byte) 0x80) {
				return "Discharging (auto)";
			}

			if ((byte) (getBatteryDischargeTimerResponse() & 0x40) == 0x40) {
				return "Discharging (user)";
			}

			return "None";
		}
		
		/**
		 * Reads the same raw offset, 0xEF, that holds the pack temperature for 1K01B-1R.
		 * toFormatedString therefore leaves out the board row for that product.
		 */
		public byte getBoardTemperature() {
			return orgRaw[0xEF];
		}

		public String getBoardTemperatureDisplay() {
			if ((getBoardTemperature() != 0)
					&& (getBoardTemperature() >= 0)) {				
				
				return showCandF(getBoardTemperature());
				
			} else {
				return "N/A";
			}
			

		}
		
		public int getBatteryOutputWattage() {
			byte[] b = new byte[2];
			b[0] = orgRaw[0xF2];
			b[1] = orgRaw[0xF3];
			return ByteUtility.twoBytesToIntLSB(b);
		}
		
		public String getBatteryOutputWattageDisplay() {
			return "" + getBatteryOutputWattage() + " W";
		}
		
		/**
		 * The high byte comes first, so 0x20 at 0xE5 and 0x00 at 0xE6 give "0x" + "00" + "20".
		 */
		public String getBatteryStatusNumberDisplay() {
			return "0x" + ByteUtility.byteToHex(orgRaw[0xE6]) + ByteUtility.byteToHex(orgRaw[0xE5]);
		}
		
		/**
		 * Concatenates the names with no separator, for example "[DISCHARGING][OVER TEMP]", and
		 * gives "None" when no named bit is set.
		 */
		public String getBatteryStatusDescriptionsDisplay() {
			String desc = "";
			ArrayList list = getBatteryStatusDisplay();
			if (list.size() != 0) {
				for ( int i = 0; i < list.size(); i++) {
					desc = desc + list.get(i);
				}
			}
			else
				desc = desc + "None";
			return desc;
		}
		
		/**
		 * The argument is a single-bit mask, not a bit index. Masks without a name here return
		 * null and are skipped by the caller.
		 */
		public String getBatteryStatusDescription(int index)
		{
			switch (index)
			{
				case 0x0010:
					return "[FULLY DISCHARGED]";
				case 0x0020:
					return "[FULLY CHARGED]";					
				case 0x0040:					
					return "[DISCHARGING]";
				case 0x0100:
					return "[REMAINING TIME]";
				case 0x0200:
					return "[REMAINING CAPACITY]";
				case 0x0800:
					return "[TERMINATE DISCHARGE]";
				case 0x1000:
					return "[OVER TEMP]";
				case 0x4000:					
					return "[TERMINATE CHARGE]";
			}
			return null;

		}
		

		@Override
		public String toString() {
			String str = "";
			return str;
		}

		/**
		 * Produces the same header row and rule as toFormatedString uses: a 30-column left-aligned
		 * label and a 20-column right-aligned value.
		 */
		public String toFormatedHeader() {
			String formatTemplate = " %-30s | %20s \n";
			StringBuffer header = new StringBuffer();
			header.append(String.format(formatTemplate, "Item", "Value"));
			header.append(String.format(formatTemplate, "----", "-----"));
			return header.toString();
		}

		/**
		 * Calls getters that read fruInfo and orgRaw, so fromRaw must have parsed successfully
		 * first. The board-temperature row appears only when that byte is positive and the product
		 * is not 1K01B-1R.
		 */
		public String toFormatedString() {

			String f = " %-30s | %20s \n";

			StringBuffer fStr = new StringBuffer();
			fStr.append(String.format(f, "Manufacturer",
					getProductManufacturer()));
			fStr.append(String.format(f, "Model Name",
					getProductName()));
			fStr.append(String.format(f, "Serial Number",
					getProductSerialNumber()));
			fStr.append(String.format(f, "Product Version",
					getProductVersion()));
			fStr.append(String.format(f, "Firmware version",
					getFirmwareVersionDisplay()));
			
			fStr.append(String.format(f, "-----",
					""));
			
			fStr.append(String.format(f, "Battery Voltage",
					getBatteryVoltageDisplay()));
			fStr.append(String.format(f, "Battery Current",
					getBatteryCurrentDisplay()));
			fStr.append(String.format(f, "Battery Pack Temp",
					getBatteryPackTemperatureDisplay()));
			
			if ((getBoardTemperature() > 0) && !(getProductName().equals("PWS-1K01B-1R"))) {						
				fStr.append(String.format(f, "Board Temp",
						getBoardTemperatureDisplay()));	
			}
			
			fStr.append(String.format(f, "Power Wattage",
					getBatteryOutputWattageDisplay()));			
			fStr.append(String.format(f, "Cycle Count",
					getCycleCountDisplay()));
			
			fStr.append(String.format(f, "-----",
					""));
			
			fStr.append(String.format(f, "Battery Power Status",
					getBatteryPowerStatusDisplay()));		
			fStr.append(String.format(f, "Remaining Energy",
					getRemainingRelativeBatteryEnergyDisplay()));			
			fStr.append(String.format(f, "Discharge Status",
					getBatteryDischargeStatusDisplay()));			
			fStr.append(String.format(f, "Discharge Setting",
					getBatteryDischargeSettingDisplay()));			
			fStr.append(String.format(f, "Discharge Remaining Days",
					getBatteryDischargeRemainingDaysDisplay()));				
			fStr.append(String.format(f, "Battery Status",
					getBatteryStatusNumberDisplay()));
			ArrayList list = getBatteryStatusDisplay();
			if (list.size() != 0) {	
				for ( int i = 0; i < list.size(); i++) {
					fStr.append(String.format(f, "",
						list.get(i)));		
				}
			}
			else {
				fStr.append(String.format(f, "",
						"None"));				
			}

			return fStr.toString();
		}

		/**
		 * Zero counts as no reading. Fahrenheit is 1.8·C + 32 rounded, so -10 gives "-10C/14F".
		 */
		public String showCandF(int c) {
			if (c == 0) {
				return "N/A";
			}
			long f = (long) Math.round(((double) 1.8 * (double) c + (double) 32));
			return (c + "C/" + f + "F");
		}

		/**
		 * Truncates toward zero to two decimals instead of rounding. Example: 3.149 gives "3.14"
		 * and -1.239 gives "-1.23".
		 */
		public String doubleToString(double value) {
			int temp = (int) (value * 100.0);
			
			double d = (double) temp / 100.0;
			return "" + d;
		}
	}

	/**
	 * Holds single-byte FRU readings from getAllFRU, each with an is* flag that shows whether the
	 * read succeeded.
	 */
	public class FRUHealth {

		public byte statusByte;
		public byte temperature;
		public byte fan1;
		public byte fan2;
		public byte[] pwsSerialNumber;
		public byte[] pwsModuleNumber;
		public boolean isStatusByte;
		public boolean isTemperature;
		public boolean isFan1;
		public boolean isFan2;
		public boolean isPwsSerialNumber;
		public boolean isPwsModuleNumber;

		public byte getStatus() {
			return statusByte;
		}

		public byte getTemperature() {
			return temperature;
		}

		/**
		 * RPM is the raw byte read unsigned times 60/0.524. Example: 50 gives about 5725.19, shown
		 * as 5725.
		 */
		public double getFan1() {
			return ((double) 60 / (double) 0.524) * ((double) (fan1 & 0xFF));
		}

		public double getFan2() {
			return ((double) 60 / (double) 0.524) * ((double) (fan2 & 0xFF));
		}

		/**
		 * Shows raw hex first, then decoded values. Status is reported "off" only for exactly
		 * 0x00.
		 */
		public String toString() {
			String str = "";

			str = str + "statusByte = " + ByteUtility.byteToHex(statusByte)
					+ "\n";
			str = str + "temperature = " + ByteUtility.byteToHex(temperature)
					+ "\n";
			str = str + "fan1 = " + ByteUtility.byteToHex(fan1) + "\n";
			str = str + "fan2 = " + ByteUtility.byteToHex(fan2) + "\n";

			str = str
					+ "-------------------------------------------------------------\n";

			str = str + "statusByte(F) = "
					+ ((statusByte == (byte) 0x00) ? "off" : "on") + "\n";
			str = str + "temperature1(F) = " + getTemperature() + "\n";
			str = str + "fan1(F) = " + getFan1() + "\n";
			str = str + "fan2(F) = " + getFan2() + "\n";

			return str;
		}

		public String toFormatedHeader() {
			String formatTemplate = " %-30s | %20s \n";
			StringBuffer header = new StringBuffer();
			header.append(String.format(formatTemplate, "Item", "Value"));
			header.append(String.format(formatTemplate, "----", "-----"));
			return header.toString();
		}

		/**
		 * Temperature shows "N/A" whenever the status byte is 0, whatever isTemperature says. The
		 * Fan 2 row is left out entirely when the raw fan2 byte is 0.
		 */
		public String toFormatedString() {

			String f = " %-30s | %20s \n";

			StringBuffer fStr = new StringBuffer();
			if (isStatusByte) {
				fStr.append(String.format(f, "Status",
						((statusByte == (byte) 0x00) ? "Off" : "On")));
			} else {
				fStr.append(String.format(f, "Status", "N/A"));
			}
			fStr.append(String.format(f, "Temperature",
					((statusByte == (byte) 0x00) ? "N/A"
							: showCandF(getTemperature()))));
			fStr.append(String.format(f, "Fan 1",
					(isFan1 ? ("" + (int) getFan1() + " RPM") : "N/A")));
			if (getFan2() != 0.0) {
				fStr.append(String.format(f, "Fan 2",
						(isFan2 ? ("" + (int) getFan2() + " RPM") : "N/A")));
			}

			return fStr.toString();
		}

		public String uiGetTemperature() {
			return ((statusByte == (byte) 0x00) ? "N/A"
					: showCandF(getTemperature()));
		}

		public String uiGetFan() {
			return (isFan1 ? ("" + (int) getFan1() + " RPM") : "N/A");
		}

		protected String showCandF(int c) {
			if (c == 0) {
				return "N/A";
			}
			long f = (long) Math.round(((double) 1.8 * (double) c + (double) 32));
			return (c + "C/" + f + "F");
		}

		public String doubleToString(double value) {
			int temp = (int) (value * 100.0);
			double d = (double) temp / 100.0;
			return "" + d;
		}

	}

	/**
	 * A snapshot of one module's PMBus readings filled by getAll. Each raw field has an is* flag
	 * that is true only if its read succeeded. Getters decode the raw bytes and expect the field
	 * filled, with arrays of at least two bytes. The toFormatedString and uiGet* methods check the
	 * flags first.
	 */
	public class PMBusHealth {

		public byte VOUT_MODE;
		public byte statusByte;
		public byte statusHighByte;
		public byte[] acInputVoltage;
		public byte[] acInputCurrent;
		public byte[] dc12VOutputVoltage;
		public byte[] dc12VOutputCurrent;
		public byte[] temperature1;
		public byte[] temperature2;
		public byte[] fan1;
		public byte[] fan2;
		public byte[] dc12VOutputPower;
		public byte[] acInputPower;
		public byte[] pmBusRevision;
		public byte[] pwsSerialNumber;
		public byte[] pwsModuleNumber;
		public byte[] pwsRevision;
		public byte inputType;
		public boolean isVOUT_MODE;
		public boolean isStatusByte;
		public boolean isStatusHighByte;
		public boolean isAcInputVoltage;
		public boolean isAcInputCurrent;
		public boolean isDc12VOutputVoltage;
		public boolean isDc12VOutputCurrent;
		public boolean isTemperature1;
		public boolean isTemperature2;
		public boolean isFan1;
		public boolean isFan2;
		public boolean isDc12VOutputPower;
		public boolean isAcInputPower;
		public boolean isPmBusRevision;
		public boolean isPwsSerialNumber;
		public boolean isPwsModuleNumber;
		public boolean isPwsRevision;
		public boolean isInputType;
		
		/**
		 * Created with this snapshot; getAll uses it to fill statusInsts, and getSimpleStatus and
		 * getStatusDescription ask it for descriptions.
		 */
		public StatusManager statusManager = new StatusManager(this);
		public Map<String, Status> statusInsts;

		public double getACInputVoltage() {
			// Copies into a new array because linearDataFormat masks its argument's high byte in
			// place. Passing the stored array would corrupt it for later calls.
			byte[] temp = new byte[2];
			temp[0] = acInputVoltage[0];
			temp[1] = acInputVoltage[1];
			double returnValue = 0.0;

			returnValue = linearDataFormat(temp);

			return returnValue;
		}

		public double getACInputCurrent() {
			byte[] temp = new byte[2];
			temp[0] = acInputCurrent[0];
			temp[1] = acInputCurrent[1];

			double returnValue = 0.0;
			returnValue = linearDataFormat(temp);

			return returnValue;
		}

		/**
		 * A VOUT_MODE of 0 decodes the reading as linear11. Otherwise the low 5 bits of VOUT_MODE
		 * are a signed exponent applied to the unsigned 16-bit reading. Example: VOUT_MODE 0x17
		 * has bit 4 set, 0x17 | 0xE0 = 0xF7 = -9, so a reading of 6144 gives 6144/512 = 12.0. Bits
		 * 5 to 7 of VOUT_MODE are ignored on both paths.
		 */
		public double getDC12VOutputVoltage() {
			byte[] temp = new byte[2];
			temp[0] = dc12VOutputVoltage[0];
			temp[1] = dc12VOutputVoltage[1];

			double returnValue = 0.0;
			if (VOUT_MODE == 0) {
				returnValue = linearDataFormat(temp);
			} else {

				double factor;

				if ((VOUT_MODE & 0x10) == 0x10) {
					factor = Math.pow(2,
							(byte) ((byte) VOUT_MODE | (byte) 0xE0));
				} else {
					factor = Math.pow(2, (byte) VOUT_MODE & 0x1F);
				}

				int reading = ByteUtility.twoBytesToIntLSB(temp);

				returnValue = reading * factor;

			}
			return returnValue;
		}

		public double getDC12VOutputCurrent() {
			byte[] temp = new byte[2];
			temp[0] = dc12VOutputCurrent[0];
			temp[1] = dc12VOutputCurrent[1];

			double returnValue = 0.0;
			returnValue = linearDataFormat(temp);

			return returnValue;
		}

		/**
		 * The decoded value is truncated to int, so 41.75 becomes 41.
		 */
		public int getTemperature1() {
			byte[] temp = new byte[2];
			temp[0] = temperature1[0];
			temp[1] = temperature1[1];

			int reading = (int) linearDataFormat(temp);

			return reading;
		}

		public int getTemperature2() {
			byte[] temp = new byte[2];
			temp[0] = temperature2[0];
			temp[1] = temperature2[1];

			int reading = (int) linearDataFormat(temp);

			return reading;
		}

		/**
		 * Model names containing "721" use a raw scale: the top two bits of the high byte are
		 * cleared, and the reading times 30 is divided by 0.262. Example: 100 gives about
		 * 11450.38. Other models use linear11.
		 */
		public double getFan1() {
			byte[] temp = new byte[2];
			temp[0] = fan1[0];
			temp[1] = fan1[1];

			double returnValue = 0.0;
			if (isSMCOldPower()) {
				temp[1] &= 0x3F;
				int reading = ByteUtility.twoBytesToIntLSB(temp);
				returnValue = (reading * 30) / 0.262;
			} else {
				returnValue = linearDataFormat(temp);
			}

			return returnValue;
		}

		public double getFan2() {
			byte[] temp = new byte[2];
			temp[0] = fan2[0];
			temp[1] = fan2[1];

			double returnValue = 0.0;

			if (isSMCOldPower()) {
				temp[1] &= 0x3F;
				int reading = ByteUtility.twoBytesToIntLSB(temp);
				returnValue = (reading * 30) / 0.262;
			} else {
				returnValue = linearDataFormat(temp);
			}

			return returnValue;
		}

		/**
		 * Uses the unsigned decoder, so a mantissa of 1024 or more is not wrapped negative, and
		 * the result is truncated to int.
		 */
		public int getDC12VOutputPower() {
			byte[] temp = new byte[2];
			temp[0] = dc12VOutputPower[0];
			temp[1] = dc12VOutputPower[1];

			int reading = (int) unsignedLinearDataFormat(temp);

			return reading;
		}

		public int getACInputPower() {
			byte[] temp = new byte[2];
			temp[0] = acInputPower[0];
			temp[1] = acInputPower[1];

			int reading = (int) unsignedLinearDataFormat(temp);

			return reading;
		}

		public String getPMBusRevision() {
			return "0x" + ByteUtility.byteToHex(pmBusRevision[0]);
		}

		/**
		 * The raw bytes become a string as they are, so zero bytes from skipped serial codes stay
		 * inside the text.
		 */
		public String getPWSSerialNumber() {
			return new String(pwsSerialNumber);
		}

		public String getPWSModuleNumber() {
			return new String(pwsModuleNumber).trim();
		}

		public String getPWSRevision() {
			return new String(pwsRevision);
		}

		/**
		 * Three formats: the old-PS bit layout for models in the non-standard list, the high-byte
		 * ON/OFF form when the outer isB0Addr() is true, and the full bit list otherwise. isB0Addr
		 * runs on the outer command, so this does a FRU read every call and can change its
		 * slaveAddrFRU.
		 */
		public String getStatus() {
			String str = "";
			if (checkNoneStandardSMCPowerSupplies())
			{
				str = getStatus_old_PS();
			} else {
				if (isB0Addr()) {
					str = getStatus_B0Addr_PM1_2();
				} else {
					str = getStatus_PM1_2();
				}
			}

			return str;
		}

		// currently, when status string is [OK], will return true
		// for the rest of conditions, will return false
		public boolean getSimpleStatus() {
			// Old-PS models are OK exactly when bit 0 is set. For every other model, bit 6 set
			// means not OK; otherwise the simple status descriptions must have nothing to report.
			// The 0xBX and other branches apply the same test, but only the 0xBX branch does
			// isB0Addr's FRU read.
			if (checkNoneStandardSMCPowerSupplies()) {
				if ((statusByte & 0x01) == 0x01) {
					return true;
				} else {
					return false;
				}
			} else {
				if (isB0Addr()) {
					if ((statusByte & 0x40) == 0x40) {
						return false;
					} else {
						if (isStatusOK(statusManager.getStatusDescription(true))) {
							return true;
						} else {
							return false;
						}
					}
				} else {//	Check Status Byte
					if ((statusByte & 0x40) == 0x40) {
						return false;
					} 

					if (isStatusOK(statusManager.getStatusDescription(true))) {
						return true;
					} else {
						return false;
					}

				}
			}
		}
		
		/**
		 * False when the model number was never read. Otherwise true if any listed name occurs in
		 * the trimmed model, for example "PWS-1K41P-1R" contains "PWS-1K41P".
		 */
		public boolean checkNoneStandardSMCPowerSupplies() {
			if ( !this.isPwsModuleNumber ) {
				return false;
			}			
			String model = this.getPWSModuleNumber();
			
			for (int i=0; i<noneStandardSMCPowerSupplies.length; i++) {
				if ( model.indexOf(noneStandardSMCPowerSupplies[i]) != -1 ) {
					return true;
				}
			}
			
			return false;
		}

		/**
		 * Bit 3 of the high status byte shows "OFF", clear shows "ON", followed by both bytes in
		 * hex, high first.
		 */
		public String getStatus_B0Addr_PM1_2() {
			String str = "";
			if ((statusHighByte & 0x08) == (byte) 0x08) {
				str = str + "OFF";
			} else {
				str = str + "ON";
			}

			str = str + " (" + ByteUtility.byteToHex(statusHighByte) + " "
					+ ByteUtility.byteToHex(statusByte) + ")";

			return str;
		}

		/**
		 * Appends one tag per set bit from bit 0 upward and then the hex value. The bit 1 tag is
		 * dropped while bit 6 is set. Example: 0x42 gives "[UNIT IS OFF](42h)", and 0x00 gives
		 * "[STATUS OK](00h)".
		 */
		public String getStatus_PM1_2() {
			String str = "";

				if ((statusByte & 0x01) == 0x01) {
					str = str + "[ON 01h]";
				}

				if ((statusByte & 0x02) == 0x02 && (statusByte & 0x40) != 0x40) {
					str = str + "[ON 02h]";
				}

				if ((statusByte & 0x04) == 0x04) {
					str = str + "[TEMPERATURE FAULT OR WARNING]";
				}

				if ((statusByte & 0x08) == 0x08) {
					str = str + "[VIN_UV_FAULT]";
				}
				if ((statusByte & 0x10) == 0x10) {
					str = str + "[IOUT_OC_FAULT]";
				}
				if ((statusByte & 0x20) == 0x20) {
					str = str + "[VOUT_OV_FAULT]";
				}
				if ((statusByte & 0x40) == 0x40) {
					str = str + "[UNIT IS OFF]";
				}
				if ((statusByte & 0x80) == 0x80) {
					str = str + "[UNIT WAS BUSY]";
				}
				if (statusByte == 0x00) {
					str = str + "[STATUS OK]";
				}
				str = str + "(" + ByteUtility.byteToHex(statusByte) + "h)";
			return str;
		}

		/**
		 * Old-PS layout: bit 0 means OK, bits 1 to 4 are faults, bit 6 is off. Bits 5 and 7 add no
		 * tag.
		 */
		public String getStatus_old_PS() {
			String str = "";
			if ((statusByte & 0x01) == 0x01) {
				str = str + "[STATUS OK]";
			}
			if ((statusByte & 0x02) == 0x02) {
				str = str + "[Over Temperature Fault]";
			}
			if ((statusByte & 0x04) == 0x04) {
				str = str + "[Under Voltage Fault]";
			}
			if ((statusByte & 0x08) == 0x08) {
				str = str + "[Over Current Fault]";
			}
			if ((statusByte & 0x10) == 0x10) {
				str = str + "[Over Voltage Fault]";
			}
			if ((statusByte & 0x40) == 0x40) {
				str = str + "[UNIT IS OFF]";
			}
			str = str + "(" + ByteUtility.byteToHex(statusByte) + "h)";
			return str;
		}
		
		/**
		 * True only when the input-type flag was read and ByteUtility.checkBit reports bits 7 and
		 * 6 set and bit 5 clear. Non-short-circuit & is used, so all three checks always run.
		 */
		public boolean isDCInput() {
			if (this.isInputType)
			{
				if ((ByteUtility.checkBit(inputType, 7) == 1) & 
						(ByteUtility.checkBit(inputType, 6) == 1) &
						(ByteUtility.checkBit(inputType, 5) == 0))
				{
					return true;
				}
			}
			return false;  
		}
		
		/**
		 * Dereferences every raw array and decodes each one, so it needs a snapshot in which every
		 * read succeeded.
		 */
		public String toString() {
			String str = "";
			str = str + "VOUT_MODE = " + ByteUtility.byteToHex(VOUT_MODE)
					+ "\n";
			str = str + "statusByte = " + ByteUtility.byteToHex(statusByte)
					+ "\n";
			str = str + "acInputVoltage = "
					+ ByteUtility.bytesToHex(acInputVoltage) + "\n";
			str = str + "acInputCurrent = "
					+ ByteUtility.bytesToHex(acInputCurrent) + "\n";
			str = str + "dc12VOutputVoltage = "
					+ ByteUtility.bytesToHex(dc12VOutputVoltage) + "\n";
			str = str + "dc12VOutputCurrent = "
					+ ByteUtility.bytesToHex(dc12VOutputCurrent) + "\n";
			str = str + "temperature1 = "
					+ ByteUtility.bytesToHex(temperature1) + "\n";
			str = str + "temperature2 = "
					+ ByteUtility.bytesToHex(temperature2) + "\n";
			str = str + "fan1 = " + ByteUtility.bytesToHex(fan1) + "\n";
			str = str + "fan2 = " + ByteUtility.bytesToHex(fan2) + "\n";
			str = str + "dc12VOutputPower = "
					+ ByteUtility.bytesToHex(dc12VOutputPower) + "\n";
			str = str + "acInputPower = "
					+ ByteUtility.bytesToHex(acInputPower) + "\n";
			str = str + "pmBusRevision = "
					+ ByteUtility.bytesToHex(pmBusRevision) + "\n";
			str = str + "pwsSerialNumber = "
					+ ByteUtility.bytesToHex(pwsSerialNumber) + "\n";

			str = str
					+ "-------------------------------------------------------------\n";

			str = str + "acInputVoltage(F) = " + getACInputVoltage() + "\n";
			str = str + "acInputCurrent(F) = " + getACInputCurrent() + "\n";
			str = str + "dc12vOutputVoltage(F) = " + getDC12VOutputVoltage()
					+ "\n";
			str = str + "dc12vOutputCurrent(F) = " + getDC12VOutputCurrent()
					+ "\n";
			str = str + "temperature1(F) = " + getTemperature1() + "\n";
			str = str + "temperature2(F) = " + getTemperature2() + "\n";
			str = str + "fan1(F) = " + getFan1() + "\n";
			str = str + "fan2(F) = " + getFan2() + "\n";
			str = str + "dc12VOutputPower(F) = " + getDC12VOutputPower() + "\n";
			str = str + "acInputPower(F) = " + getACInputPower() + "\n";
			str = str + "pmBusRevision(F) = " + getPMBusRevision() + "\n";
			str = str + "PWS Serial Number(F) = " + getPWSSerialNumber() + "\n";
			str = str + "PWS Module Number(F) = " + getPWSModuleNumber() + "\n";
			str = str + "PWS Revision(F) = " + getPWSRevision() + "\n";

			return str;
		}

		public String toFormatedHeader() {
			String formatTemplate = " %-30s | %30s \n";
			StringBuffer header = new StringBuffer();
			header.append(String.format(formatTemplate, "Item", "Value"));
			header.append(String.format(formatTemplate, "----", "-----"));
			return header.toString();
		}

		/**
		 * Each row shows "N/A" when its flag is false. Input rows get " (DC)" when isDCInput is
		 * true. Fan 2 is shown only when the model number is known and lacks "721". The outer
		 * command's isShowPWSFullStatus and isSimpleStatus add the per-group status block.
		 */
		public String toFormatedString() {

			String f = " %-30s | %30s \n";

			StringBuffer fStr = new StringBuffer();
			
			String inputTypeString = "";
			if (isDCInput())
			{
				inputTypeString = " (DC)";
			}
			
			fStr.append(String.format(f, "Status",
					(isStatusByte ? getStatus() : "N/A")));
			fStr.append(String.format(f, "Input Voltage"+inputTypeString,
					(isAcInputVoltage ? (doubleToString(getACInputVoltage()) + " V")
							: "N/A")));
			
			fStr.append(String.format(f, "Input Current"+inputTypeString,
					(isAcInputCurrent ? (doubleToString(getACInputCurrent()) + " A")
							: "N/A")));
			
			fStr.append(String.format(f, "Main Output Voltage",
					(isDc12VOutputVoltage ? (doubleToString(getDC12VOutputVoltage()) + " V")
							: "N/A")));
			fStr.append(String.format(f, "Main Output Current",
					(isDc12VOutputCurrent ? (doubleToString(getDC12VOutputCurrent()) + " A")
							: "N/A")));
			
			fStr.append(String.format(f, "Temperature 1",
					(isTemperature1 ? showCandF(getTemperature1()) : "N/A")));
			fStr.append(String.format(f, "Temperature 2",
					(isTemperature2 ? showCandF(getTemperature2()) : "N/A")));
			
			fStr.append(String.format(f, "Fan 1",
					(isFan1 ? (""+(int)getFan1() + " RPM") : "N/A")));
			if (isPwsModuleNumber && getPWSModuleNumber().indexOf("721") == -1) {
				fStr.append(String.format(f, "Fan 2",
						(isFan2 ? (""+(int)getFan2() + " RPM") : "N/A")));
			}
			
			fStr.append(String.format(f, "Main Output Power",
					(isDc12VOutputPower ? ("" + getDC12VOutputPower() + " W")
							: "N/A")));
			
			fStr.append(String.format(f, "Input Power"+inputTypeString,
					(isAcInputPower ? ("" + getACInputPower() + " W") : "N/A")));
			
			fStr.append(String.format(f, "PMBus Revision",
					(isPmBusRevision ? getPMBusRevision() : "N/A")));
			fStr.append(String.format(f, "PWS Serial Number",
					(isPwsSerialNumber ? getPWSSerialNumber() : "N/A")));
			
			fStr.append(String.format(f, "PWS Module Number",
					(isPwsModuleNumber ? getPWSModuleNumber() : "N/A")));
			fStr.append(String.format(f, "PWS Revision",
					(isPwsRevision ? getPWSRevision() : "N/A")));
			
			if ( IPMII2CPMBusCommand.this.isShowPWSFullStatus ) {
				fStr.append(getStatusDescription(IPMII2CPMBusCommand.this.isSimpleStatus));
			}
			
			return fStr.toString();
		}

		/**
		 * The uiGet* methods give the same text as the matching toFormatedString rows, without the
		 * table padding.
		 */
		public String uiGetStatus() {
			return isStatusByte ? getStatus() : "N/A";
		}

		public String uiGetACInputVoltage() {
			return (isAcInputVoltage ? (doubleToString(getACInputVoltage()) + " V")
					: "N/A");
		}

		public String uiGetACInputCurrent() {
			return (isAcInputCurrent ? (doubleToString(getACInputCurrent()) + " A")
					: "N/A");
		}

		public String uiGetDC12VOutputVoltage() {
			return (isDc12VOutputVoltage ? (doubleToString(getDC12VOutputVoltage()) + " V")
					: "N/A");
		}

		public String uiGetDC12VOutputCurrent() {
			return (isDc12VOutputCurrent ? (doubleToString(getDC12VOutputCurrent()) + " A")
					: "N/A");
		}

		public String uiGetTemperature1() {
			return (isTemperature1 ? showCandF(getTemperature1()) : "N/A");
		}

		public String uiGetTemperature2() {
			return (isTemperature2 ? showCandF(getTemperature2()) : "N/A");
		}

		public String uiGetFan1() {
			return (isFan1 ? (""+(int)getFan1() + " RPM") : "N/A");
		}

		public String uiGetFan2() {
			return (isFan2 ? (""+(int)getFan2() + " RPM") : "N/A");
		}

		public String uiGetDC12VOutputPower() {
			return (isDc12VOutputPower ? ("" + getDC12VOutputPower() + " W")
					: "N/A");
		}

		public String uiGetACInputPower() {
			return (isAcInputPower ? ("" + getACInputPower() + " W") : "N/A");
		}

		public String uiGetPMBusRevision() {
			return (isPmBusRevision ? getPMBusRevision() : "N/A");
		}

		public String uiGetPWSSerialNumber() {
			return (isPwsSerialNumber ? getPWSSerialNumber() : "N/A");
		}

		public String uiGetPWSModuleNumber() {
			return (isPwsModuleNumber ? getPWSModuleNumber() : "N/A");
		}

		public String uiGetPWSRevision() {
			return (isPwsRevision ? getPWSRevision() : "N/A");
		}

		public String showCandF(int c) {
			if (c == 0) {
				return "N/A";
			}
			long f = (long) Math.round(((double) 1.8 * (double) c + (double) 32));
			return (c + "C/" + f + "F");
		}

		/**
		 * Truncates to two decimals toward zero, the same as the BBP and FRU copies.
		 */
		public String doubleToString(double value) {
			int temp = (int) (value * 100.0);
			double d = (double) temp / 100.0;
			return "" + d;
		}

		/**
		 * Linear11: the top 5 bits of the high byte are a signed exponent, and the low 11 bits are
		 * a two's-complement mantissa. A high byte of 0xF0 shifts to -2, giving a factor of 0.25.
		 * A mantissa of 400 then yields 100.0, and 1500 wraps to -548. The high byte of the
		 * argument is masked in place, so callers pass a copy.
		 */
		public double linearDataFormat(byte[] temp) {
			double factor = 0.0;

			if ((temp[1] & 0x80) == 0x80) {
				factor = Math.pow(2,
						(byte) ((byte) (temp[1] >> 3) | (byte) 0xE0));
			} else {
				factor = Math.pow(2, (byte) (temp[1] >> 3));
			}

			temp[1] &= 0x07;
			int reading = ByteUtility.twoBytesToIntLSB(temp);

			if (reading >= 1024) {
				reading = reading - 2048;
			}
			double returnValue = reading * factor;
			return returnValue;
		}

		/**
		 * Same exponent handling as linearDataFormat, but the 11-bit mantissa stays unsigned, from
		 * 0 to 2047. Example: 1500 with factor 0.25 gives 375.0, not -137.0. It also masks the
		 * argument in place.
		 */
		public double unsignedLinearDataFormat(byte[] temp) {
			double factor = 0.0;

			if ((temp[1] & 0x80) == 0x80) {
				factor = Math.pow(2,
						(byte) ((byte) (temp[1] >> 3) | (byte) 0xE0));
			} else {
				factor = Math.pow(2, (byte) (temp[1] >> 3));
			}

			temp[1] &= 0x07;

			int reading = ByteUtility.twoBytesToIntLSB(temp);

			double returnValue = reading * factor;
			return returnValue;
		}

		/**
		 * Any model number containing "721" selects the raw fan scaling. An unread model number
		 * gives false.
		 */
		public boolean isSMCOldPower() {
			if (!isPwsModuleNumber) {
				return false;
			}
			String moduleNumber = new String(pwsModuleNumber);
			if (moduleNumber.indexOf("721") != -1) {
				return true;
			}
			return false;
		}
		
		/**
		 * Lets code that holds only this snapshot issue a status read through the outer command,
		 * at its current bus and address.
		 */
		public byte getStatusDetailByte(byte readCount, byte cmdCode, int returnIndex) throws Exception 
		{			
			return IPMII2CPMBusCommand.this.getStatusDetail(readCount, cmdCode, returnIndex);
		}
		
		/**
		 * Prints a single "Status | OK" row when isStatusOK accepts the map. Otherwise it prints
		 * one row per message, labelled with its group key, in the map's iteration order.
		 */
		public String getStatusDescription(boolean isSimple) 
		{
			Map<String, Map<Integer, String>> statusMsgs = statusManager.getStatusDescription(isSimple);
			String f = " %-30s | %30s \n";
			StringBuffer fStr = new StringBuffer();
			if (isStatusOK(statusMsgs)) {
				fStr.append(String.format(f, "Status", "OK"));
			}
			else {
				for (String key : statusMsgs.keySet()) {
					for (String msg : statusMsgs.get(key).values()) {
						fStr.append(String.format(f, key, msg));
					}
				} 
			}
			return fStr.toString();
		}
		
		/**
		 * A null or empty map counts as OK, and so does a map whose only key is "Status CML".
		 * Otherwise any message that is not blank makes it not OK.
		 */
		private boolean isStatusOK( Map<String, Map<Integer, String>> statusMsgs ) 
		{
			if ((statusMsgs == null) || (statusMsgs.isEmpty())) return true;
			if ((statusMsgs.size() == 1) && (statusMsgs.containsKey("Status CML"))) return true;
			for (String key : statusMsgs.keySet()) {
				for (String msg : statusMsgs.get(key).values()) {
					if ((msg == null) || (msg.trim().equals("")) || (msg.isEmpty())) { continue;}
					else return false;
				}
			}
			return true;
		}
	}

	/**
	 * Picks the firmware-upload command codes once, from the address given at construction. Only
	 * the four 0x7X addresses get the F6 to FB codes; any other address, including ones outside
	 * both lists, gets D4 to D9. MFR_MODEL is 0x9A in both sets.
	 */
	public class PSUBootLoader {
		byte slave;
		byte MFR_MODEL;
		byte MFR_HW_COMPATIBILITY;
		byte MFR_FWUPLOAD_CAPABILITY;
		byte MFR_FWUPLOAD_MODE;
		byte MFR_FWUPLOAD;
		byte MFR_FWUPLOAD_STATUS;
		byte MFR_FW_REVISION;

		byte[] slave7X = new byte[] { 0x78, 0x7A, 0x7C, 0x7E };
		byte[] slaveBX = new byte[] { (byte) 0xB0, (byte) 0xB2, (byte) 0xB4,
				(byte) 0xB6 };

		boolean isSlave7X = false;

		/**
		 * Will assume that it is a PSU at 7X or BX slave addr and set the
		 * command codes accordingly.
		 */
		public PSUBootLoader(byte slave_address) {
			slave = slave_address;
			// check if this if a 7x:
			// we set the flag if this is a slave_addr within the "7X" range
			for (int i = 0; i < slave7X.length; i++) {
				if (slave == slave7X[i]) {
					isSlave7X = true;
					break;
				}
			}

			if (isSlave7X) {// and now we ask for the command codes
				MFR_MODEL = (byte) 0x9A;
				MFR_HW_COMPATIBILITY = (byte) 0xF6;
				MFR_FWUPLOAD_CAPABILITY = (byte) 0xF7;
				MFR_FWUPLOAD_MODE = (byte) 0xF8;
				MFR_FWUPLOAD = (byte) 0xF9;
				MFR_FWUPLOAD_STATUS = (byte) 0xFA;
				MFR_FW_REVISION = (byte) 0xFB;
			} else {
				// Here we know this is a BX addr, so set the command codes
				// accordingly:
				MFR_MODEL = (byte) 0x9A;
				MFR_HW_COMPATIBILITY = (byte) 0xD4;
				MFR_FWUPLOAD_CAPABILITY = (byte) 0xD5;
				MFR_FWUPLOAD_MODE = (byte) 0xD6;
				MFR_FWUPLOAD = (byte) 0xD7;
				MFR_FWUPLOAD_STATUS = (byte) 0xD8;
				MFR_FW_REVISION = (byte) 0xD9;
			}

		}

		public byte getMFR_MODEL() {
			return MFR_MODEL;
		}

		public byte getMFR_HW_COMPATIBILITY() {
			return MFR_HW_COMPATIBILITY;
		}

		public byte getMFR_FWUPLOAD_CAPABILITY() {
			return MFR_FWUPLOAD_CAPABILITY;
		}

		public byte getMFR_FWUPLOAD_MODE() {
			return MFR_FWUPLOAD_MODE;
		}

		public byte getMFR_FWUPLOAD() {
			return MFR_FWUPLOAD;
		}

		public byte getMFR_FWUPLOAD_STATUS() {
			return MFR_FWUPLOAD_STATUS;
		}

		public byte getMFR_FW_REVISION() {
			return MFR_FW_REVISION;
		}
	}
	
	/**
	 * Decodes {0, 4} with linearDataFormat and prints the result, without touching the bus.
	 */
	public void test() {

		PMBusHealth pmBusHealth = new PMBusHealth();
		byte[] b = { 0, 4 };

		double d  = pmBusHealth.linearDataFormat(b);

		System.out.println("d =" + d);
	}
	
	/**
	 * Runs only the decode test. The null interface is passed on to IPMIMessagingCommand but never
	 * used by test.
	 */
	public static void main(String args[]) {
		IPMII2CPMBusCommand iii = new IPMII2CPMBusCommand(null);
		iii.test();
	}

	public byte getBusID() {
		return busID;
	}

	public byte getSlaveAddr() {
		return slaveAddr;
	}

	public byte[] getAvailableSlaveAddrs() {
		return availableSlaveAddrs;
	}

	/**
	 * Maps each available address to its "PS n" name. It is empty when no scan succeeded, and
	 * holds repeats when detectSlaveAddressWithPsuIndex listed an address twice. Instances built
	 * without the one-argument constructor have a null map here.
	 */
	public ArrayList getAvailableSlaveAddrsName() {
		ArrayList list = new ArrayList();

		if (availableSlaveAddrs == null) {
			return list;
		}

		for (int i = 0; i < availableSlaveAddrs.length; i++) {
			Byte b = new Byte(availableSlaveAddrs[i]);

			list.add(slaveAddrsToModuleName.get(b));
		}
		return list;
	}

	public byte getSlaveAddrFRU() {
		return slaveAddrFRU;
	}

	public byte[] getAvailableSlaveAddrsFRU() {
		return availableSlaveAddrsFRU;
	}

	public ArrayList getAvailableSlaveAddrsFRUName() {
		ArrayList list = new ArrayList();

		if (availableSlaveAddrsFRU == null) {
			return list;
		}

		for (int i = 0; i < availableSlaveAddrsFRU.length; i++) {
			Byte b = new Byte(availableSlaveAddrsFRU[i]);

			list.add(slaveAddrsFruToModuleName.get(b));
		}
		return list;
	}

	public byte[] getAvailableSlaveAddrsFRUBBP() {
		return availableSlaveAddrsFRUBBP;
	}

	public ArrayList getAvailableSlaveAddrsFRUBBPName() {
		ArrayList list = new ArrayList();

		if (availableSlaveAddrsFRUBBP == null) {
			return list;
		}

		for (int i = 0; i < availableSlaveAddrsFRUBBP.length; i++) {
			Byte b = new Byte(availableSlaveAddrsFRUBBP[i]);

			list.add(slaveAddrsFruBBPToModuleName.get(b));
		}
		return list;
	}

	public void setBusID(byte busID) {
		this.busID = busID;
	}

	public void setSlaveAddr(byte slaveAddr) {
		this.slaveAddr = slaveAddr;
	}

	public void setSlaveAddrFRU(byte slaveAddrFRU) {
		this.slaveAddrFRU = slaveAddrFRU;
	}

	public void setSlaveAddrFRUBBP(byte slaveAddrFRUBBP) {
		this.slaveAddrFRUBBP = slaveAddrFRUBBP;
	}

	/**
	 * Both address families map to module numbers 1 to 4, for example 0x7C and 0xB4 both to 3. Any
	 * other address gives 0.
	 */
	public int getModule(byte aSlaveAddr) {
		if (aSlaveAddr == 0x78) {
			return 1;
		} else if (aSlaveAddr == 0x7A) {
			return 2;
		} else if (aSlaveAddr == 0x7C) {
			return 3;
		} else if (aSlaveAddr == 0x7E) {
			return 4;
		} else if (aSlaveAddr == (byte) 0xB0) {
			return 1;
		} else if (aSlaveAddr == (byte) 0xB2) {
			return 2;
		} else if (aSlaveAddr == (byte) 0xB4) {
			return 3;
		} else if (aSlaveAddr == (byte) 0xB6) {
			return 4;
		}
		return 0;
	}

	public int getModuleByFRU(byte aSlaveAddrFRU) {
		if (aSlaveAddrFRU == 0x70) {
			return 1;
		} else if (aSlaveAddrFRU == 0x72) {
			return 2;
		} else if (aSlaveAddrFRU == 0x74) {
			return 3;
		} else if (aSlaveAddrFRU == 0x76) {
			return 4;
		} else if (aSlaveAddrFRU == (byte) 0xA0) {
			return 1;
		} else if (aSlaveAddrFRU == (byte) 0xA2) {
			return 2;
		} else if (aSlaveAddrFRU == (byte) 0xA4) {
			return 3;
		} else if (aSlaveAddrFRU == (byte) 0xA6) {
			return 4;
		}
		return 0;
	}

	public int getModuleByFRUBBP(byte aSlaveAddrFRUBBP) {
		if (aSlaveAddrFRUBBP == 0x70) {
			return 1;
		} else if (aSlaveAddrFRUBBP == 0x72) {
			return 2;
		} else if (aSlaveAddrFRUBBP == 0x74) {
			return 3;
		} else if (aSlaveAddrFRUBBP == 0x76) {
			return 4;
		}
		return 0;
	}

	/**
	 * Permanently sets busID to 3 and slaveAddr to 0x72, then reads one byte from each of offsets
	 * 0, 1 and 2. The result is joined high offset first and lowercased, for example bytes 01, 02,
	 * 03 give "03.02.01". Any failed read returns null.
	 */
	public String getCPLDversion() {
		busID = (byte) 0x03;
		slaveAddr = 0x72;

		byte[] cpld = new byte[3];
		byte[] data = new byte[1];

		// read 0x00 to 0x02 cpld version
		int i = 0;
		while (i < 3) {
			data[0] = (byte) i;

			try {
				byte[] result = sendPMBusCommand((byte) 0x01, data);
				cpld[i] = result[0];

				i++;
			} catch (Exception ex) {
				return null;
			}
		}

		String s = ByteUtility.byteToHex(cpld[2]) + "."
				+ ByteUtility.byteToHex(cpld[1]) + "."
				+ ByteUtility.byteToHex(cpld[0]);
		s = s.toLowerCase();
		return s;
	}

	/**
	 * Same scheme at slave 0x70, reading offsets 5, 6 and 7. Offset 7's byte comes first in the
	 * string, and busID and slaveAddr stay changed afterwards.
	 */
	public String getPLLDversion2500() {
		busID = (byte) 0x03;
		slaveAddr = 0x70;

		byte[] cpld = new byte[3];
		byte[] data = new byte[1];

		// read 0x05 to 0x07 version
		int i = 0;
		while (i < 3) {
			data[0] = (byte) (i + 5);

			try {
				byte[] result = sendPMBusCommand((byte) 0x01, data);
				cpld[i] = result[0];

				i++;
			} catch (Exception ex) {
				return null;
			}
		}

		String s = ByteUtility.byteToHex(cpld[2]) + "."
				+ ByteUtility.byteToHex(cpld[1]) + "."
				+ ByteUtility.byteToHex(cpld[0]);
		s = s.toLowerCase();
		return s;
	}

}
