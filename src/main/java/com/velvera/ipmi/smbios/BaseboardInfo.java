/*
 * Decodes an SMBIOS Type 2 baseboard structure from raw bytes and renders it as an aligned
 * two-column text table. The values are taken by getTypeLength calls, first in field declaration
 * order and then in the constructor body, so moving a declaration changes which bytes a field
 * receives. Most string fields hold a one-byte index into strField, and callers look that index
 * up, falling back to "N/A" when the entry is null.
 */
package com.velvera.ipmi.smbios;

import com.velvera.ipmi.ByteUtility;

import java.util.BitSet;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * System Board (or Module) Information (Type 2)
 */
public class BaseboardInfo extends TypeStruct {

	public
	BaseboardInfo (byte[] dataByte) {
		// super runs first, then the field initializers below, and only then this body, so
		// chassisHandle is already filled when it is reversed and the next three reads come after
		// it.
		super(dataByte);
		/** 
		 * Reverse Byte Order Before parse, then Call getChassisHandle()
		 */
		ArrayUtils.reverse(this.chassisHandle);
		this.boardType = getTypeLength(BYTE);
		this.containedObjectHandlesNumber = getTypeLength(BYTE);
		// Takes length-15 bytes, so a length of 17 gives two bytes; an empty result decodes to an
		// empty string that toFormatedString shows as (None).
		this.containedObjectHandles = getTypeLength(length-15);
		this.strFieldCount = 8;
	}

	/** The Manufacturer of this board */
	byte[] manufacturer = getTypeLength(BYTE);

	/**
	 * Returns the raw index byte, not the text; this and the sibling getters feed strField
	 * lookups.
	 */
	int
	getManufacturer(){
		return manufacturer[0];
	}

	/** Product Name of this board */
	byte[] product = getTypeLength(BYTE);

	int
	getProduct(){
		return product[0];
	}

	/** Version of this board */
	byte[] version = getTypeLength(BYTE);

	int
	getVersion(){
		return version[0];
	}

	/** Serial Number of this board */
	byte[] serialNumber = getTypeLength(BYTE);

	int
	getSerialNumber(){
		return serialNumber[0];
	}

	/** Asset Tag of this board */
	byte[] assetTag = getTypeLength(BYTE);

	int
	getAssetTag(){
		return assetTag[0];
	}

	/** The feature flags byte */
	byte[] featureFlags = getTypeLength(BYTE);

	/**
	 * Emits one line per set bit among bits 0-4 and never lists bits 5-7; for example 0x09 sets
	 * bits 0 and 3 and yields the hosting-board and replaceable lines.
	 */
	String
	getFeatureFlags(){
		int zeroCount = 0;
		StringBuilder sb = new StringBuilder();
		BitSet bitSet = BitSet.valueOf(new byte[] {this.featureFlags[0]});
		if ( bitSet.get(0) )
			sb.append(" The board is a hosting board \n");
		if ( bitSet.get(1) )
			sb.append(" Requires daughter board / auxiliary card \n");
		if ( bitSet.get(2) )
			sb.append(" The board is removable \n");
		if ( bitSet.get(3) )
			sb.append(" The board is replaceable \n");
		if ( bitSet.get(4) )
			sb.append(" The board is hot swappable \n");
		
		// zeroCount counts the set bits in 0-4, so it is 0 only when none of the listed flags is
		// set.
		for ( int i=0 ;i <=4 ;i++ )
			if ( bitSet.get(i) )
				zeroCount++;
		
		// With none of bits 0-4 set, as in 0x00 or 0x20, the raw byte is reported in hex instead
		// of an empty list.
		if ( zeroCount == 0 )
			return "Reserved (0x"+ByteUtility.byteToHex(this.featureFlags[0])+")";
		else
			return sb.toString();
	}

	/** A string number of chassis-specific location of the baseboard within the enclosure */
	byte[] locationInChassis = getTypeLength(BYTE);

	int
	getLocationInChassis(){
		return locationInChassis[0];
	}

	/** The handle of chassis this baseboard belongs to */
	byte[] chassisHandle = getTypeLength(WORD);

	/**
	 * The bytes were reversed in the constructor, so stored bytes 03 00 print as 0003.
	 */
	String
	getChassisHandle(){
		return ByteUtility.bytesToHexNoSpace(this.chassisHandle);
	}

	/** The type of this baseboard */
	byte[] boardType;

