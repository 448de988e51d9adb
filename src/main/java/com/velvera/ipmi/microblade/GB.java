/*
 * Takes four single-byte board readings and the three bytes after them from the start of a raw
 * array, and toString prints them with the whole raw array in hex.
 */
package com.velvera.ipmi.microblade;

import com.velvera.ipmi.ByteUtility;

public class GB extends AbstractModuleInfo {
	public static final int GB_LENGTH = 0x10;

	public byte pVCC;
	public byte pVCore;
	public byte pwrGD;
	public byte boardTemp;
	public byte[] unused;

	@Override
	public void fromRaw(byte[] raw) {
		super.fromRaw(raw);

		int index = 0;

		pVCC = raw[index++];
		pVCore = raw[index++];
		pwrGD = raw[index++];
		boardTemp = raw[index++];
		// Only offsets 0 to 6 are read, though GB_LENGTH is 16.
		unused=ByteUtility.getBytes(raw, index, 3);
		index+=3;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		
		// Bytes print as signed decimal, so 0xC8 shows as -56.
		sb.append("\npVCC ="+pVCC);
		sb.append("\npVCore ="+pVCore);
		sb.append("\npwrGD ="+pwrGD);
		sb.append("\nboardTemp ="+boardTemp);
		sb.append("\nunused ="+ByteUtility.bytesToHex(unused));		
		sb.append("\nRAW ="+ByteUtility.bytesToHex(raw));
		
		
		return sb.toString();
	}

}
