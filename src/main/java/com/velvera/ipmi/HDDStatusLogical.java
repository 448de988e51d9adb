/*
 * Decodes a logical-drive status record from a raw byte array into public fields and renders it as
 * text. fromRaw must run first: it fills size, the three RAID level bytes, stripe size, drive
 * count, span depth and state, which every formatter then reads. The stripe-size and state bytes
 * become labels through the two static lookup tables. setIndex supplies the target number shown in
 * the table-row form. toString joins the vertical header and body, while toTableFormatedHeader and
 * toTableFormatedString give one row per drive.
 */
package com.velvera.ipmi;

public class HDDStatusLogical 
{
	/**
	 * Numeric state codes; their values match the keys of stateDescription.
	 */
	public static byte MR_LD_STATE_OFFLINE = 0;
    public static byte MR_LD_STATE_PARTIALLY_DEGRADED = 1;
    public static byte MR_LD_STATE_DEGRADED = 2;
    public static byte MR_LD_STATE_OPTIMAL = 3;
    
    /**
     * Maps the hex text of a stripe-size byte to a label; codes not listed here, such as 06, come
     * back as "undefined".
     */
    public static String[][] stripeSizeDescription = {
    													{"04", "8K"},
    													{"05", "16K"},
    													{"07", "64K"},
    													{"08", "128K"},
    													{"09", "256K"},
    													{"0A", "512K"},
    													{"0B", "1MB"}
    												 };
    /**
     * Keyed by the decimal text of a state value, as built by getStateShortLabel.
     */
    public static String[][] stateDescription = {
    												{"0", "OFFLINE"},
    												{"1", "PARTIALLY_DEGRADED"},
    												{"2", "DEGRADED"},
    												{"3", "OPTIMAL"}
    											};
	
	/**
	 * Filled from the first four raw bytes; the formatters treat it as a count of 2^30-byte units.
	 */
	public long size;
	public byte prl;
	public byte rlq;
	public byte srl;
	public byte stripeSize;
	public byte numDrives;
	public byte spanDepth;
	public byte state;
	/**
	 * Holds the same array passed to fromRaw, not a copy.
	 */
	byte []raw;
	/**
	 * Target number printed in the TargetID column; fromRaw never sets it, because its cursor is a
	 * separate local variable of the same name.
	 */
	int index;
	
	public void setIndex(int inputIndex)
	{
		index = inputIndex;
	}
	
	/**
	 * Scratch buffer reused by each fromRaw call to hold the four size bytes.
	 */
	byte []sizeBytes = new byte[4];
	/**
	 * Returns false and changes no field when fewer than 12 bytes are given. Otherwise it reads
	 * offsets 0-3 as size, then one byte each, in order, for prl, rlq, srl, stripeSize, numDrives,
	 * spanDepth and state (offsets 4 to 10), and returns true.
	 */
	public boolean fromRaw(byte []inputRaw)
	{
		if(inputRaw.length < 12) return false;
		int index = 0;
		int size = 0;
		
		System.arraycopy(inputRaw, index, sizeBytes, 0, sizeBytes.length);
		index += sizeBytes.length;
		// Converted by ByteUtility.twoBytesToIntLSB; the int result is widened to long when stored
		// below.
		size = ByteUtility.twoBytesToIntLSB(sizeBytes);
		
		this.size = size;
		
		prl = inputRaw[index];
		index++;
		
		
		rlq = inputRaw[index];
		index++;
		
		srl = inputRaw[index];
		index++;
		
		
		stripeSize = inputRaw[index];
		index++;
		
		
		numDrives = inputRaw[index];
		index++;
		
		
		spanDepth = inputRaw[index];
		index++;
		
		
		state = inputRaw[index];
		index++;
		
		
		raw = inputRaw;
		return true;
	}
	
