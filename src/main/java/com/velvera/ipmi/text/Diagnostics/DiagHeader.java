/*
 * Decodes a fixed 32-byte diagnostic header into its fields and renders them as text. fromRaw
 * slices the raw array in order: a 5-byte signature, 1-byte revision, 4-byte length, 7-byte time,
 * 13 reserved bytes and a 2-byte checksum. toReadableString prints the signature as characters and
 * the revision in hex. It prints the length and the year as least-significant-first numbers and
 * each remaining time byte as a decimal. The two static helpers pack seven bytes into a long, one
 * treating the first byte as most significant and the other the last.
 */
package com.velvera.ipmi.text.Diagnostics;

import com.velvera.ipmi.ByteUtility;

public class DiagHeader {
	public byte[] signature;
	public byte revision;
	
	public byte[] length;
	public byte[] time;
	public byte[] reserve;
	public byte[] checksum;

	/**
	 * parse a real header entity
	 */
	public static DiagHeader fromRaw(byte[] raw){
		// If raw is shorter than 32 bytes, a copy throws and the stack trace is printed. The
		// header is still returned, with the failing field left zeroed and the fields after it
		// left null.
		DiagHeader header = null;
		try{
			header = new DiagHeader();
			int index=0;
			header.signature = new byte[5]; System.arraycopy(raw,index,header.signature,0,5); index+=5;
			header.revision = raw[index]; index ++;
			
			header.length = new byte[4];
			header.time = new byte[7];
			header.reserve = new byte[13];
			header.checksum = new byte[2];
			
			System.arraycopy(raw,index,header.length,0,4); index+=4;
			System.arraycopy(raw,index,header.time,0,7); index+=7;
			System.arraycopy(raw,index,header.reserve,0,13); index+=13;
			// The index is not advanced because the checksum is the last field, covering offsets
			// 30 and 31.
			System.arraycopy(raw,index,header.checksum,0,2); 
		}catch (Exception e) {
			e.printStackTrace();
		}
		return header;
	}

	/**
	 * to see a DiagHeader in a human readable format
	 */
	public String toReadableString() {
		StringBuffer sb = new StringBuffer();
		StringBuffer signatureSB = new StringBuffer();
		
		String hex=ByteUtility.bytesToHexNoSpace(this.signature);
		
		// Each hex pair is parsed back to its byte value and cast to a char, so byte 0x41 prints
		// as 'A'.
		for( int i=0;i<hex.length();i+=2){
			String str = hex.substring(i, i+2);
			signatureSB.append((char)Integer.parseInt(str,16));
		}
		sb.append("signature = " + signatureSB.toString() + "\n");
		
		sb.append("revision = "+ ByteUtility.byteToHex(this.revision) + "h \n");
		
		signatureSB.setLength(0);
		
		/**
		 * the length bytes are stored least significant byte first,
		 * so they are reversed before parsing
		 */
		try{
			String size ="";
			hex = ByteUtility.bytesToHexNoSpace(this.length);
			
			for( int i=0;i<hex.length();i+=2){
				String str = hex.substring(i, i+2);
				// Prepending each pair reverses the byte order, so bytes 10 27 00 00 become
				// "00002710", which is 10000. A top byte of 0x80 or more overflows
				// Integer.parseInt, which skips both the size and time lines.
				size = str + size;
			}
			sb.append("size = " + Integer.parseInt(size, 16) + " \n");
			
			
			hex = ByteUtility.bytesToHexNoSpace(time);
			String format = "/";
			
			/**
			 * the first two bytes of time hold the year,
			 * least significant byte first
			 */
			String year = hex.substring(2, 4) + hex.substring(0, 2);
			signatureSB.append(Integer.parseInt(year, 16) + format);
			
			// Starting at hex offset 4 skips the two year bytes, so time byte 2 gets "/", byte 3
			// gets " ", and bytes 4 to 6 get ":". This yields "Y/a/b c:d:e:" before the trailing
			// separator is dropped.
			for( int i=4;i<hex.length();i+=2){
				String str = hex.substring(i, i+2);
				
				if(i<2)
					format = "";
				else if(i>=2 && i<6) 
					format = "/";
				else if(i==6) 
					format = " ";
				else
					format = ":";
				
				signatureSB.append(Integer.parseInt(str,16) + format);
			}
			
			sb.append("time = " +signatureSB.delete(signatureSB.length()-1, signatureSB.length()).toString() + " \n");
		}catch (NumberFormatException e) {
			e.printStackTrace();
		}
		sb.append("checksum = " + ByteUtility.bytesToHex(checksum) + " \n");
		
		return sb.toString();
	}
	
	/**
	 * b[0] lands in bits 48 to 55 and b[6] in bits 0 to 7, and b needs at least seven elements.
	 */
	public static long sevenBytesToLong(byte b[]) {
		return 
		((long) (b[6] & 0xff)) |
		((long) (b[5] & 0xff) << 8) |
		((long) (b[4] & 0xff) << 16) |
		((long) (b[3] & 0xff) << 24) |
		((long) (b[2] & 0xff) << 32) |
		((long) (b[1] & 0xff) << 40) |
		((long) (b[0] & 0xff) << 48) ;
	}
	
	/**
	 * The mirror of sevenBytesToLong: b[0] is the least significant byte and b[6] lands in bits 48
	 * to 55.
	 */
	public static long sevenBytesToLongByLSBFirst(byte b[]) {
		return 
		((long) (b[0] & 0xff)) |
		((long) (b[1] & 0xff) << 8) |
		((long) (b[2] & 0xff) << 16) |
		((long) (b[3] & 0xff) << 24) |
		((long) (b[4] & 0xff) << 32) |
		((long) (b[5] & 0xff) << 40) |
		((long) (b[6] & 0xff) << 48) ;
	}
	
}
