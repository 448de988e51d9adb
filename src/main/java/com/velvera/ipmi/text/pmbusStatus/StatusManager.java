/*
 * Reads a set of PMBus status registers and turns their set bits into text grouped by register.
 * getAllStatusFromPMBus builds one object per group and fills each statusByte through pmBusHealth;
 * the description methods then start from the status byte and status word, adding their own texts
 * and, for each set bit that points at a detail register, that register's texts too. Results
 * collect in allMsgMap, keyed by group title in TreeMap order, which the private helpers write
 * into during a call.
 */
package com.velvera.ipmi.text.pmbusStatus;

import com.velvera.ipmi.IPMII2CPMBusCommand;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class StatusManager {

	/**
	 * Source of the raw bytes; the no-argument constructor leaves it null.
	 */
	public IPMII2CPMBusCommand.PMBusHealth pmBusHealth;

	/**
	 * Group objects keyed by the Status name constants; both description methods throw
	 * NullPointerException if this is null or lacks the status byte or status word entry.
	 */
	public Map<String, Status> statusInsts;

	/**
	 * A new map is made at the start of each description call, so a map returned earlier is not
	 * changed by a later call.
	 */
	private Map<String, Map<Integer, String>> allMsgMap = new TreeMap<String, Map<Integer, String>>();

	public StatusManager() {
		super();
	}

	public StatusManager(IPMII2CPMBusCommand.PMBusHealth pmBusHealth) {
		super();
		this.pmBusHealth = pmBusHealth;
	}

	public void setStatusInsts(Map<String, Status> statusInsts) {
		this.statusInsts = statusInsts;
	}

	public Map<String, Map<Integer, String>> getStatusDescription(boolean isSimple){
		if (isSimple) {
			return this.getSimpleStatusDescription();
		}
		return this.getAllStatusDescription();
	}
	
	/**
	 * 
	 * @return {Status Group Name :{Description&Status Index : Description Message
	 *         }}
	 */
	public Map<String, Map<Integer, String>> getAllStatusDescription() {
		allMsgMap = new TreeMap<String, Map<Integer, String>>();

		Status statusByteInst = statusInsts.get(Status.STATUS_BYTE);
		Status statusWordInst = statusInsts.get(Status.STATUS_WORD);

		// Both zero means nothing reported; callers get null rather than an empty map.
		if (statusByteInst.statusByte == 0 && statusWordInst.statusByte == 0) {
			return null;
		}

		if (statusByteInst.statusByte != 0) {
			Map<Integer, String> statusByteMsg = statusByteInst.getStatusDescription();

			if (statusByteMsg != null && statusByteMsg.size() > 0) {
				allMsgMap.put(statusByteInst.getStatusMsgTittle(), statusByteMsg);
			}

			// Each set bit may point at a detail group; e.g. 0x06 sets bits 1 and 2, adding the
			// CML and temperature groups when their bytes have described bits.
			int[] statusByteBinArr = statusByteInst.toStatusBinArr(statusByteInst.statusByte);

			for (int i = 0; i < statusByteBinArr.length; i++) {

				if (statusByteBinArr[i] == 1) {
					this.setStatusByteDetailDesc(i,false);
				}
			}
		}

		if (statusWordInst.statusByte != 0) {
			Map<Integer, String> statusWordMsg = statusWordInst.getStatusDescription();

			if (statusWordMsg != null && statusWordMsg.size() > 0) {
				allMsgMap.put(statusWordInst.getStatusMsgTittle(), statusWordMsg);
			}

			// Status word bits 1, 2, 5, 6 and 7 map to detail groups; other set bits appear only
			// in the status word's own entry.
			int[] statusWordBinArr = statusWordInst.toStatusBinArr(statusWordInst.statusByte);

			for (int i = 0; i < statusWordBinArr.length; i++) {

				if (statusWordBinArr[i] == 1) {
					this.setStatusWordDetailDesc(i,false);
				}
			}
		}
		return allMsgMap;
	}
	
	/**
	 * Same flow with the simple texts, so each entry holds at most one bit; detail groups are
	 * still checked for every set bit even when the status byte's own simple map is empty.
	 */
	public Map<String, Map<Integer, String>> getSimpleStatusDescription() {
		allMsgMap = new TreeMap<String, Map<Integer, String>>();

		Status statusByteInst = statusInsts.get(Status.STATUS_BYTE);
		Status statusWordInst = statusInsts.get(Status.STATUS_WORD);

		if (statusByteInst.statusByte == 0 && statusWordInst.statusByte == 0) {
			return null;
		}

		if (statusByteInst.statusByte != 0) {
			Map<Integer, String> statusByteMsg = statusByteInst.getSimpleStatusDescription();

			if (statusByteMsg != null && statusByteMsg.size() > 0) {
				allMsgMap.put(statusByteInst.getStatusMsgTittle(), statusByteMsg);
			}

			int[] statusByteBinArr = statusByteInst.toStatusBinArr(statusByteInst.statusByte);

			for (int i = 0; i < statusByteBinArr.length; i++) {

				if (statusByteBinArr[i] == 1) {
					this.setStatusByteDetailDesc(i,true);
				}
			}
		}

		if (statusWordInst.statusByte != 0) {
			Map<Integer, String> statusWordMsg = statusWordInst.getSimpleStatusDescription();

			if (statusWordMsg != null && statusWordMsg.size() > 0) {
				allMsgMap.put(statusWordInst.getStatusMsgTittle(), statusWordMsg);
			}

			int[] statusWordBinArr = statusWordInst.toStatusBinArr(statusWordInst.statusByte);

			for (int i = 0; i < statusWordBinArr.length; i++) {

				if (statusWordBinArr[i] == 1) {
					this.setStatusWordDetailDesc(i,true);
				}
			}
		}
		return allMsgMap;
	}

	public Map<String, Status> getAllStatusFromPMBus() throws Exception {
		this.createStatusInsts();
		byte readCount = 1;
		int returnIndex = 0;
		for (Status statusInst : statusInsts.values()) {
			// Command 0x79 is read as two bytes; the second one is used
			if (statusInst.getStatusCode() == 121) {
				readCount = 2;
				returnIndex = 1;
			} else {
				// Reset for every other code so the two-byte setting does not carry over from a
				// 0x79 read.
				readCount = 1;
				returnIndex = 0;
			}

			// A failed read is swallowed and leaves that statusByte at 0, so the group reports
			// nothing; with pmBusHealth null every call throws here and all bytes stay 0.
			try {
				byte detailStatusByte = pmBusHealth.getStatusDetailByte(readCount,statusInst.getStatusCode() , returnIndex);
				statusInst.statusByte = detailStatusByte;
			} catch (Exception e) {
			}
		}
		return statusInsts;
	}

	/**
	 * Bit 1 of the status byte adds the CML group and bit 2 the temperature group; other indices
	 * do nothing. A group is stored under its title only when its map is non-empty.
	 */
	private void setStatusByteDetailDesc(int index,Boolean isSimple) {
		Map<Integer, String> msgMap = null;
		Status statusInst =null;
		
		switch (index) {
		case 1:
			statusInst = statusInsts.get(Status.STATUS_CML);
			break;
		case 2:
			statusInst = statusInsts.get(Status.STATUS_TEMPERTURE);
			break;
		}

		if(statusInst!=null) {
			if (isSimple) {
				msgMap = statusInst.getSimpleStatusDescription();
			}else {
				msgMap = statusInst.getStatusDescription();

			}
			
			if(msgMap!=null&&!msgMap.isEmpty()) {
				allMsgMap.put(statusInst.getStatusMsgTittle(), msgMap);
			}
		}
	}

	/**
	 * Status word bit 1 adds the STATUS_OTHER group, bit 2 both fan groups, bit 5 input, bit 6
	 * output current and bit 7 the STATUS_VOUT group; other indices do nothing.
	 */
	private void setStatusWordDetailDesc(int index,Boolean isSimple) {
		Map<Integer, String> msgMap = null;
		Status statusInst =null;
		Status statusInst1 =null;
		switch (index) {
		case 1:
			statusInst = statusInsts.get(Status.STATUS_OTHER);
			break;
		case 2:
			statusInst = statusInsts.get(Status.STATUS_FAN_1_2);
			statusInst1 = statusInsts.get(Status.STATUS_FAN_3_4);
			break;
		case 5:
			statusInst = statusInsts.get(Status.STATUS_INPUT);
			break;
		case 6:
			statusInst =statusInsts.get(Status.STATUS_IOUT);
			break;
		case 7:
			statusInst =statusInsts.get(Status.STATUS_VOUT);
			break;
		}

		if(statusInst!=null) {
			if (isSimple) {
				msgMap = statusInst.getSimpleStatusDescription();
			}else {
				msgMap = statusInst.getStatusDescription();

			}
			
			if(msgMap!=null&&!msgMap.isEmpty()) {
				allMsgMap.put(statusInst.getStatusMsgTittle(), msgMap);
			}
		}

		// Only bit 2 sets this second instance, so fans 3 and 4 are stored under their own title
		// beside fans 1 and 2.
		if(statusInst1!=null) {
			if (isSimple) {
				msgMap = statusInst1.getSimpleStatusDescription();
			}else {
				msgMap = statusInst1.getStatusDescription();

			}
			
			if(msgMap!=null&&!msgMap.isEmpty()) {
				allMsgMap.put(statusInst1.getStatusMsgTittle(), msgMap);
			}
		}
	}

	private void createStatusInsts() {

		// Replaces any map given to setStatusInsts with fresh objects whose bytes start at 0; no
		// MFR object is created, so that group is never read or described.
		statusInsts = new HashMap<String, Status>();

		Status statusByteInst = StatusFactory.createStatusByte();
		Status statusWordInst = StatusFactory.createStatusWord();
		Status statusCMLInst = StatusFactory.createStatusCML();
		Status statusIoutInst = StatusFactory.createStatusIout();
		Status statusVoutInst = StatusFactory.createStatusVout();
		Status statusInputInst = StatusFactory.createStatusInput();
		Status statusFan12Inst = StatusFactory.createStatusFan12();
		Status statusFan34Inst = StatusFactory.createStatusFan34();
		Status statusOtherInst = StatusFactory.createStatusOther();
		Status statusTempertureInst = StatusFactory.createStatusTemperture();

		statusInsts.put(Status.STATUS_BYTE, statusByteInst);
		statusInsts.put(Status.STATUS_WORD, statusWordInst);
		statusInsts.put(Status.STATUS_CML, statusCMLInst);
		statusInsts.put(Status.STATUS_IOUT, statusIoutInst);
		statusInsts.put(Status.STATUS_VOUT, statusVoutInst);
		statusInsts.put(Status.STATUS_INPUT, statusInputInst);
		statusInsts.put(Status.STATUS_FAN_1_2, statusFan12Inst);
		statusInsts.put(Status.STATUS_FAN_3_4, statusFan34Inst);
		statusInsts.put(Status.STATUS_OTHER, statusOtherInst);
		statusInsts.put(Status.STATUS_TEMPERTURE, statusTempertureInst);
	}
	
	
	
}
