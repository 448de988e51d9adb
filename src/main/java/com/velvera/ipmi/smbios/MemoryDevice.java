/*
 * Decodes one SMBIOS memory-device record from raw bytes and renders its fields as readable text.
 * The superclass constructor receives the bytes, then the arrayHandle initializer and the
 * constructor body obtain fixed-width byte arrays from getTypeLength in a set order and keep them
 * raw. Each getter decodes its own array on demand by mapping codes to labels, masking bit fields
 * or combining bytes. Single-byte name and locator fields are indices into the inherited strField
 * table, and toFormatedString gathers the getters into a two-column report.
 */
package com.velvera.ipmi.smbios;

import com.velvera.ipmi.ByteUtility;

import java.util.BitSet;

import org.apache.commons.lang3.ArrayUtils;

public class MemoryDevice extends TypeStruct {
	/**
	 * Field initializers run after super(dataByte) returns but before the constructor body, so
	 * this is the first getTypeLength call and comes before errorInfoHandle.
	 */
	byte[] arrayHandle = getTypeLength(WORD);
	byte[] errorInfoHandle;
	byte[] totalWidth;
	byte[] dataWidth;
	byte[] size;
	byte[] formFactor;
	byte[] deviceSet;
	byte[] deviceLocator;
	byte[] bankLocator;
	byte[] memoryType;
	byte[] typeDetail;
	byte[] speed;
	byte[] manufacturer;
	byte[] serialNumber;
	byte[] assetTag;
	byte[] partNumber;
	byte[] attributes;
	byte[] extendedSize;
	byte[] clockSpeed;
	byte[] minVoltage;
	byte[] maxVoltage;
	byte[] configVoltage;

	public MemoryDevice(final byte[] dataByte) {
		super(dataByte);

		/* reverse the LSB-first bytes */
		ArrayUtils.reverse(arrayHandle);

		// The assignments below run in this fixed order, and their field widths (BYTE, WORD,
		// DWORD) must match the record layout; reordering them changes which result lands in which
		// field.
		errorInfoHandle = this.getTypeLength(WORD);

		/* reverse the LSB-first bytes */
		ArrayUtils.reverse(errorInfoHandle);

		totalWidth = this.getTypeLength(WORD);
		dataWidth = this.getTypeLength(WORD);
		size = this.getTypeLength(WORD);
		formFactor = this.getTypeLength(BYTE);
		deviceSet = this.getTypeLength(BYTE);
		deviceLocator = this.getTypeLength(BYTE);
		bankLocator = this.getTypeLength(BYTE);
		memoryType = this.getTypeLength(BYTE);
		typeDetail = this.getTypeLength(WORD);
		speed = this.getTypeLength(WORD);
		manufacturer = this.getTypeLength(BYTE);
		serialNumber = this.getTypeLength(BYTE);
		assetTag = this.getTypeLength(BYTE);
		partNumber = this.getTypeLength(BYTE);
		attributes = this.getTypeLength(BYTE);
		extendedSize = this.getTypeLength(DWORD);
		clockSpeed = this.getTypeLength(WORD);
		minVoltage = this.getTypeLength(WORD);
		maxVoltage = this.getTypeLength(WORD);
		configVoltage = this.getTypeLength(WORD);
		strFieldCount = 8;
	}

	String getArrayHandle() {
		return ByteUtility.bytesToHexNoSpace(arrayHandle);
	}

	/**
	 * The constructor reversed these bytes, so the hex string reads high byte first. FFFE and FFFF
	 * are the two reserved markers, and any other handle is echoed in hex inside the label.
	 */
	String getErrorInfoHandle() {
		final String errorInfo = ByteUtility.bytesToHexNoSpace(errorInfoHandle);

		if ("FFFE".equalsIgnoreCase(errorInfo)) {
			return "Not provided";
		} else if ("FFFF".equalsIgnoreCase(errorInfo)) {
			return "No error was detected";
		}
		return "Undefine (0x" + errorInfo + ")";
	}

	int getTotalWidth() {
		final String width = ByteUtility.bytesToHexNoSpace(totalWidth);
		// An all-F value reads the same in either byte order, so the raw array can be checked
		// before decoding; 0 is returned for it, and the report shows 0 as Unknown.
		if ("FFFF".equalsIgnoreCase(width)) {
			return 0;
		}
		// get LSB first
		final int widthInt = ByteUtility.twoBytesToIntLSB(totalWidth);
		return widthInt;
	}

