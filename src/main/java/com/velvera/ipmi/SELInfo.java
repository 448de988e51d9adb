package com.velvera.ipmi;

/**
 * SEL Information
 */
public class SELInfo
{
	/**
	 * SEL version, BCD encoded with the major digit in the low nibble
     */
	private byte SELVersion;
    public void setSELVersion(byte SELVersion) { this.SELVersion = SELVersion;}
    public byte getSELVersion() { return SELVersion;}
    /**
     * The low nibble is printed first as the major digit. Example: 0x51 gives "1.5".
     */
    public String getSELVersionString() { return (SELVersion&0x0F) + "." + ((SELVersion&0xF0)>>4); }

    /**
     * Number of log entries in SEL. 
	 * Note: this value is 0000h both in the case where there are 
	 * no log entries present, and when the log has been 
	 * (re)initialized and an Event has not yet been added. 
     */
    private int logEntries;
    public void setLogEntries(int logEntries) { this.logEntries = logEntries;}

	/**
	 * Free space in SEL, in bytes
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

    
    public int getLogEntries() { return logEntries;}
    public int getFreeSpace() { return freeSpace;}
    public byte[] getMostRecentAdditionTimeStamp() { return mostRecentAdditionTimeStamp;}
    public byte[] getMostRecentEraseTimeStamp() { return mostRecentEraseTimeStamp;}
    public byte[] getRaw() { return raw;}
    
	/**
	 * The Factory to build a SELInfo object from raw data.
	 * @param raw 14 bytes data
	 * @return a SELInfo, or null if the data is not 14 bytes long
	 */
	public static SELInfo fromRaw(byte[] raw)
    {
        // raw must not be null. Any length other than 14 yields null.
        SELInfo selInfo = new SELInfo();
        
        if (raw.length != 14) 
            return null;
        
        // Conversion by hand
        selInfo.SELVersion = raw[0];
        // Two bytes, low byte first, masked so 0xFF is not read as -1. Example: 0x00,0x01 gives
        // 256.
        selInfo.logEntries = ((raw[1] & 0xff) + ((raw[2] & 0xff) << 8));
        selInfo.freeSpace = ((raw[3] & 0xff) + ((raw[4] & 0xff) << 8));
        // Bytes 5-8 hold the addition time, 9-12 the erase time and 13 the flags. Fresh copies
        // keep the object apart from the caller's buffer.
        selInfo.mostRecentAdditionTimeStamp = new byte[4];
        System.arraycopy(raw, 5, selInfo.mostRecentAdditionTimeStamp, 0, 4);
        selInfo.mostRecentEraseTimeStamp = new byte[4];
        System.arraycopy(raw, 9, selInfo.mostRecentEraseTimeStamp, 0, 4);
        selInfo.operationSupport = raw[13];
        selInfo.raw = new byte[14];
        System.arraycopy(raw, 0, selInfo.raw, 0, 14);
        
        return selInfo;
    }

	/**
	 * The override method to output the SELInfo
	 */
	@Override
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("SEL Version        = " + ByteUtility.byteToHex(SELVersion) + "h \n");
		sb.append("Log Entries        = " + logEntries + "\n");
		sb.append("Free Space         = " + freeSpace + "\n");
		sb.append("most Add Time      = " + ByteUtility.fourByteToDateFormat2(mostRecentAdditionTimeStamp) + "\n");
		sb.append("most Era Time      = " + ByteUtility.fourByteToDateFormat2(mostRecentEraseTimeStamp) + "\n");
		// Unlike SDRInfo, no raw line and no trailing newline are printed.
		sb.append("Operation Support  = " + ByteUtility.byteToHex(operationSupport) + "h");

		return sb.toString();
	}
}
