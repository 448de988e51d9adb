package com.velvera.ipmi;

/**
 * SDR Information
 */
public class SDRInfo {
	/**
	 * SDR version
     */
	private byte SDRVersion;
    public void setSDRVersion(byte SDRVersion) { this.SDRVersion = SDRVersion;}
    public byte getSDRVersion() { return SDRVersion;}

    /**
     *  Number of SDRs in repository
     */
    private int recordCount;
    public void setRecordCount(int recordCount) { this.recordCount = recordCount;}

	/**
	 * Free space in SDR, in bytes
	 */
	private int freeSpace;
    public void setFreeSpace(int freeSpace) { this.freeSpace = freeSpace;}
	
	/**
	 * Most recent addition timestamp
	 */
	private byte[] mostRecentAdditionTimeStamp;
    public void setMostRecentAdditionTimeStamp(byte[] mostRecentAdditionTimeStamp) { this.mostRecentAdditionTimeStamp = mostRecentAdditionTimeStamp;}
	
	/**
	 * Most recent erase timestamp
	 */
	private byte[] mostRecentEraseTimeStamp;
    public void setMostRecentEraseTimeStamp(byte[] mostRecentEraseTimeStamp) { this.mostRecentEraseTimeStamp = mostRecentEraseTimeStamp;}
    
    /**
	 * Operation support flags
     */
	private byte operationSupport;
    public void setOperationSupport(byte operationSupport) { this.operationSupport = operationSupport;}
    public byte getOperationSupport() { return operationSupport;}
    
    private byte[] raw;
    /**
     * Setters keep the caller's array as given, with no copy and no length check.
     */
    public void setRaw(byte[] raw) { this.raw = raw;}

    
    public int getRecordCount() { return recordCount;}
    public int getFreeSpace() { return freeSpace;}
    public byte[] getMostRecentAdditionTimeStamp() { return mostRecentAdditionTimeStamp;}
    public byte[] getMostRecentEraseTimeStamp() { return mostRecentEraseTimeStamp;}
    public byte[] getRaw() { return raw;}
    
	/**
	 * The Factory to build a SDRInfo object from raw data.
	 * Get SDR Repository Info response
	 * @param raw 14 bytes data returned from server
	 * @return a SDRInfo, or null if the data is not 14 bytes long
	 */
	public static SDRInfo fromRaw(byte[] raw)
    {
        // raw must not be null. Any length other than 14 yields null.
        SDRInfo sdrInfo = new SDRInfo();
        
        if (raw.length != 14) 
            return null;
        
        // Conversion by hand
        sdrInfo.SDRVersion = raw[0];
        // Two bytes, low byte first. The & 0xff stops 0xFF being read as -1. Example: 0x34,0x12
        // gives 0x1234 = 4660.
        sdrInfo.recordCount = ((raw[1] & 0xff) + ((raw[2] & 0xff) << 8));
        sdrInfo.freeSpace = ((raw[3] & 0xff) + ((raw[4] & 0xff) << 8));
        // Bytes 5-8 hold the addition time, 9-12 the erase time and 13 the flags. The arrays are
        // fresh copies, so later edits to the caller's buffer do not reach this object.
        sdrInfo.mostRecentAdditionTimeStamp = new byte[4];
        System.arraycopy(raw, 5, sdrInfo.mostRecentAdditionTimeStamp, 0, 4);
        sdrInfo.mostRecentEraseTimeStamp = new byte[4];
        System.arraycopy(raw, 9, sdrInfo.mostRecentEraseTimeStamp, 0, 4);
        sdrInfo.operationSupport = raw[13];
        // The full 14 bytes are copied as well, so getRaw() matches the parsed fields.
        sdrInfo.raw = new byte[14];
        System.arraycopy(raw, 0, sdrInfo.raw, 0, 14);
        
        return sdrInfo;
    }

	/**
	 * The override method to output the SDR Information
	 */
	@Override
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("SDR Version        = " + ByteUtility.byteToHex(SDRVersion) + "h \n");
		sb.append("Record count       = " + recordCount + "\n");
		sb.append("Free Space         = " + freeSpace + "\n");
		sb.append("most Add Time      = " + ByteUtility.fourByteToDateFormat2(mostRecentAdditionTimeStamp) + "\n");
		sb.append("most Era Time      = " + ByteUtility.fourByteToDateFormat2(mostRecentEraseTimeStamp) + "\n");
		sb.append("Operation Support  = " + ByteUtility.byteToHex(operationSupport) + "h \n");
		sb.append("Raw data           = " + ByteUtility.bytesToHex(raw) + "\n");

		return sb.toString();
	}
}