	int getDataWidth() {
		final String width = ByteUtility.bytesToHexNoSpace(dataWidth);
		if ("FFFF".equalsIgnoreCase(width)) {
			return 0;
		}
		// get LSB first
		final int widthInt = ByteUtility.twoBytesToIntLSB(dataWidth);
		return widthInt;
	}

	/**
	 * Checks run from special markers to unit selection: 0000 means empty, FFFF unknown, 0x7FFF
	 * defers to extendedSize, and otherwise bit 15 picks KB or MB.
	 */
	String getSize() {
		final String sizeHex = ByteUtility.bytesToHexNoSpace(size);
		if ("0000".equals(sizeHex)) {
			return "No memory device is installed";
		}
		if ("FFFF".equalsIgnoreCase(sizeHex)) {
			return "Unknown";
		}
		// get LSB first
		final int sizeInt = ByteUtility.twoBytesToIntLSB(size);
		// The real size lives in extendedSize; the mask clears bit 31 so the result is never
		// negative.
		if (sizeInt == 0x7FFF) {
			return (this.getExtendedSize() & 0x7FFFFFFF) + " MB";
		}
		// With bit 15 set the low 15 bits count kilobytes, e.g. 0x8200 gives 512 KB; a value like
		// 0x1000 skips this and gives 4096 MB.
		if ((sizeInt & 0x8000) != 0) {
			return (sizeInt & 0x7FFF) + " KB";
		}
		return sizeInt + " MB";
	}

	String getFormFactor() {
		// Cases are matched as exact strings, so they rely on byteToHex giving two uppercase
		// digits; 00 and any code above 0F land in default.
		final String factor = ByteUtility.byteToHex(formFactor[0]);
		switch (factor) {
		case "01":
			return "Other";
		case "02":
			return "Unknown";
		case "03":
			return "SIMM";
		case "04":
			return "SIP";
		case "05":
			return "Chip";
		case "06":
			return "DIP";
		case "07":
			return "ZIP";
		case "08":
			return "Proprietary Card";
		case "09":
			return "DIMM";
		case "0A":
			return "TSOP";
		case "0B":
			return "Row of chips";
		case "0C":
			return "RIMM";
		case "0D":
			return "SODIMM";
		case "0E":
			return "SRIMM";
		case "0F":
			return "FB-DIMM";
		default:
			return "Unknown (" + factor + ")";
		}
	}

	String getDeviceSet() {
		final String deviceSetHex = ByteUtility.byteToHex(deviceSet[0]);
		switch (deviceSetHex) {
		case "00":
			return "Not part of a set";
		case "FF":
			return "Unknown";
		default:
			return "0x" + deviceSetHex;
		}
	}

	int getDeviceLocator() {
		// Returns the raw byte, which callers use directly as an index into strField.
		return deviceLocator[0];
	}

	int getBankLocator() {
		return bankLocator[0];
	}

	String getMemoryType() {
		final String type = ByteUtility.byteToHex(memoryType[0]);
		// Gaps in the code list, such as 0x15 to 0x17, fall into default and are shown with their
		// hex value.
		switch (type) {
		case "01":
			return "Other";
		case "02":
			return "Unknown";
		case "03":
			return "DRAM";
		case "04":
			return "EDRAM";
		case "05":
			return "VRAM";
		case "06":
			return "SRAM";
		case "07":
			return "RAM";
		case "08":
			return "ROM";
		case "09":
			return "FLASH";
		case "0A":
			return "EEPROM";
		case "0B":
			return "FEPROM";
		case "0C":
			return "EPROM";
		case "0D":
			return "CDRAM";
		case "0E":
			return "3DRAM";
		case "0F":
			return "SDRAM";
		case "10":
			return "SGRAM";
		case "11":
			return "RDRAM";
		case "12":
			return "DDR";
		case "13":
			return "DDR2";
		case "14":
			return "DDR2 FB-DIMM";
		case "18":
			return "DDR3";
		case "19":
			return "FBD2";
		case "1A":
			return "DDR4";
		case "1B":
			return "LPDDR";
		case "1C":
			return "LPDDR2";
		case "1D":
			return "LPDDR3";
		case "1E":
			return "LPDDR4";
		default:
			return "Unknown (0x" + type + ")";
		}
	}

