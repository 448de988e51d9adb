/*
 * Parses one SMBIOS structure from a byte array. The constructor reads the header, and subclasses
 * then read formatted fields in order through getTypeLength, which moves a shared position cursor.
 * stringFieldParser then drops the formatted part, keeps the trailing zero-terminated strings in
 * strField and sets totalLength to the string section's size. setDebug needs stringFieldParser to
 * have run first, since it trims rawData to debugLength.
 */
package com.velvera.ipmi.smbios;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.text.MOut;

import java.util.Arrays;
import java.util.BitSet;

import org.apache.commons.lang3.ArrayUtils;

public abstract class TypeStruct {
	/**
	 * Field sizes in bytes, passed to getTypeLength.
	 */
	int BYTE = 0x01;
	int WORD = 0x02;
	int DWORD =0x04;
	int QWORD =0x08;
	
	/** type of smbios **/
	byte type;	
	/** type length **/
	byte length;
	
	/** handle of smbios **/
	byte handle[];
	
	/** smbios raw data of this structure **/
	byte dataByte[];
	
	/** length of this type **/
	int totalLength;
	
	int strFieldCount;
	
	int totalCount;
	int availableCount;
	
	String strField[];
	
	boolean debug;
	
	byte[] rawData ;
	
	int debugLength;
	
	
	
	/** keep smbios raw data value
	 *  for derived class **/
	public TypeStruct(byte[] dataByte){
		
		this.dataByte  = dataByte;
				
		this.type      = dataByte[0];
		this.length    = dataByte[1];
		this.totalLength = dataByte[1];
		
		// The handle is stored low byte first; reversing it makes getHandle print bytes 0x34 0x12
		// as "1234".
		this.handle    = Arrays.copyOfRange(dataByte, 2, 4);

		ArrayUtils.reverse(handle);
	}
	
	
	/**
	 * Method get type of this data structure
	 * @return 
	 */
	 String getType(){
		return ByteUtility.byteToHex(type);		
	}
	
	/**
	 * Method get length of this data type
	 * @return 
	 */
	 String getLength(){
		return ByteUtility.byteToHex(length);
	}
	
	/**
	 * Method get handle of this type data
	 */
	String getHandle(){
		return ByteUtility.bytesToHexNoSpace(handle);
	}

	/**
	 * Read cursor, starting just past the 4-byte header and never reset, so each getTypeLength
	 * call returns the next field.
	 */
	int position = 0x04;
	
	byte[] byteArray = new byte[0];
	
	/**
	 * Get byte according to datatype length 
	 * 
	 */		
	byte[] getTypeLength(int typeLength){
		
		
		// A field is read only if it starts before the formatted length; otherwise zeros of the
		// requested size are returned.
		if(position < length){
			
			switch(typeLength){
			
				case 0x01:
						
						byteArray  = new byte[]{dataByte[position]};
						position = position + 0x01;
						return byteArray;
			
				default: 
					// Multi-byte fields are returned in stored order, not reversed.
					byteArray = Arrays.copyOfRange(dataByte, position, position + typeLength);
					position = position + typeLength;
					return byteArray;
			}			
		}
		
		return new byte[typeLength]; // a field past the end of an older, shorter structure reads 0
	}
	
	
	/**
	 * Before stringFieldParser this returns the string section; after it, the bytes following that
	 * section.
	 */
	public byte[] remainBytes(){
		
		byte[] byteArray  = Arrays.copyOfRange(dataByte,
				totalLength, dataByte.length);

		return byteArray;
	}
	
	
	public void stringFieldParser(){
		
		rawData = dataByte;
		// debugLength starts at the formatted length and grows by each string byte, so setDebug
		// can dump the whole structure.
		debugLength = totalLength;
		
		dataByte  = Arrays.copyOfRange(dataByte,
				totalLength, dataByte.length);
				
		// Index 0 stays null so that strField[n] matches string number n.
		strField = new String[strFieldCount + 1];

		int strOffset    = 1;
		int zeroCount  	 = 0;
		
		StringBuilder strb = new StringBuilder();
		
		totalLength = 0;
		
		for(byte singleByte: dataByte){
			
			if(singleByte == 0x00 ){
				strField[strOffset] = strb.toString().trim();
				strb.setLength(0);
				strOffset = strOffset + 1;
				zeroCount = zeroCount + 1;
			}else{
				strb.append(new String(new byte[]{singleByte}));				
				zeroCount  = 0;
			}
			
			// Counts terminators too: with strFieldCount 2, "AB\0\0" gives strField[1]="AB",
			// strField[2]="" and totalLength 4.
			totalLength = totalLength + 1;
			debugLength = debugLength + 1;
			
			// two consecutive zero bytes end the string section
			if(zeroCount == 2) break;
		
		}
		
		
	}
	
	public void setDebug(boolean debug){
		this.debug = debug;
		
		if(debug){
			
			rawData = Arrays.copyOfRange(rawData,0,debugLength);
			
			MOut.G().print(" ");
			for(int i= 0; i < rawData.length; i++){
				MOut.G().print(ByteUtility.byteToHex(rawData[i]) + " ");

				// True at i = 0, so the line breaks after bytes 0, 20, 40 and so on.
				if( i % 20 ==  0 ){
					MOut.G().print("\n ");
				}
			}			
			MOut.G().print("\n");
		}
	}
	

	public String toFormatedHeader(){
		
		String formatTemplate = (" %-30s | %30s \n");
		StringBuffer header= new StringBuffer();
		header.append(String.format("\n"));
		header.append(String.format(formatTemplate ,"Item","Value"));
		header.append(String.format(formatTemplate, "-------------------------", "-------------------------"));
		
		return header.toString();
	}
	
	abstract  public String toFormatedString();
	
	static int bitsToInt(BitSet bits){
		
		int supportRange =0 ;
		
		  // Adds 2^i for each set bit i, so bits 0 and 2 give 5.
		  for (int i = 0; i < bits.length(); i++) {
		      if (bits.get(i)) {
		      	supportRange += (1 << i);
		      }
		  }
		
		return supportRange;
	}
	
	static String intTo4Hex(int digital){
		// OR-ing 0x10000 forces five hex digits, and dropping the first keeps four zero-padded
		// ones: 0x2A becomes "1002a", then "002a".
		return (Integer.toHexString( (digital & 0xFFFF) | 0x10000 ).substring(1,5));
	}
	 
	
}
