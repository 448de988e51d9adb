/*
 * Turns one 16-byte System Event Log record into named fields and prints them back as text.
 * fromRaw is the factory: it checks the length, decodes the little-endian record ID, copies the
 * timestamp and generator ID into new arrays, splits byte 12 into direction and type, and keeps
 * its own copy of the input. The setters and array getters store and hand out the array references
 * themselves, so callers share them with the record. toString formats every field through the
 * ByteUtility helpers.
 */
package com.velvera.ipmi;

/**
 * This class implements an IPMI System Event Log record
 */
public class SELRecord
{
	/**
	 * Decoded from bytes 0 and 1 as an unsigned 16-bit value, so it ranges from 0 to 65535.
	 */
	private int recordID;
	private byte recordType;
	private byte[] timeStamp;
	/**
	 * Two bytes kept in wire order, taken from raw bytes 7 and 8.
	 */
	private byte[] generatorID;
	private byte evMRev;
	private byte sensorType;
	private byte sensorNumber;
	/**
	 * Holds only the top bit of byte 12, so it is either 0x00 or 0x80, which is negative as a Java
	 * byte.
	 */
	private byte eventDir;
	/**
	 * Holds the low seven bits of byte 12, so it ranges from 0x00 to 0x7F.
	 */
	private byte eventType;
	private byte eventData1;
	private byte eventData2;
	private byte eventData3;
	/**
	 * fromRaw stores a copy of all 16 bytes, while setRaw stores the caller's array itself.
	 */
	private byte[] raw;

	public void setRecordID(int recordID) {
		this.recordID = recordID;
	}

	public void setRecordType(byte recordType) {
		this.recordType = recordType;
	}

	public void setTimeStamp(byte[] timeStamp) {
		this.timeStamp = timeStamp;
	}

	public void setGeneratorID(byte[] generatorID) {
		this.generatorID = generatorID;
	}

	public void setEvMRev(byte evMRev) {
		this.evMRev = evMRev;
	}

	public void setSensorType(byte sensorType) {
		this.sensorType = sensorType;
	}

	public void setSensorNumber(byte sensorNumber) {
		this.sensorNumber = sensorNumber;
	}

	public void setEventDir(byte eventDir) {
		this.eventDir = eventDir;
	}

	public void setEventType(byte eventType) {
		this.eventType = eventType;
	}

	public void setEventData1(byte eventData1) {
		this.eventData1 = eventData1;
	}

	public void setEventData2(byte eventData2) {
		this.eventData2 = eventData2;
	}

	public void setEventData3(byte eventData3) {
		this.eventData3 = eventData3;
	}

	public void setRaw(byte[] raw) {
		this.raw = raw;
	}
	
	public int getRecordID() { return recordID;	}
	public byte getRecordType() { return recordType; }
	public byte[] getTimeStamp() { return timeStamp; }
	public byte[] getGeneratorID() { return generatorID; }
	public byte getEvMRev() { return evMRev; }
	public byte getSensorType() { return sensorType; }
	public byte getSensorNumber() { return sensorNumber; }
	public byte getEventDir() { return eventDir; }
	public byte getEventType() { return eventType; }
	public byte getEventData1() { return eventData1; }
	public byte getEventData2() { return eventData2; }
	public byte getEventData3() { return eventData3; }
	public byte[] getRaw() { return raw; }	

	/**
	 * Factory Method
	 * 
	 * @param raw 16 bytes record data
	 * @return SELRecord, or null if the data is not 16 bytes long
	 */
	public static SELRecord fromRaw(byte[] raw) {
		SELRecord selRecord = new SELRecord();
		// Any other length gives null, and a null array throws NullPointerException here.
		if (raw.length != 16)
			return null;

		int b0 = raw[0] & 0xff;
		int b1 = raw[1] & 0xff;
		// Low byte first: bytes 0x34, 0x12 give 0x1234, which is 4660. The 0xff masks stop bytes
		// above 0x7F from sign-extending.
		selRecord.recordID = (b1 << 8) + b0;
		selRecord.recordType = raw[2];
		selRecord.timeStamp = new byte[4];
		System.arraycopy(raw, 3, selRecord.timeStamp, 0, 4);
		selRecord.generatorID = new byte[2];
		selRecord.generatorID[0] = raw[7];
		selRecord.generatorID[1] = raw[8];
		selRecord.evMRev = raw[9];
		selRecord.sensorType = raw[10];
		selRecord.sensorNumber = raw[11];
		// For example, byte 0x81 gives eventDir 0x80 and eventType 0x01.
		selRecord.eventDir = (byte) (raw[12] & 0x80);
		selRecord.eventType = (byte) (raw[12] & 0x7f);
		selRecord.eventData1 = raw[13];
		selRecord.eventData2 = raw[14];
		selRecord.eventData3 = raw[15];
		// Copied so that later writes to the caller's buffer do not change the record.
		selRecord.raw = new byte[16];
		System.arraycopy(raw, 0, selRecord.raw, 0, 16);

		return selRecord;
	}

	/**
	 * The override method to output the SELRecord
	 */
	@Override
	public String toString() {
		// Writes one "name = value" line per field, with hex values suffixed by h; eventDir shows
		// as 80h or 00h.
		StringBuffer sb = new StringBuffer();
		sb.append("Record ID     = " + recordID + "\n");
		sb.append("Record Type   = " + ByteUtility.byteToHex(recordType)
				+ "h \n");
		sb.append("Timestamp     = " + ByteUtility.fourByteToDateFormat2(timeStamp)
				+ "\n");
		sb.append("GeneratorID   = " + ByteUtility.bytesToHex(generatorID)
				+ "h \n");
		sb.append("EvM Rev       = " + ByteUtility.byteToHex(evMRev) + "h \n");
		sb.append("Sensor Type   = " + ByteUtility.byteToHex(sensorType) + "h \n");
		sb.append("Sensor Number = " + ByteUtility.byteToHex(sensorNumber)
				+ "h \n");
		sb.append("Event Dir     = " + ByteUtility.byteToHex(eventDir) + "h \n");
		sb.append("Event Type    = " + ByteUtility.byteToHex(eventType) + "h \n");
		sb.append("Event Data 1  = " + ByteUtility.byteToHex(eventData1)
				+ "h \n");
		sb.append("Event Data 2  = " + ByteUtility.byteToHex(eventData2)
				+ "h \n");
		sb.append("Event Data 3  = " + ByteUtility.byteToHex(eventData3)
				+ "h \n");
		sb.append("Raw data      = " + ByteUtility.bytesToHex(raw) + "\n");

		return sb.toString();
	}
}