	/**
	 * Compares the text from ByteUtility.byteToHex with the table keys by exact string equality,
	 * so a match depends on that method producing the same two-character form; e.g. a byte whose
	 * hex text is "07" yields "64K".
	 */
	public String getStripeSizeLabel(byte inputStripeSize)
	{
		//"04", "8K"
    	String stripeSizeHex = ByteUtility.byteToHex(inputStripeSize);
    	for(int i=0; i<stripeSizeDescription.length; i++)
    	{
    		if(stripeSizeHex.equals(stripeSizeDescription[i][0])) return stripeSizeDescription[i][1];
    	}
		return "undefined";
	}
	/**
	 * Matches the decimal text of the value. A byte argument is sign-extended first, so 3 gives
	 * "OPTIMAL", while 0xFF becomes "-1" and falls through to "UNDEFINED".
	 */
	public String getStateShortLabel(int inputState)
	{
		String stateText = "" + inputState;
		
		for(int i=0; i<stateDescription.length; i++)
    	{
    		if(stateText.equals(stateDescription[i][0])) return stateDescription[i][1];
    	}
		return "UNDEFINED";
	}
	public String toFormatedHeader()
	{
		// Two left-aligned 20-wide columns, the same layout that toFormatedString uses.
		String formatTemplate = " %-20s | %-20s\n";
		StringBuffer header = new StringBuffer();
		
		header.append(String.format(formatTemplate, "Field", "Value"));
		header.append(String.format(formatTemplate, "-----", "-----"));
		
		return header.toString();
	}
	public String toFormatedString()
	{
		String formatTemplate = " %-20s | %-20s\n";
		StringBuffer formatedString = new StringBuffer();
		
		// Shifting left by 30 multiplies by 2^30; e.g. size 2 becomes 2147483648 before
		// ByteUtility.readableFileSize formats it.
		formatedString.append(String.format(formatTemplate, "Size", ByteUtility.readableFileSize(((long)size) << 30)));
		formatedString.append(String.format(formatTemplate, "Primary RAID Level", prl));
		formatedString.append(String.format(formatTemplate, "Secondary RAID Level", srl));
		formatedString.append(String.format(formatTemplate, "RAID Level Qualifier", rlq));
		formatedString.append(String.format(formatTemplate, "Strip Size", getStripeSizeLabel(stripeSize)));
		formatedString.append(String.format(formatTemplate, "Number of Drives", numDrives));
		formatedString.append(String.format(formatTemplate, "Span Depth", spanDepth));
		formatedString.append(String.format(formatTemplate, "State", getStateShortLabel(state)));
		
		return formatedString.toString();
	}
	
	/**
	 * Static, so the header can be printed once above the rows of several drives; its format
	 * string must stay identical to the one in toTableFormatedString for the columns to line up.
	 */
	public static String toTableFormatedHeader()
	{
		String formatTemplate = " %8s | %8s | %3s | %3s | %3s | %10s | %9s | %9s | %-6s \n";
		StringBuffer header = new StringBuffer();
		
		header.append(String.format(formatTemplate, "TargetID", "Size", "PRL", "SRL", "RLQ", "Stripe", "NumDrives", "SpanDepth", "State"));
		header.append(String.format(formatTemplate, "--------", "----", "---", "---", "---", "------", "---------", "---------", "-----"));
		
		return header.toString();
	}
	
	public String toTableFormatedString()
	{
		String formatTemplate = " %8s | %8s | %3s | %3s | %3s | %10s | %9s | %9s | %-6s \n";
		StringBuffer formatedString = new StringBuffer();
		
		// The index is turned into a string so it fills the same %s column as the other values.
		formatedString.append(String.format(formatTemplate,
											"" + index, 
											ByteUtility.readableFileSize(((long)size) << 30),
											prl,
											srl,
											rlq,
											getStripeSizeLabel(stripeSize),
											numDrives,
											spanDepth,
											getStateShortLabel(state))
																										);
		return formatedString.toString();
	}
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		
		sb.append(this.toFormatedHeader());
		sb.append(this.toFormatedString());
		
		return sb.toString();
	}

}
