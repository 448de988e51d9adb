package com.velvera.ipmi;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The Session Class.
 */
public class RMCPSession
{
	public static final byte AUTH_TYPE_NONE = 0x00;
	public static final byte AUTH_TYPE_MD2 = 0x01;
	public static final byte AUTH_TYPE_MD5 = 0x02;

	public static final byte SOL_PAYLOAD = (byte) 0x80;

	// AUTH_TYPE_MD5 by default
	byte authType = AUTH_TYPE_MD5;
	// Initial session sequence number
	byte[] sessionSeq ={0x00,0x00,0x00,0x00};
	// 4 bytes
	byte[] sessionID ={0x00,0x00,0x00,0x00};
	// 16 bytes auth code if auth enabled 
	byte[] authCode = new byte[16];
	// for comparison with recieved
	byte[] inboundSessionSeq ={0x00,0x00,0x00,0x00}; 
	
	/**
	 * Raw buffer for session header and authentication code 
	 * 
	 * @return session header (authType + SessionSeq + ID) followed by the
	 *         16 bytes authentication code when authentication is enabled
	 */
    public byte[] raw()
	{
		byte[] raw;
		if (authType != AUTH_TYPE_NONE)
		{
			// With authentication the header is 1 type byte, 4 sequence bytes, 4 session ID bytes
			// and 16 auth code bytes: 1+4+4+16 = 25.
			raw = new byte[25]; // 25 bytes header
			raw[0] = authType;
			System.arraycopy(sessionSeq, 0, raw, 1, 4);
			System.arraycopy(sessionID, 0, raw, 5, 4);
			System.arraycopy(authCode, 0, raw, 9, 16);
		}
		else
		{
			// Without authentication the header is 1+4+4 = 9 bytes. Byte 0 stays zero, which
			// equals AUTH_TYPE_NONE.
			raw = new byte[9]; // 9 bytes header without auth code
			System.arraycopy(sessionSeq, 0, raw, 1, 4);
			System.arraycopy(sessionID, 0, raw, 5, 4);
		}
		return raw;
	}

    /**
     * Caculate the auth code
     * @param ipmiMessage
     * @param passwordString
     */
    public void calcAuthCode(IIPMIMessage ipmiMessage, String passwordString) {
        // the max length of the password is 16 characters
        byte[] password = new byte[16];
        // passwordString must not be null. Passwords over 16 characters are cut to 16, and shorter
        // ones are zero-padded because the buffer starts zeroed.
        int passwordLength = (passwordString.length() >= 16) ? 16 : passwordString.length();
        System.arraycopy(passwordString.getBytes(), 0, password, 0, passwordLength);
        try {
			MessageDigest algorithm = MessageDigest.getInstance("MD5");
			algorithm.reset();
			// The peer computes the same digest, so the order must stay: password, session ID,
			// message, sequence, password. Any change breaks the match.
			algorithm.update(password);
			algorithm.update(sessionID);
			algorithm.update(ipmiMessage.raw());
			algorithm.update(sessionSeq);
			algorithm.update(password);
			byte[] digest = algorithm.digest();
			// MD5 always yields 16 bytes, which exactly fills authCode.
			System.arraycopy(digest, 0, authCode, 0, 16);
         } catch (NoSuchAlgorithmException e) {
		}
    }

    /**
     * Moves the outbound and inbound sequence numbers forward together. Example: 01 00 00 00
     * becomes 02 00 00 00. FF FF FF FF reads as -1, so it wraps to 0.
     */
    public synchronized void IncreaseSessionSeq()
    {
        int SeqNum;
        
        SeqNum = ByteToInt(sessionSeq, 0, 4) + 1;
        IntToByte(sessionSeq, 0, SeqNum);

    	SeqNum = ByteToInt(inboundSessionSeq, 0, 4) + 1;
        IntToByte(inboundSessionSeq, 0, SeqNum);
    }

    /**
     * Undoes IncreaseSessionSeq on both counters. From zero, both wrap to FF FF FF FF.
     */
    public synchronized void DeincreaseSessionSeq()
    {
        int SeqNum;
        
        SeqNum = ByteToInt(sessionSeq, 0, 4) - 1;
        IntToByte(sessionSeq, 0, SeqNum);

    	SeqNum = ByteToInt(inboundSessionSeq, 0, 4) - 1;
        IntToByte(inboundSessionSeq, 0, SeqNum);
    }
    
    /**
     * Returns the live array, so writes to it change the session header and digest.
     */
    public byte[] getSessionID() {
		return sessionID;
	}

	public byte[] getSessionSeq() {
		return sessionSeq;
	}

	public byte[] getAuthCode() {
		return authCode;
	}

	/**
	 * Stored by reference. raw() copies 16 bytes from it and calcAuthCode writes 16 into it, so it
	 * needs at least 16.
	 */
	public void setAuthCode(byte[] authCode) {
		this.authCode = authCode;
	}

	public void setAuthType(byte authType) {
		this.authType = authType;
	}

	/** 
	 * This function is used to convert byte array to INT. 
	 * Note: no check here 
	 *  
	 * @param bytesrc Source Byte Array 
	 * @param offset Offset of source byte array 
	 * @param length Length of source byte array 
	 * @return Integer value 
	 */  
	private int ByteToInt(byte[] bytesrc, int offset, int length) 
	{  
		int i, intdes=0;

		// Reads from the highest index down, so the first byte is least significant. Example:
		// {0x34,0x12,0,0} gives 0x1234.
		for (i = offset+length-1; i >= offset; i--)
			intdes = (intdes << 8) + (0xff & bytesrc[i]);

		return intdes;  
	}  

	/** 
	 * This function is used to convert Int to byte array 
	 * Note: no check here
	 * 
	 * @param bytedest Destination Byte Array 
	 * @param offset Offset of destination byte array 
	 * @param intsrc Source integer value 
	 */  
	private void IntToByte(byte[] bytedest, int offset, int intsrc) 
	{  
		// Inverse of ByteToInt: low byte first, always 4 bytes from offset.
		bytedest[0+offset] = ((byte)(intsrc & 0xFF));
		bytedest[1+offset] = ((byte)((intsrc >> 8) & 0xFF));
		bytedest[2+offset] = ((byte)((intsrc >> 16) & 0xFF));
		bytedest[3+offset] = ((byte)((intsrc >> 24) & 0xFF));  
	}

}
