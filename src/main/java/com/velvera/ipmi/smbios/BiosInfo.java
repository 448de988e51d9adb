package com.velvera.ipmi.smbios;

import com.velvera.ipmi.ByteUtility;

import java.util.BitSet;

/**
 * BIOS Information (Type 0)
 */
public class BiosInfo extends TypeStruct {
	
	/**
	 * Field initializers run in declaration order after super(), so every field below is read
	 * before strFieldCount is set. Reordering the declarations changes which bytes each field
	 * receives.
	 */
	public
	BiosInfo(byte[] dataByte) {
		super(dataByte);
		this.strFieldCount = 5;
	}
	
	/** The Vendor of this BIOS */
	byte[] vendor = getTypeLength(BYTE);

	int
	getVendor(){
		return this.vendor[0];
	}

	/** Version of this BIOS */
	byte[] biosVersion = getTypeLength(BYTE);

	int
	getVersion(){
		return this.biosVersion[0];
	}


	/** Segment location/address of BIOS starting address (e.g., 0xE800) */
	byte[] startAddress = getTypeLength(WORD);

	String
	getStartAddress(){
		return ByteUtility.bytesToHexNoSpace(this.startAddress);
	}

	/** BIOS Release Date */
	byte[] releaseDate = getTypeLength(BYTE);

	int
	getReleaseDate(){
		return this.releaseDate[0];
	}

	/** The size of the physical device containing the BIOS, in (n+1) X (64 KB). */
	byte[] romSize = getTypeLength(BYTE);

	int
	getROMSize(){
		// The stored value n means (n+1) × 64 KB, and masking keeps n unsigned. For example, 0x0F
		// gives 1024 KB and 0xFF gives 16384 KB.
		return ((this.romSize[0] & 0xFF) + 1)*64;
	}

	/** BIOS Characteristics. Describes which functions the BIOS supports
	* Bits 0-1: Reserved (0); 
	* Bit 3: BIOS Characteristics Not Supported. If set, BIOS characteristics do not apply to this BIOS.
	* Bit 4: ISA is supported 
	* Bit 5: MCA is supported 
	* Bit 6: EISA is supported 
	* Bit 7: PCI is supported 
	* Bit 8: PCMCIA is supported 
	* Bit 9: PNP is supported 
	* Bit 10: APM is supported 
	* Bit 11: BIOS is upgradeable (Flash)
	* Bit 12: BIOS shadowing is allowed 
	* Bit 13: VL-VESA is supported 
	* Bit 14: ESCD support is available 
	* Bit 15: Boot from CD is supported 
	* Bit 16: Selectable boot is supported 
	* Bit 17: BIOS ROM is socketed (e.g., PLCC or SOP socket) 
	* Bit 18: Boot from PCMCIA is supported 
	* Bit 19: EDD specification is supported (Boot from 0x80 ... 0x8F) 
	* Bit 20: Int 13h - Japanese floppy for NEC 9800 1.2 MB is supported (int 13h)
	* Bit 21: Int 13h - Japanese floppy for Toshiba 1.2 MB is supported (int 13h) 
	* Bit 22: Int 13h - 5.25" / 360 KB floppy services are supported (int 13h)
	* Bit 23: Int 13h - 5.25" / 1.2 MB floppy services are supported (int 13h) 
	* Bit 24: Int 13h - 3.5" / 720 KB floppy services are supported (int 13h) 
	* Bit 25: Int 13h - 3.5" / 2.88 MB floppy services are supported (int 13h) 
	* Bit 26: Int 5h, print screen Service is supported 
	* Bit 27: Int 9h, 8042 keyboard services are supported
	* Bit 28: Int 14h, serial services are supported
	* Bit 29: Int 17h, printer services are supported
	* Bit 30: Int 10h, CGA/Mono Video Services are supported
	* Bit 31: NEC PC-98 
	* Bit(axis) 32-47: Reserved for BIOS vendor 
	* Bit(axis) 48-63: Reserved for system and board vendor */

	byte[] characteristics = getTypeLength(QWORD);
	