	String getTypeDetail() {
		// BitSet.valueOf puts the first array byte in bits 0 to 7 and the second in bits 8 to 15,
		// so {0x80, 0x00} sets bit 7 and yields Synchronous.
		final BitSet bitSet = BitSet.valueOf(typeDetail);
		// Bits are tested in ascending order and the first one set wins, so {0x80, 0x20} reports
		// Synchronous and ignores bit 13.
		if (bitSet.get(1)) {
			return "Other";
		} else if (bitSet.get(2)) {
			return "Unknown";
		} else if (bitSet.get(3)) {
			return "Fast-paged";
		} else if (bitSet.get(4)) {
			return "Static column";
		} else if (bitSet.get(5)) {
			return "Pseudo-static";
		} else if (bitSet.get(6)) {
			return "RAMBUS";
		} else if (bitSet.get(7)) {
			return "Synchronous";
		} else if (bitSet.get(8)) {
			return "CMOS";
		} else if (bitSet.get(9)) {
			return "EDO";
		} else if (bitSet.get(10)) {
			return "Window DRAM";
		} else if (bitSet.get(11)) {
			return "Cache DRAM";
		} else if (bitSet.get(12)) {
			return "Non-volatile";
		} else if (bitSet.get(13)) {
			return "Registered (Buffered)";
		} else if (bitSet.get(14)) {
			return "Unbuffered (Unregistered)";
		} else if (bitSet.get(15)) {
			return "LRDIMM";
		}
		// Reached when no bit from 1 to 15 is set, including when only bit 0 is set.
		return "Unknown (0x" + ByteUtility.bytesToHexNoSpace(typeDetail) + ")";
	}

	int getSpeed() {
		return ByteUtility.twoBytesToIntLSB(speed);
	}

	int getManufacturer() {
		return manufacturer[0];
	}

	int getSerialNumber() {
		return serialNumber[0];
	}

	int getAssetTag() {
		return assetTag[0];
	}

	int getPartNumber() {
		return partNumber[0];
	}

	int getAttributes() {
		// The 0x07 mask keeps only bits 0 to 2 of the first attribute byte, e.g. 0x0A keeps just
		// bit 1, before bitsToInt turns the result into the rank count.
		final BitSet bitSet = BitSet.valueOf(attributes);
		final BitSet bitStatus = BitSet.valueOf(new byte[] { 0x07 });
		bitSet.and(bitStatus);
		return bitsToInt(bitSet);
	}

	int getExtendedSize() {
		// Feeds getSize and getMemorySize, which use it only when the size word is 0x7FFF.
		return ByteUtility.fourBytesToIntByLSBFirst(extendedSize);
	}

	int getConfigClockSpeed() {
		return ByteUtility.twoBytesToIntLSB(clockSpeed);
	}

	int getMinVoltage() {
		return ByteUtility.twoBytesToIntLSB(minVoltage);
	}

	int getMaxVoltage() {
		return ByteUtility.twoBytesToIntLSB(maxVoltage);
	}

	int getConfigVoltage() {
		return ByteUtility.twoBytesToIntLSB(configVoltage);
	}

	public String getMemoryDeviceLocator() {
		return (strField[this.getDeviceLocator()] != null) ? strField[this.getDeviceLocator()] : "N/A";
	}

	public int getMemorySize() {
		// Mirrors getSize but always yields a number in MB.
		if (ByteUtility.twoBytesToIntLSB(size) == 0x7FFF) {
			return this.getExtendedSize() & 0x7FFFFFFF;
		}
		// The FFFF check keeps the unknown marker out of the KB branch, so it is returned as
		// decoded.
		if (ByteUtility.twoBytesToIntLSB(size) != 0xFFFF && (ByteUtility.twoBytesToIntLSB(size) & 0x8000) != 0) {
			// Kilobytes are converted to MB with integer division, so 0x8200 (512 KB) returns 0.
			return (ByteUtility.twoBytesToIntLSB(size) & 0x7FFF) / 1024;
		}
		return ByteUtility.twoBytesToIntLSB(size);
	}