	/**
	 * Only codes 1-13 map to names; any other value, including 0 and negative bytes, yields null,
	 * which String.format prints as null in the table.
	 */
	String
	getBoardType(){
		String bt = null;
		switch (this.boardType[0]) {
			case 1:
				bt = "Unknown"; break;
			case 2:
				bt = "Other"; break;
			case 3:
				bt = "Server Blade"; break;
			case 4:
				bt = "Connectivity Switch"; break;
			case 5:
				bt = "System Management Module"; break;
			case 6:
				bt = "Processor Module"; break;
			case 7:
				bt = "I/O Module"; break;
			case 8:
				bt = "Memory Module"; break;
			case 9:
				bt = "Daughter board"; break;
			case 10:
				bt = "Motherboard"; break;
			case 11:
				bt = "Processor/Memory Module"; break;
			case 12:
				bt = "Processor/IO Module"; break;
			case 13:
				bt = "Interconnect board"; break;
			default:
				bt = null;
				break;
		}
		return bt;
	}
	
	/** The number of contained object handles */
	byte[] containedObjectHandlesNumber;

	int
	getContainedObjectHandlesNumber(){
		return this.containedObjectHandlesNumber[0];
	}

	/** Handles of objects contained by this baseboard, the rest of the structure after the first 15 bytes */
	byte[] containedObjectHandles;

	/**
	 * Decodes the handle bytes as text with the platform default charset, not as hex numbers.
	 */
	String
	getContainedObjectHandles(){
		return new String(this.containedObjectHandles);
	}

	public String
	getBaseboardManufacturer(){
		return (this.strField[getManufacturer()] != null)? this.strField[getManufacturer()] : "N/A";
	}
	
	public String
	getBaseboardProduct(){
		return (this.strField[getProduct()] != null)? this.strField[getProduct()] : "N/A";
	}
	
	public String
	getBaseboardVersion(){
		return (this.strField[getVersion()] != null)? this.strField[getVersion()] : "N/A";
	}
	
	/**
	 * Length, handle, location, chassis handle, the contained-handle rows and the feature-flag
	 * block appear only in debug mode; the other rows always appear.
	 */
	@Override
    public String
    toFormatedString(){
        String format = " %-30s | %30s \n";
		StringBuffer fStr = new StringBuffer();
		fStr.append(String.format(format, "Type", (this.type & 0xFF) + " (0x"+getType() + ")"));
		fStr.append(String.format(format, "Structure", "Baseboard/Module Information"));
		if ( this.debug ) {
			fStr.append(String.format(format, "Length", (this.length & 0xFF) + " (0x"+getLength() + ")"));
			fStr.append(String.format(format, "Handle", "0x"+getHandle()));
		}

		fStr.append(String.format(format, "Manufacturer", (this.strField[getManufacturer()] != null)? this.strField[getManufacturer()] : "N/A"));
		fStr.append(String.format(format, "Product", (this.strField[getProduct()] != null)? this.strField[getProduct()] : "N/A"));
		fStr.append(String.format(format, "Version", (this.strField[getVersion()] != null)? this.strField[getVersion()] : "N/A"));
		fStr.append(String.format(format, "Serial Number", (this.strField[getSerialNumber()] != null)? this.strField[getSerialNumber()] : "N/A"));
		fStr.append(String.format(format, "AssetTag", (this.strField[getAssetTag()] != null)? this.strField[getAssetTag()] : "N/A"));
		if ( this.debug ) {
			fStr.append(String.format(format, "Location In Chassis", (this.strField[getLocationInChassis()] != null)? this.strField[getLocationInChassis()] : "N/A"));
			fStr.append(String.format(format, "Chassis Handle", "0x"+getChassisHandle()));
		}
		fStr.append(String.format(format, "Board Type", getBoardType()));
		if ( this.debug ) {
			fStr.append(String.format(format, "Contained Obj Handles Number", getContainedObjectHandlesNumber()));
			// isNotBlank treats an empty or whitespace-only decoded string as having no handles.
			fStr.append(String.format(format, "Contained Obj Handles",
				(StringUtils.isNotBlank(getContainedObjectHandles()))? getContainedObjectHandles() : "(None)"));
			fStr.append(String.format("---------------------------------------------------------------- \n"));
			fStr.append(String.format(" Feature Flags: \n"));
			fStr.append(String.format("---------------------------------------------------------------- \n"));
			fStr.append(String.format(getFeatureFlags()));
			fStr.append(String.format("\n"));
		}
		return fStr.toString();
	}

}
