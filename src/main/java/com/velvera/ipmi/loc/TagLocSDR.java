package com.velvera.ipmi.loc;

import com.velvera.ipmi.ByteUtility;

/**
 * The OEM SDR (record type C0h) that holds the tag location of the system: the manufacturer ID of the BMC
 * (002B7Ch), the record subtype TagLoc.TAGLOC_ID, then the TagLoc data.
 */
public class TagLocSDR {

	static final byte SDR_VERSION = 0x51;
	static final byte OEM_RECORD = (byte) 0xC0;
	static final byte[] MANUFACTURER_ID = { 0x7C, 0x2B, 0x00 };
	// header: Record ID (2), SDR version, record type, record length
	static final int HEADER_LENGTH = 5;

	public TagLoc tagLoc = new TagLoc();
	/** The Record ID in the SDR repository, LS byte first (0000h until the record is read from the BMC). */
	public byte[] recordID = new byte[2];

	/**
	 * true for a Get SDR response (Next Record ID, then the record) that holds a tag location record.
	 */
	public static boolean isTagLocSDR(byte[] data) {
		int start = 2;
		if (data == null || data.length < start + HEADER_LENGTH + MANUFACTURER_ID.length + 1) {
			return false;
		}
		int oem = start + HEADER_LENGTH;
		return data[start + 3] == OEM_RECORD
				&& data[oem] == MANUFACTURER_ID[0]
				&& data[oem + 1] == MANUFACTURER_ID[1]
				&& data[oem + 2] == MANUFACTURER_ID[2]
				&& data[oem + 3] == TagLoc.TAGLOC_ID;
	}

	/**
	 * Reads the record from a Get SDR response: Next Record ID (2 bytes), then the record from its Record ID on.
	 */
	public void fromSDRRaw(byte[] data) {
		int start = 2;
		recordID[0] = data[start];
		recordID[1] = data[start + 1];
		int tagLocStart = start + HEADER_LENGTH + MANUFACTURER_ID.length + 1;
		// the record ends after its header and Record Length bytes
		int end = Math.min(data.length, start + HEADER_LENGTH + (data[start + 4] & 0xFF));
		int length = Math.max(end - tagLocStart, 0);
		byte[] tagLocData = new byte[length];
		System.arraycopy(data, tagLocStart, tagLocData, 0, length);
		tagLoc.fromRaw(tagLocData);
	}

	/**
	 * The record for Add SDR: Record ID 0000h (the BMC gives it one), SDR version 51h, type C0h, record length,
	 * manufacturer ID, TagLoc.TAGLOC_ID, the TagLoc data.
	 */
	public byte[] toRaw() {
		byte[] tagLocData = tagLoc.toRaw();
		int length = MANUFACTURER_ID.length + 1 + tagLocData.length;
		byte[] data = new byte[HEADER_LENGTH + length];
		data[2] = SDR_VERSION;
		data[3] = OEM_RECORD;
		data[4] = (byte) length;
		System.arraycopy(MANUFACTURER_ID, 0, data, HEADER_LENGTH, MANUFACTURER_ID.length);
		data[HEADER_LENGTH + MANUFACTURER_ID.length] = TagLoc.TAGLOC_ID;
		System.arraycopy(tagLocData, 0, data, HEADER_LENGTH + MANUFACTURER_ID.length + 1, tagLocData.length);
		return data;
	}

	@Override
	public String toString() {
		return "recordID      = " + ByteUtility.bytesToHex(recordID) + "\n" + tagLoc.toString();
	}
}
