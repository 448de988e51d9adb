/*
 * Base for one PMBus status register: statusByte holds its raw value, toStatusBinArr splits it
 * into eight bits, and the two description methods ask the subclass for a text per set bit and
 * collect them in a map sorted by bit index. Subclasses supply only the command code, the title
 * and the per-bit texts, and return null for bits they don't describe.
 */
package com.velvera.ipmi.text.pmbusStatus;

import com.velvera.ipmi.ByteUtility;

import java.util.Map;
import java.util.TreeMap;

public abstract class Status {

	/**
	 * Keys for StatusManager's instance map; they need not equal the titles subclasses return,
	 * which key its result map.
	 */
	public static final String STATUS_BYTE = "Status Byte";

	public static final String STATUS_WORD = "Status Word";

	public static final String STATUS_CML = "Status CML";

	public static final String STATUS_INPUT = "Status Input";

	public static final String STATUS_VOUT = "Status Vout";

	public static final String STATUS_IOUT = "Status Iout";

	public static final String STATUS_MFR = "Status MFR";

	public static final String STATUS_FAN_1_2 = "Status FAN_1_2";
	
	public static final String STATUS_FAN_3_4 = "Status FAN_3_4";

	public static final String STATUS_OTHER = "Status Other";

	public static final String STATUS_TEMPERTURE = "Status Temperture";

	/**
	 * Raw register value, 0 until StatusManager stores a read result; each description call
	 * recomputes from it.
	 */
	public byte statusByte;

	public abstract byte getStatusCode();

	public abstract String getStatusMsgTittle();

	public abstract String getStatusDesc(int index);
	
	public abstract String getSimpleStatusDesc(int index);

	// Bit values of the byte, index 0 is the least significant bit
	protected int[] toStatusBinArr(byte statusByte) {
		// A negative byte widens to a sign-extended int with 32 digits, but the last eight are
		// still the byte's bits: -128 ends in 10000000, so only index 7 is set, while 0x05 gives
		// "101" and fills indices 0 to 2.
		String statusByteStr = Integer.toBinaryString(statusByte);
		int[] statusByteBinArr = new int[8];

		int strLen = statusByteStr.length();
		for (int i = 0, j = statusByteStr.length(); i < statusByteBinArr.length; i++) {
			if (i <= strLen - 1) {
				statusByteBinArr[i] = statusByteStr.charAt(j - 1) - '0';
				j--;
			}

		}
		return statusByteBinArr;
	}

	public Map<Integer, String> getStatusDescription() {
		Map<Integer, String> msgMap = new TreeMap<Integer, String>();
		int[] statusByteBinArr = this.toStatusBinArr(statusByte);

		for (int i = 0; i < statusByteBinArr.length; i++) {
			if (statusByteBinArr[i] == 1) {
				String msg = this.getStatusDesc(i);
				if (msg != null) {
					msgMap.put(i, msg);
				}
			}
		}
		return msgMap;
	}
	
	public Map<Integer, String> getSimpleStatusDescription() {
		Map<Integer, String> msgMap = new TreeMap<Integer, String>();
		int[] statusByteBinArr = this.toStatusBinArr(statusByte);

		for (int i = 0; i < statusByteBinArr.length; i++) {
			if (statusByteBinArr[i] == 1) {
				String msg = this.getSimpleStatusDesc(i);
				if (msg != null) {
					msgMap.put(i, msg);
					// The break keeps at most one entry, the lowest set bit with a simple text;
					// for StatusByte, 0x38 gives only {3: Fault}.
					break;
				}
			}
		}
		return msgMap;
	}

	@Override
	public String toString() {
		return "Get status byte: [" + ByteUtility.byteToHex(statusByte) + "] by status code: ["
				+ ByteUtility.byteToHex(this.getStatusCode()) + "][" + this.getStatusMsgTittle() + "]";
	}

}