	String
	getCharacteristics(){
		// BitSet.valueOf reads the eight bytes little-endian, so bit i comes from byte i/8, which
		// matches the bit numbering documented above.
		BitSet bitSet = BitSet.valueOf(this.characteristics);
		StringBuffer sb = new StringBuffer();
		// Bit 3 overrides everything else: only "Supported: None" is returned and bits 4 to 31 are
		// not examined. Bits 0 to 2 and 32 to 63 never produce text.
		if ( bitSet.get(3) ) {
			sb.append("Supported: None");
		} else {
			if ( bitSet.get(4) )
				sb.append(" ISA is supported \n");
			if ( bitSet.get(5) )
				sb.append(" MCA is supported \n");
			if ( bitSet.get(6) )
				sb.append(" EISA is supported \n");
			if ( bitSet.get(7) )
				sb.append(" PCI is supported \n");
			if ( bitSet.get(8) )
				sb.append(" PCMCIA is supported \n");
			if ( bitSet.get(9) )
				sb.append(" PnP is supported \n");
			if ( bitSet.get(10) )
				sb.append(" APM is supported \n");
			if ( bitSet.get(11) )
				sb.append(" BIOS is Upgradeable \n");
			if ( bitSet.get(12) )
				sb.append(" BIOS Shadowing is allowed \n");
			if ( bitSet.get(13) )
				sb.append(" VL-VESA is supported \n");
			if ( bitSet.get(14) )
				sb.append(" ESCD support is available \n");
			if ( bitSet.get(15) )
				sb.append(" Boot from CD is supported \n");
			if ( bitSet.get(16) )
				sb.append(" Selectable boot is supported \n");
			if ( bitSet.get(17) )
				sb.append(" BIOS ROM is socketed \n");
			if ( bitSet.get(18) )
				sb.append(" Boot from PCMCIA is supported \n");
			if ( bitSet.get(19) )
				sb.append(" EDD specification is supported \n");
			if ( bitSet.get(20) )
				sb.append(" (Int 13h) NEC 9800 1.2 MB is supported \n");
			if ( bitSet.get(21) )
				sb.append(" (Int 13h) Toshiba 1.2 MB is supported \n");
			if ( bitSet.get(22) )
				sb.append(" (Int 13h) 360 KB floppy is supported \n");
			if ( bitSet.get(23) )
				sb.append(" (Int 13h) 1.2 MB floppy is supported \n");
			if ( bitSet.get(24) )
				sb.append(" (Int 13h) 720 KB floppy is supported \n");
			if ( bitSet.get(25) )
				sb.append(" (Int 13h) 2.88 MB floppy is supported \n");
			if ( bitSet.get(26) )
				sb.append(" (Int 5h) Print screen Service is supported \n");
			if ( bitSet.get(27) )
				sb.append(" (Int 9h) 8042 keyboard services are supported \n");
			if ( bitSet.get(28) )
				sb.append(" (Int 14h) Serial services are supported \n");
			if ( bitSet.get(29) )
				sb.append(" (Int 17h) Printer services are supported \n");
			if ( bitSet.get(30) )
				sb.append(" (Int 10h) CGA/Mono Video Services are supported \n");
			if ( bitSet.get(31) )
				sb.append(" NECPC-98 \n");
		}
		return sb.toString();
	}

	/** BIOS Characteristics Extension bytes.
	
	Byte 0: 
	* Bit 0: ACPI is supported
	* Bit 1: USB Legacy is supported
	* Bit 2: AGP is supported
	* Bit 3: I2O boot is supported
	* Bit 4: LS-120 SuperDisk boot is supported
	* Bit 5: ATAPI ZIP drive boot is supported
	* Bit 6: 1394 boot is supported
	* Bit 7: Smart battery is supported
	
	Byte 1:
	* Bit 0: BIOS Boot Specification is supported
	* Bit 1: Function key initiated network service boot is supported. 
	* Bit 2: Targeted content distribution is supported
	* Bit 3: UEFI Specification is supported
	* Bit 4: SMBIOS table describes a virtual machine. (If this bit is not set, no inference can be made about the virtuality of the system.) 
	*/
	byte[] characterExtension = getTypeLength(this.length - 18 - 4);

	/**
	 * The extension's size is the structure length minus 18 fixed bytes (header through
	 * characteristics) minus the 4 release bytes that follow it. For example, length 0x18 gives 2
	 * extension bytes and 0x16 gives none.
	 */
	String
	getCharacterExtension(){
		StringBuffer sb = new StringBuffer();
		// Each extension byte is checked for presence, so zero or one byte yields fewer lines or
		// an empty string. Bytes past the second are ignored.
		if ( this.characterExtension.length > 0 ){
			BitSet extensionByte1 = BitSet.valueOf(new byte[] {this.characterExtension[0]});
			if ( extensionByte1.get(0) )
				sb.append(" ACPI is supported \n");
			if ( extensionByte1.get(1) )
				sb.append(" USB Legacy is supported \n");
			if ( extensionByte1.get(2) )
				sb.append(" AGP is supported \n");
			if ( extensionByte1.get(3) )
				sb.append(" I2O boot is supported \n");
			if ( extensionByte1.get(4) )
				sb.append(" LS-120 SuperDisk boot is supported \n");
			if ( extensionByte1.get(5) )
				sb.append(" ATAPI ZIP drive boot is supported \n");
			if ( extensionByte1.get(6) )
				sb.append(" 1394 boot is supported \n");
			if ( extensionByte1.get(7) )
				sb.append(" Smart battery is supported \n");
		}
		if ( this.characterExtension.length > 1 ){
			BitSet extensionByte2 = BitSet.valueOf(new byte[] {this.characterExtension[1]});
			// Only bits 0 to 4 of the second byte are reported.
			if ( extensionByte2.get(0) )
				sb.append(" BIOS Boot Specification is supported \n");
			if ( extensionByte2.get(1) )
				sb.append(" Function key network service boot is supported \n");
			if ( extensionByte2.get(2) )
				sb.append(" Targeted content distribution Enabled \n");
			if ( extensionByte2.get(3) )
				sb.append(" UEFI Specification is supported \n");
			if ( extensionByte2.get(4) )
				sb.append(" SMBIOS table describes a virtual machine \n");
		}
		return sb.toString();
	}

