/*
 * Parses a 21-byte record: location, a 2-byte firmware revision, 11 build-time bytes, a 6-byte
 * MAC, update status and flashing percent. The getters read fixed positions of these arrays, so
 * fromRaw must run first.
 */
package com.velvera.ipmi.microblade;

import com.velvera.ipmi.ByteUtility;

public class RedundantCMMInfo extends AbstractModuleInfo {
	public byte location;
	public byte[] fwRevision;
	public byte[] fwBuiltTime;
	public byte[] mac;
	public byte fwUpdateStatus;
	public byte flashingPercent;

	@Override
	public void fromRaw(byte[] raw) {
		super.fromRaw(raw);
		int index = 0;

		location = raw[index];
		index += 1;

		fwRevision = ByteUtility.getBytes(raw, index, 2);
		index += 2;

		fwBuiltTime = ByteUtility.getBytes(raw, index, 11);
		index += 11;

		mac = ByteUtility.getBytes(raw, index, 6);
		index += 6;

		fwUpdateStatus = raw[index];
		index += 1;

		flashingPercent = raw[index];
		index += 1;
	}

	public String getVersion(){
		String versionString;
		
		// Bytes print as signed decimal: {1, 20} gives "1.20"; bytes above 0x7F come out negative.
		versionString = Byte.toString(fwRevision[0]) + "." + Byte.toString(fwRevision[1]);
			
		return versionString;
	}
	
	public String getFWbuildTime(){
		String buildString = "";
		
		for (int i=0; i<11; i++) {
			// Decimal values join with no separator, so {1, 23} and {12, 3} both begin "123".
			buildString += Byte.toString(fwBuiltTime[i]);
		}
		
		return buildString;
	}
	
	public String getMac(){
		String Mac = "";
		
		for (int i=0; i<6; i++) {
			Mac += ByteUtility.byteToHex(mac[i]);
			// Colons go between the six hex pairs, never after the last.
			if(i!=5) Mac += ":";
		}
		
		return Mac;
	}
}
