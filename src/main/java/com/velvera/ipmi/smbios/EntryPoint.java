package com.velvera.ipmi.smbios;

import com.velvera.ipmi.ByteUtility;

import java.util.Arrays;

/**
 * Parses the fixed 24-byte entry point whose fields sit at offsets 0 to 23.
 */
public class EntryPoint {

	/** The data bytes of this Entry Point */
	byte[] dataByte;
	
	/**
	 * An array with fewer than 16 bytes makes this throw. With 16 to 23 bytes, copyOfRange
	 * zero-fills the missing address bytes.
	 */
	public EntryPoint (byte[] dataByte){
		this.dataByte = dataByte;
		this.anchorStr = Arrays.copyOfRange(dataByte, 0, 5);
		this.checksum = dataByte[5];
		this.length = dataByte[6];
		this.majorVersion = dataByte[7];
		this.minorVersion = dataByte[8];
		this.docrev = dataByte[9];
		this.revision = dataByte[10];
		this.reserved = dataByte[11];
		this.tableMaximum = Arrays.copyOfRange(dataByte, 12, 16);
		this.tableAddress = Arrays.copyOfRange(dataByte, 16, 24);
	}
	
	/** Anchor string "_SM3_" */
	byte[] anchorStr;

	String
	getAnchorStr(){
		return new String(this.anchorStr);
	}

	/** Checksum of all the entry point structure */
	byte checksum;

	String
	getChecksum(){
		return ByteUtility.byteToHex(this.checksum);
	}

	/** Length of the entry point structure (normally 24 bytes) */
	byte length;

	String
	getLength(){
		return ByteUtility.byteToHex(this.length);
	}

	/** The major version of the specification */
	byte majorVersion;

	String
	getMajorVersion(){
		return ByteUtility.byteToHex(this.majorVersion);
	}

	/** The minor version of the specification */
	byte minorVersion;

	String
	getMinorVersion(){
		return ByteUtility.byteToHex(this.minorVersion);
	}

	/** The document revision of the specification */
	byte docrev;

	String
	getDocrev(){
		String dr = null;
		// Only 0 and 1 map to text. Any other value returns null, which the formatted output
		// prints as "null".
		switch (this.docrev) {
			case 0:
				dr = "10.22.0"; break;
			case 1:
				dr = "2.7.1"; break;
			default:
				dr = null;
				break;
		}
		return dr;
	}

	/** Entry Point revision of SMBIOS specification. */
	byte revision;

	String
	getRevision(){
		String r = null;
		// Only 1 is recognised, and 0 or any other value reads as Reserved.
		switch (this.revision) {
			case 0:
				r = "Reserved"; break;
			case 1:
				r = "SMBIOS 3.0"; break;
			default:
				r = "Reserved";
				break;
		}
		return r;
	}

	/** Reserved should be 0 */
	byte reserved;

	/** The maximum table size in bytes */
	byte[] tableMaximum;

	int
	getTableMaximum(){
		return ByteUtility.fourBytesToIntByLSBFirst(this.tableMaximum);
	}

	/** Table address, the 64 bit physical address of the SMBIOS structure table */
	byte[] tableAddress;

	long
	getTableAddress(){
		// The 8 address bytes are little-endian as SMBIOS stores them, so 00 10 0F 00 00 00 00 00
		// gives 0xF1000.
		return ByteUtility.eightBytesToLongByLSBFirst(this.tableAddress);
	}

	public byte[]
	remainBytes(){
		// Skips the entry point using its own length byte, so a length of 0x18 returns everything
		// from index 24 on.
		return Arrays.copyOfRange(this.dataByte, this.length, this.dataByte.length);
	}
	
	public String
    toFormatedHeader(){
        // Uses the same column format as toFormatedString, so the header lines up with the rows.
        String formatTemplate = " %-30s | %30s \n";
		StringBuffer header = new StringBuffer();
		header.append(String.format(formatTemplate, "Item", "Value"));
		header.append(String.format(formatTemplate, "-------------------------", "-------------------------"));
		return header.toString();
	}

	public String
    toFormatedString(){
        String format = " %-30s | %30s \n";
		StringBuffer fStr = new StringBuffer();
		fStr.append(String.format(format, "Structure", "Entry Point"));
		fStr.append(String.format(format, "Anchor String", getAnchorStr()));
		fStr.append(String.format(format, "Checksum", "0x"+getChecksum()));
		fStr.append(String.format(format, "Length", this.length+" (0x"+getLength()+")"));
		fStr.append(String.format(format, "SMBIOS Version", Integer.parseInt(getMajorVersion()) +"."+Integer.parseInt(getMinorVersion())));
		fStr.append(String.format(format, "Docrev", getDocrev()));
		fStr.append(String.format(format, "Revision", getRevision()));
		fStr.append(String.format(format, "Table Maximum", getTableMaximum()));
		fStr.append(String.format(format, "Table Address", getTableAddress()));
		fStr.append(String.format("\n"));
		return fStr.toString();
	}
	
}
