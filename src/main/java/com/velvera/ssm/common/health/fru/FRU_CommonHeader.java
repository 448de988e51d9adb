/*
 * Decodes and checks the eight-byte header at the start of a FRU image. The header holds a format
 * version, five bytes stored as area starting offsets, a pad byte and a checksum. fromRaw copies
 * the first eight bytes into fields and keeps the result only if the version equals VERSION_1, the
 * pad is zero and the eight bytes sum to zero modulo 256; otherwise it returns null. toRaw
 * rebuilds the same eight bytes, and toRawString and toString render them as hex.
 */
package com.velvera.ssm.common.health.fru;

public class FRU_CommonHeader implements FRUInfoConstants {
	// CommonHeader_Length
	// 8 Section of Module Information using 8 bytes
	static final int FRU_CommonHeader_Length = 8;
	
	/**
	 * These fields are package-private, so other classes in this package can read them directly.
	 */
	byte commonHeaderFormatVersion;
	byte internalUseAreaStartingOffset;
	byte chassisInfoAreaStartingOffset;
	byte boardInfoAreaStartingOffset;
	byte productInfoAreaStartingOffset;
	byte multiReadcordAreaStartingOffset;
	byte pad;
	byte commonHeaderChecksum;
	
	/**
	 * Bytes after the eighth are ignored, so a full FRU image can be passed in as it is.
	 */
	public static FRU_CommonHeader fromRaw(byte[] raw) {
		FRU_CommonHeader commonHeader = null;
		
		if (null != raw) {
			
			if (raw.length >= FRU_CommonHeader_Length) {
				
				commonHeader = new FRU_CommonHeader();
				
				commonHeader.commonHeaderFormatVersion = raw[0];
				commonHeader.internalUseAreaStartingOffset = raw[1];
				commonHeader.chassisInfoAreaStartingOffset = raw[2];
				commonHeader.boardInfoAreaStartingOffset = raw[3];
				commonHeader.productInfoAreaStartingOffset = raw[4];
				commonHeader.multiReadcordAreaStartingOffset = raw[5];
				commonHeader.pad = raw[6];
				commonHeader.commonHeaderChecksum = raw[7];
				
				if (true != commonHeader.isValid()) {
					commonHeader = null;
				}
			}
		}
		
		return commonHeader;
	}
	
	public byte[] toRaw() {
		byte[] raw = new byte[FRU_CommonHeader_Length];
		
		raw[0] = this.commonHeaderFormatVersion;
		raw[1] = this.internalUseAreaStartingOffset;
		raw[2] = this.chassisInfoAreaStartingOffset;
		raw[3] = this.boardInfoAreaStartingOffset;
		raw[4] = this.productInfoAreaStartingOffset;
		raw[5] = this.multiReadcordAreaStartingOffset;
		raw[6] = this.pad;
		raw[7] = this.commonHeaderChecksum;
		
		return raw;
	}
	
	public String toRawString() {
		StringBuffer sb = new StringBuffer();
		byte[] byteArr = toRaw();
		
		// With exactly eight bytes the line-break condition never fires, so the header prints on
		// one line.
		for(int i=0; i<byteArr.length; i++) {
			
			if( 0 != i && 0 == (i % 8)) {
				sb.append("\n");
			}
			
			// Masking with 0xFF keeps a byte such as 0xF0 printing as "f0" rather than "fffffff0".
			// Values are not zero-padded, so 0x05 prints as "5".
			sb.append("[" + i + "]:0x" + Integer.toHexString(byteArr[i]& 0xFF) + " ");
		}
		
		sb.append("\n");
		sb.append("\n");

		return sb.toString();
	}
	
	public String toString() {
		StringBuffer sb = new StringBuffer();
		
		// The pad byte is left out of this listing.
		sb.append("Common Header Format Version      = 0x" + Integer.toHexString(this.commonHeaderFormatVersion & 0xFF) + "\n");
		sb.append("Internal Use Area Starting Offset = 0x" + Integer.toHexString(this.internalUseAreaStartingOffset & 0xFF) + "\n");
		sb.append("Chassis Info Area Starting Offset = 0x" + Integer.toHexString(this.chassisInfoAreaStartingOffset & 0xFF) + "\n");
		sb.append("Board Info Area Starting Offset   = 0x" + Integer.toHexString(this.boardInfoAreaStartingOffset & 0xFF) + "\n");
		sb.append("Product Info Area Starting Offset = 0x" + Integer.toHexString(this.productInfoAreaStartingOffset & 0xFF) + "\n");
		sb.append("MultiRecord Area Starting Offset  = 0x" + Integer.toHexString(this.multiReadcordAreaStartingOffset & 0xFF) + "\n");
		sb.append("Common Header Checksum            = 0x" + Integer.toHexString(this.commonHeaderChecksum & 0xFF) + "\n");
		sb.append("\n");
		
		return sb.toString();
	}
	
	//	Verify Common Header Format Version
	//	valid if Common Header Format Version was field 'VERSION_1'
	private boolean verifyCommonHeaderFormatVersion() {
		boolean valid = false;
		
		if(this.commonHeaderFormatVersion == VERSION_1) {
			valid = true;
		}
		
		return valid;
	}
	
	//	Verify Pad
	//	valid if Common pad is '0x00'
	private boolean verifyPad() {
		boolean valid = false;
		
		if(this.pad == 0) {
			valid = true;
		}
		
		return valid;
	}
	
	//	Verify Common Header Checksum
	//	valid if the sum of module information record bytes equal to zero
	private boolean verifyCommonHeaderChecksum() {
		boolean valid = false;
		
		// The bytes are sign-extended to int and summed, then cast back to byte, which keeps the
		// same low eight bits as an unsigned sum. For example, 01 00 00 00 01 00 00 FE gives 1 + 1
		// - 2 = 0, so the header is valid.
		byte sum = (byte) (this.commonHeaderFormatVersion +
								this.internalUseAreaStartingOffset +
								this.chassisInfoAreaStartingOffset +
								this.boardInfoAreaStartingOffset +
								this.productInfoAreaStartingOffset +
								this.multiReadcordAreaStartingOffset +
								this.pad +
								this.commonHeaderChecksum);
		if (sum == 0) {
			valid = true;
		}
		
		return valid;
	}
	
	private boolean isValid() {
		boolean valid = false;
		
		// The checks run in order and stop at the first failure, so the checksum is checked only
		// for a version-1 header with a zero pad.
		if (this.verifyCommonHeaderFormatVersion() &&
		        this.verifyPad() &&
				this.verifyCommonHeaderChecksum()) {
			valid = true;
		}
		return valid;
	}
}