	public String getMemorySpeed() {
		// A zero speed is treated as not reported.
		return (this.getSpeed() != 0) ? "@" + this.getSpeed() + " MHz" : "Unknown";
	}

	@Override
	public String toFormatedString() {
		// Each row pads the label left in 30 columns and the value right in 30 columns.
		final String format = " %-30s | %30s \n";
		final StringBuffer fStr = new StringBuffer();
		// Masking with 0xff turns the signed type byte into 0 to 255 for display.
		fStr.append(String.format(format, "Type", (type & 0xff) + " (0x" + this.getType() + ")"));
		fStr.append(String.format(format, "Structure", "Memory Device"));
		// Length and the three handles appear only when the inherited debug flag is set.
		if (debug) {
			fStr.append(String.format(format, "Length", (length & 0xff) + " (0x" + this.getLength() + ")"));
			fStr.append(String.format(format, "Handle", "0x" + this.getHandle()));
			fStr.append(String.format(format, "Array Handle", "0x" + this.getArrayHandle()));
			fStr.append(String.format(format, "Error Info Handle", this.getErrorInfoHandle()));
		}
		fStr.append(String.format(format, "Total Width", this.getTotalWidth() != 0 ? this.getTotalWidth() + " bits" : "Unknown"));
		fStr.append(String.format(format, "Data Width", this.getDataWidth() != 0 ? this.getDataWidth() + " bits" : "Unknown"));
		fStr.append(String.format(format, "Size", this.getSize()));
		fStr.append(String.format(format, "Form Factor", this.getFormFactor()));
		fStr.append(String.format(format, "Device Set", this.getDeviceSet()));
		// Each string-backed field indexes strField with its raw byte and falls back to N/A when
		// that slot is null.
		fStr.append(String.format(format, "Device Locator", (strField[this.getDeviceLocator()] != null) ? strField[this.getDeviceLocator()] : "N/A"));
		fStr.append(String.format(format, "Bank Locator", (strField[this.getBankLocator()] != null) ? strField[this.getBankLocator()] : "N/A"));
		fStr.append(String.format(format, "Memory Type", this.getMemoryType()));
		fStr.append(String.format(format, "Type Detail", this.getTypeDetail()));
		fStr.append(String.format(format, "Speed", this.getSpeed() != 0 ? this.getSpeed() + " MHz" : "Unknown"));
		fStr.append(String.format(format, "Manufacturer", (strField[this.getManufacturer()] != null) ? strField[this.getManufacturer()] : "N/A"));
		fStr.append(String.format(format, "Serial Number", (strField[this.getSerialNumber()] != null) ? strField[this.getSerialNumber()] : "N/A"));
		fStr.append(String.format(format, "Asset Tag", (strField[this.getAssetTag()] != null) ? strField[this.getAssetTag()] : "N/A"));
		fStr.append(String.format(format, "Part Number", (strField[this.getPartNumber()] != null) ? strField[this.getPartNumber()] : "N/A"));
		fStr.append(String.format(format, "Attributes", this.getAttributes() != 0 ? "Rank: " + this.getAttributes() : "Unknown rank information"));
		// Printed without the bit-31 mask that getSize applies.
		fStr.append(String.format(format, "Extended Size", this.getExtendedSize() + " MB"));
		fStr.append(String.format(format, "Config Clock Speed", this.getConfigClockSpeed() != 0 ? this.getConfigClockSpeed() + " MHz" : "Unknown"));
		// Voltages are stored in millivolts, so 1200 prints as 1.2 V, and 0 is shown as Unknown.
		fStr.append(String.format(format, "Minimum Voltage", this.getMinVoltage() != 0 ? (this.getMinVoltage() / 1000.0f) + " V" : "Unknown"));
		fStr.append(String.format(format, "Maximum Voltage", this.getMaxVoltage() != 0 ? (this.getMaxVoltage() / 1000.0f) + " V" : "Unknown"));
		fStr.append(String.format(format, "Configured Voltage", this.getConfigVoltage() != 0 ? (this.getConfigVoltage() / 1000.0f) + " V" : "Unknown"));
		fStr.append(String.format("\n"));
		return fStr.toString();
	}
}