	/** Identifies the major release of the BIOS; 
	* e.g., the value is 0x0A for revision 10.22.
	* If the system does not support the use of this field, the value is 0xFF. */
	byte[] majorRelease = getTypeLength(BYTE);
	/** minorRelease:	Identifies the minor release of the BIOS;
	* e.g., the value is 0x16 for revision 10.22.
	* If the system does not support the use of this field, the value is 0xFF. */
	byte[] minorRelease = getTypeLength(BYTE);

	String
	getBIOSRevision(){
		 // If either release byte is 0xFF, the pair is reported as unsupported and both raw bytes
		 // are shown in hex. Otherwise both are printed in decimal, so 0x0A and 0x16 give "10.22".
		 String majorHex = ByteUtility.byteToHex(this.majorRelease[0]);
		 String minorHex = ByteUtility.byteToHex(this.minorRelease[0]); 
		 if ( "FF".equalsIgnoreCase(majorHex) || "FF".equalsIgnoreCase(minorHex) ) 
			 return "Not Support (0x"+majorHex + minorHex +")";
		else
			return this.majorRelease[0]+"."+this.minorRelease[0];
	}

	/** firmwareMajorRelease:    Identifies the major release of the embedded controller firmware;
	* e.g., the value is 0x0A for revision 10.22.
	* If the system does not support the use of this field, the value is 0xFF. */
	byte[] firmwareMajorRelease = getTypeLength(BYTE);
	/** firmwareMinorRelease:	Identifies the minor release of the embedded controller firmware;
	* e.g., the value is 0x16 for revision 10.22.
	* If the system does not support the use of this field, the value is 0xFF.*/
	byte[] firmwareMinorRelease = getTypeLength(BYTE);
	
	String
	getFirmwareRevision(){
		// Applies the same 0xFF rule as getBIOSRevision, compared numerically after masking, but
		// the message carries no raw value.
		if ( (this.firmwareMajorRelease[0] & 0xFF) == 255 || (this.firmwareMinorRelease[0] & 0xFF) == 255)
			return "Not Support";
		else
			return this.firmwareMajorRelease[0]+"."+this.firmwareMinorRelease[0];
	}


	public String[]
	getBIOSVersion() {
		// Returns a label/value pair, with "N/A" when strField has nothing at the version's string
		// number.
		return new String[] { "Version", (this.strField[getVersion()] != null)? this.strField[getVersion()] : "N/A" };
	}

	public String[]
	getBiosReleaseDate() {
		return new String[] { "Release Date", (this.strField[getReleaseDate()] != null)? this.strField[getReleaseDate()] : "N/A" };
	}

	@Override
    public String
    toFormatedString(){
        String format = " %-30s | %30s \n";
		StringBuffer fStr = new StringBuffer();
		fStr.append(String.format(format, "Type", (this.type & 0xFF) + " (0x"+getType() + ")"));
		fStr.append(String.format(format, "Structure", "BIOS Information"));
		// Length, handle, start address, both revisions and both characteristics lists appear only
		// in debug output.
		if ( this.debug ) {
			fStr.append(String.format(format, "Length", (this.length & 0xFF) + " (0x"+getLength() + ")"));
			fStr.append(String.format(format, "Handle", "0x"+getHandle()));
		}

		fStr.append(String.format(format, "Vendor", (this.strField[getVendor()] != null)? this.strField[getVendor()] : "N/A"));
		fStr.append(String.format(format, "BIOS Version", (this.strField[getVersion()] != null)? this.strField[getVersion()] : "N/A"));
		if ( this.debug ) {
			fStr.append(String.format(format, "Start Address", "0x"+getStartAddress()));
		}
		fStr.append(String.format(format, "Release Date", (this.strField[getReleaseDate()] != null)? this.strField[getReleaseDate()] : "N/A"));
		fStr.append(String.format(format, "ROM Size", getROMSize() + " KB"));
		if ( this.debug ) {
			fStr.append(String.format(format, "BIOS Revision", getBIOSRevision()));
			fStr.append(String.format(format, "Firmware Revision", getFirmwareRevision()));
			fStr.append(String.format("---------------------------------------------------------------- \n"));
			fStr.append(String.format(" Characteristics: \n"));
			fStr.append(String.format("---------------------------------------------------------------- \n"));
			fStr.append(String.format(getCharacteristics()));
			fStr.append(String.format("---------------------------------------------------------------- \n"));
			fStr.append(String.format(" Characteristics Extension: \n"));
			fStr.append(String.format("---------------------------------------------------------------- \n"));
			fStr.append(String.format(getCharacterExtension()));
			fStr.append(String.format("\n"));
		}
		return fStr.toString();
	}

}
