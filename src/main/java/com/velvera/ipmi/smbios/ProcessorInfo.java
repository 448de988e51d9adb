/*
 * Decodes one SMBIOS processor record, passed in as raw bytes, into typed fields and prints them
 * as a two-column text table. The superclass constructor runs first. The field initializers then
 * fill everything up to l1Cache, and the constructor body fills the rest, so declaration order
 * followed by statement order fixes the order of the getTypeLength calls. Package-private getters
 * turn single fields into numbers or lookup strings, and several of them return byte indexes into
 * the inherited strField array. toFormatedHeader and toFormatedString share one column format, and
 * the debug flag adds length, handle, status and characteristics.
 */
package com.velvera.ipmi.smbios;

import com.velvera.ipmi.ByteUtility;

import java.util.BitSet;

import org.apache.commons.lang3.ArrayUtils;

/**
 * The function is responsible for processor from SMBIOS
 */
public class ProcessorInfo extends TypeStruct {
	/**
	 * Java runs these initializers in declaration order after super(data) returns and before the
	 * constructor body. So these fourteen calls always come before the calls made in the
	 * constructor, and moving a declaration changes which call fills which field.
	 */
	byte socketDesign[] = getTypeLength(BYTE);
	byte processorType[] = getTypeLength(BYTE);
	byte processorFamily[] = getTypeLength(BYTE);
	byte processorManufact[] = getTypeLength(BYTE);
	/**
	 * pidEax and pidEdx are four-byte DWORD fields, and getProcessorId prints them back to back.
	 */
	byte pidEax[] = getTypeLength(DWORD);
	byte pidEdx[] = getTypeLength(DWORD);
	byte processorVer[] = getTypeLength(BYTE);
	byte voltage[] = getTypeLength(BYTE);
	byte externalClock[] = getTypeLength(WORD);
	byte maxSpeed[] = getTypeLength(WORD);
	byte currentSpeed[] = getTypeLength(WORD);
	byte status[] = getTypeLength(BYTE);
	byte processorUpgrade[] = getTypeLength(BYTE);
	byte l1Cache[] = getTypeLength(WORD);
	/**
	 * These fields stay null until the constructor body assigns them, so no initializer above may
	 * read them.
	 */
	byte l2Cache[];
	byte l3Cache[];
	byte serialNumber[];
	byte assetTag[];
	byte partNumber[];
	byte coreCount[];
	byte coreEnabled[];
	byte threadCount[];
	byte processorCharacter[];
	byte processorFamily2[];
	byte coreCount2[];
	byte coreEnabled2[];
	byte threadCount2[];
	
	/**
	 * The function is constructor
	 * @param data processor data from SMBIOS
	 */
	public ProcessorInfo(byte[] data) {		
		// super(data) must finish before the field initializers run, and the statements below run
		// after both.
		super(data);
		
		// l1Cache was already filled by its initializer, so it can be reversed here. Each cache
		// handle has its two bytes flipped so the hex string in getL1Cache and its siblings prints
		// them in reverse of stored order. The FFFF check is unaffected because both bytes are
		// equal.
		ArrayUtils.reverse(l1Cache);
		l2Cache = getTypeLength(WORD);
		ArrayUtils.reverse(l2Cache);
		l3Cache = getTypeLength(WORD);
		ArrayUtils.reverse(l3Cache);
		
		// The serial number, asset tag and part number each hold one byte that is later used as an
		// index into strField, not the text itself.
		serialNumber = getTypeLength(BYTE);
		assetTag = getTypeLength(BYTE);
		partNumber = getTypeLength(BYTE);
				
		// Single-byte counts come first, then the WORD-sized characteristics, family 2 and
		// extended counts. This order must match the order of the fields in the record.
		coreCount = getTypeLength(BYTE);
		coreEnabled = getTypeLength(BYTE);
		threadCount = getTypeLength(BYTE);
		processorCharacter = getTypeLength(WORD);
		processorFamily2 = getTypeLength(WORD);
		coreCount2 = getTypeLength(WORD);
		coreEnabled2 = getTypeLength(WORD);
		threadCount2 = getTypeLength(WORD);
				
		// Set after all numeric fields are read; the inherited strFieldCount is given a fixed
		// value of 8 for this structure type.
		strFieldCount = 8;
	}

	/**
	 * The function returns socket design info
	 * @return int data
	 */
	int getSocketDesign() {
		// Returns the raw signed byte; callers use it only as an index into strField.
		return socketDesign[0];
	}

	/**
	 * The function returns processor type
	 * @return processor type
	 */
	String getProcessorType() {
		// Codes 0x01 to 0x06 have names, and any other byte, including 0x00, falls to the default
		// branch.
		switch (processorType[0]) {
		case 0x01:
			return "Other";
		case 0x02:
			return "Unknown";
		case 0x03:
			return "Central Processor";
		case 0x04:
			return "Math Processor";
		case 0x05:
			return "DSP Processor";
		case 0x06:
			return "Video Processor";
		default:
			// Keeps the raw code visible in hex so unlisted values can still be identified.
			return "Unknown (0x" + ByteUtility.byteToHex(processorType[0]) + ")";
		}
	}

	/**
	 * The function returns processor family
	 * @param processorFamily processor family type
	 * @return processor family
	 */
	String getProcessorFamily(byte processorFamily) {
		// The parameter is a Java byte, which is signed, so codes from 0x80 upward are matched
		// through (byte) casts below; for example, 0x80 arrives as -128.
		switch (processorFamily) {
		case 0x01:
			return "Other";
		case 0x02:
			return "Unknown";
		case 0x03:
			return "8086";
		case 0x04:
			return "80286";
		case 0x05:
			return "Intel386 processor";
		case 0x06:
			return "Intel486 processor";
		case 0x07:
			return "8087";
		case 0x08:
			return "80287";
		case 0x09:
			return "80387";
		case 0x0A:
			return "80487";
		case 0x0B:
			return "Intel Pentium processor";
		case 0x0C:
			return "Pentium Pro processor";
		case 0x0D:
			return "Pentium II processor ";
		case 0x0E:
			return "Pentium processor with MMX technology";
		case 0x0F:
			return "Intel Celeron processor";
		case 0x10:
			return "Pentium II Xeon processor";
		case 0x11:
			return "Pentium III processor";
		case 0x12:
			return "M1 Family";
		case 0x13:
			return "M2 Family";
		case 0x14:
			return "Intel Celeron M processor";
		case 0x15:
			return "Intel Pentium 4 HT processor";
		case 0x18:
			return "AMD Duron Processor Family";
		case 0x19:
			return "K5 Family";
		case 0x1A:
			return "K6 Family";
		case 0x1B:
			return "K6-2";
		case 0x1C:
			return "K6-3";
		case 0x1D:
			return "AMD Athlon Processor Family";
		case 0x1E:
			return "AMD29000 Family";
		case 0x1F:
			return "K6-2+";
		case 0x20:
			return "Power PC Family";
		case 0x21:
			return "Power PC 601";
		case 0x22:
			return "Power PC 603";
		case 0x23:
			return "Power PC 603+";
		case 0x24:
			return "Power PC 604";
		case 0x25:
			return "Power PC 620";
		case 0x26:
			return "Power PC x704";
		case 0x27:
			return "Power PC 750";
		case 0x28:
			return "Intel Core Duo processor";
		case 0x29:
			return "Intel Core Duo mobile processor";
		case 0x2A:
			return "Intel Core Solo mobile processor";
		case 0x2B:
			return "Intel Atom processor";
		case 0x2C:
			return "Intel Core M processor";
		case 0x30:
			return "Alpha Family";
		case 0x31:
			return "Alpha 21064";
		case 0x32:
			return "Alpha 21066";
		case 0x33:
			return "Alpha 21164";
		case 0x34:
			return "Alpha 21164PC";
		case 0x35:
			return "Alpha 21164a";
		case 0x36:
			return "Alpha 21264";
		case 0x37:
			return "Alpha 21364";
		case 0x38:
			return "AMD Turion II Ultra Dual-Core M Processor Family";
		case 0x39:
			return "AMD Turion II Dual-Core Mobile M Processor Family";
		case 0x3A:
			return "AMD Athlon II Dual-Core M Processor Family";
		case 0x3B:
			return "AMD Opteron 6100 Series Processor";
		case 0x3C:
			return "AMD Opteron 4100 Series Processor";
		case 0x3D:
			return "AMD Opteron 6200 Series Processor";
		case 0x3E:
			return "AMD Opteron 4200 Series Processor";
		case 0x3F:
			return "AMD FX Series Processor";
		case 0x40:
			return "MIPS Family";
		case 0x41:
			return "MIPS R4000";
		case 0x42:
			return "MIPS R4200";
		case 0x43:
			return "MIPS R4400";
		case 0x44:
			return "MIPS R4600";
		case 0x45:
			return "MIPS R10000";
		case 0x46:
			return "AMD C-Series Processor";
		case 0x47:
			return "AMD E-Series Processor";
		case 0x48:
			return "AMD A-Series Processor";
		case 0x49:
			return "AMD G-Series Processor";
		case 0x4A:
			return "AMD Z-Series Processor";
		case 0x4B:
			return "AMD R-Series Processor";
		case 0x4C:
			return "AMD Opteron 4300 Series Processor";
		case 0x4D:
			return "AMD Opteron 6300 Series Processor";
		case 0x4E:
			return "AMD Opteron 3300 Series Processor";
		case 0x4F:
			return "AMD FirePro Series Processor";
		case 0x50:
			return "SPARC Family";
		case 0x51:
			return "SuperSPARC";
		case 0x52:
			return "microSPARC II";
		case 0x53:
			return "microSPARC IIep";
		case 0x54:
			return "UltraSPARC";
		case 0x55:
			return "UltraSPARC II";
		case 0x56:
			return "UltraSPARC Iii";
		case 0x57:
			return "UltraSPARC III";
		case 0x58:
			return "UltraSPARC IIIi";
		case 0x60:
			return "68040 Family";
		case 0x61:
			return "68xxx";
		case 0x62:
			return "68000";
		case 0x63:
			return "68010";
		case 0x64:
			return "68020";
		case 0x65:
			return "68030";
		case 0x66:
			return "AMD Athlon(TM) X4 Quad-Core Processor Family";
		case 0x67:
			return "AMD Opteron(TM) X1000 Series Processor";
		case 0x68:
			return "AMD Opteron(TM) X2000 Series APU";
		case 0x70:
			return "Hobbit Family";
		case 0x78:
			return "Crusoe TM5000 Family";
		case 0x79:
			return "Crusoe TM3000 Family";
		case 0x7A:
			return "Crusoe TM8000 Family";
		// Without the cast, 0x80 would be the int 128, which no byte value can equal, and the
		// compiler rejects it as a case label.
		case (byte) 0x80:
			return "Weitek";
		case (byte) 0x82:   
			return "Itanium processor"; 
		case (byte) 0x83:   
			return "AMD Athlon 64 Processor Family";
		case (byte) 0x84:   
			return "AMD Opteron Processor Family";
		case (byte) 0x85:		
			return "AMD Sempron Processor Family";
		case (byte) 0x86:   
			return "AMD Turion 64 Mobile Technology";
		case (byte) 0x87:    
			return "Dual-Core AMD Opteron Processor Family";
		case (byte) 0x88:   
			return "AMD Athlon 64 X2 Dual-Core Processor Family";
		case (byte) 0x89:    
			return "AMD Turion 64 X2 Mobile Technology";
		case (byte) 0x8A:    
			return "Quad-Core AMD Opteron Processor Family";
		case (byte) 0x8B:    
			return "Third-Generation AMD Opteron Processor Family";
		case (byte) 0x8C:
			return "AMD Phenom FX Quad-Core Processor Family";
		case (byte) 0x8D:
			return "AMD Phenom X4 Quad-Core Processor Family";
		case (byte) 0x8E:
			return "AMD Phenom X2 Dual-Core Processor Family";
		case (byte) 0x8F:
			return "AMD Athlon X2 Dual-Core Processor Family";
		case (byte) 0x90:    
			return "PA-RISC Family";
		case (byte) 0x91:    
			return "PA-RISC 8500";
		case (byte) 0x92:    
			return "PA-RISC 8000";
		case (byte) 0x93:    
			return "PA-RISC 7300LC";
		case (byte) 0x94:    
			return "PA-RISC 7200";
		case (byte) 0x95:    
			return "PA-RISC 7100LC";
		case (byte) 0x96:    
			return "PA-RISC 7100";
		case (byte) 0xA0:    
			return "V30 Family";
		case (byte) 0xA1:    
			return "Quad-Core Intel Xeon processor 3200 Series";
		case (byte) 0xA2:    
			return "Dual-Core Intel Xeon processor 3000 Series";
		case (byte) 0xA3:    
			return "Quad-Core Intel Xeon processor 5300 Series";
		case (byte) 0xA4:    
			return "Dual-Core Intel Xeon processor 5100 Series";
		case (byte) 0xA5:    
			return "Dual-Core Intel Xeon processor 5000 Series";
		case (byte) 0xA6:    
			return "Dual-Core Intel Xeon processor LV";
		case (byte) 0xA7:    
			return "Dual-Core Intel Xeon processor ULV";
		case (byte) 0xA8:    
			return "Dual-Core Intel Xeon processor 7100 Series";
		case (byte) 0xA9:    
			return "Quad-Core Intel Xeon processor 5400 Series";
		case (byte) 0xAA:    
			return "Quad-Core Intel Xeon processor";
		case (byte) 0xAB:    
			return "Dual-Core Intel Xeon processor 5200 Series";
		case (byte) 0xAC:    
			return "Dual-Core Intel Xeon processor 7200 Series";
		case (byte) 0xAD:    
			return "Quad-Core Intel Xeon processor 7300 Series";
		case (byte) 0xAE:    
			return "Quad-Core Intel Xeon processor 7400 Series";
		case (byte) 0xAF:    
			return "Multi-Core Intel Xeon processor 7400 Series";
		case (byte) 0xB0:    
			return "Pentium III Xeon processor";
		case (byte) 0xB1:    
			return "Pentium III with Intel SpeedStep Technology";
		case (byte) 0xB2:    
			return "Pentium 4 Processor";
		case (byte) 0xB3:    
			return "Intel Xeon processor";
		case (byte) 0xB4:
			return "AS400 Family";                
		case (byte) 0xB5:   
			return "Intel Xeon processor MP";     
		case (byte) 0xB6:
			return "AMD Athlon XP Processor Family";
		case (byte) 0xB7:
			return "AMD Athlon MP Processor Family";
		case (byte) 0xB8:
			return "Intel Itanium 2 processor";
		case (byte) 0xB9:
			return "Intel Pentium M processor";       
		case (byte) 0xBA:    
			return "Intel Celeron D processor";   
		case (byte) 0xBB:
			return "Intel Pentium D processor";    
		case (byte) 0xBC:
			return "Intel Pentium Processor Extreme Edition";
		case (byte) 0xBD:    
			return "Intel Core Solo Processor";
		case (byte) 0xBE:    
			return "Reserved";
		case (byte) 0xBF:
			return "Intel Core 2 Duo Processor";
		case (byte) 0xC0:
			return "Intel Core 2 Solo processor";
		case (byte) 0xC1:
			return "Intel Core 2 Extreme processor";
		case (byte) 0xC2:    
			return "Intel Core 2 Quad processor";
		case (byte) 0xC3:
			return "Intel Core 2 Extreme mobile processor";
		case (byte) 0xC4:
			return "Intel Core 2 Duo mobile processor";
		case (byte) 0xC5:
			return "Intel Core 2 Solo mobile processor";
		case (byte) 0xC6:  
			return "Intel Core i7 processor";   
		case (byte) 0xC7:    
			return "Dual-Core Intel Celeron processor";
		case (byte) 0xC8:    
			return "IBM390 Family";
		case (byte) 0xC9:    
			return "G4";
		case (byte) 0xCA:    
			return "G5";                            
		case (byte) 0xCB:    
			return "ESA/390 G6";
		case (byte) 0xCC:    
			return "z/Architecture base";
		case (byte) 0xCD:    
			return "Intel Core i5 processor";   
		case (byte) 0xCE:
			return "Intel Core i3 processor"; 	
		case (byte) 0xD2:
			return "VIA C7-M Processor Family";
		case (byte) 0xD3:  
			return "VIA C7-D Processor Family";
		case (byte) 0xD4:
			return "VIA C7 Processor Family";
		case (byte) 0xD5:
			return "VIA Eden Processor Family";
		case (byte) 0xD6:
			return "Multi-Core Intel Xeon processor";
		case (byte) 0xD7:
			return "Dual-Core Intel Xeon processor 3xxx Series";
		case (byte) 0xD8:
			return "Quad-Core Intel Xeon processor 3xxx Series";
		case (byte) 0xD9:
			return "VIA Nano Processor Family";
		case (byte) 0xDA:
			return "Dual-Core Intel Xeon processor 5xxx Series";
		case (byte) 0xDB:
			return "Quad-Core Intel Xeon processor 5xxx Series";
		case (byte) 0xDD:
			return "Dual-Core Intel Xeon processor 7xxx Series";
		case (byte) 0xDE:
			return "Quad-Core Intel Xeon processor 7xxx Serie";
		case (byte) 0xDF:
			return "Multi-Core Intel Xeon processor 7xxx Series";
		case (byte) 0xE0:
			return "Multi-Core Intel Xeon processor 3400 Series";
		case (byte) 0xE4:
			return "AMD Opteron 3000 Series Processor";
		case (byte) 0xE5:
			return "AMD Sempron II Processor";
		case (byte) 0xE6:
			return "Embedded AMD Opteron Quad-Core Processor Family";
		case (byte) 0xE7:
			return "AMD Phenom Triple-Core Processor Family";
		case (byte) 0xE8:
			return "AMD Turion Ultra Dual-Core Mobile Processor Family";
		case (byte) 0xE9:
			return "AMD Turion Dual-Core Mobile Processor Family";
		case (byte) 0xEA:
			return "AMD Athlon Dual-Core Processor Family";
		case (byte) 0xEB:
			return "AMD Sempron SI Processor Family";
		case (byte) 0xEC:
			return "AMD Phenom II Processor Family";
		case (byte) 0xED:
			return "AMD Athlon II Processor Family";
		case (byte) 0xEE:
			return "Six-Core AMD Opteron Processor Family";
		case (byte) 0xEF:
			return "AMD Sempron M Processor Family";
			
		case (byte) 0xFA:
			return "i860";
		case (byte) 0xFB:
			return "i960";                            
		case (byte) 0xFE:
			// 0xFE does not name a family itself; toFormatedString also shows getProcessorFamily2,
			// which decodes the two-byte field.
			return "Indicator to obtain the processor family from the Processor Family 2 field";
		case (byte) 0xFF:
			return "Reserved";
		default:			
			// Reached by unlisted codes such as 0x16 or 0xF0; the raw byte is kept in hex.
			return "Unknown (0x" + ByteUtility.byteToHex(processorFamily) + ")";
		}
	}
	
	/**
	 * The function returns processor manufacturer
	 * @return processor manufacturer
	 */
	int getProcessorManufact() {
		return processorManufact[0];
	}

	/**
	 * The function returns processor ID
	 * @return processor ID
	 */
	String getProcessorId() {
		// Both four-byte halves are turned into hex, EAX first and EDX second.
		String eax = ByteUtility.bytesToHex(pidEax);
		String edx = ByteUtility.bytesToHex(pidEdx);
		// Only the EDX part is trimmed, so any trailing whitespace from bytesToHex is removed at
		// the end of the combined string alone.
		return eax + edx.trim();
	}

	/**
	 * The function returns version
	 * @return version type
	 */
	int getVersion() {
		return processorVer[0];
	}

	/**
	 * The function returns voltage
	 * @return voltage value
	 */
	String getVoltage() {
		// BitSet.valueOf numbers bits from the least significant bit of voltage[0], so bit 7 is
		// the top bit of the byte.
		BitSet bs = BitSet.valueOf(voltage);
		int max = 0;
		// Counts the set bits among the eight so that an all-zero byte can be reported separately.
		for (int i = 0; i <= 7; ++i) {
			if (bs.get(i)) {
				max++;
			}
		}
		// A zero byte yields "None" together with the raw value.
		if (max == 0) {
			return "None" + " (0x" + ByteUtility.byteToHex(voltage[0]) + ")";
		}
		// When bit 7 is set, the low seven bits give tenths of a volt; for example, 0x8C keeps
		// 0x0C = 12, and 12 / 10f prints as 1.2V, followed by the raw byte.
		if (bs.get(7)) {
			return ((voltage[0] & 0x7F) / 10f) + "V" + " (0x" + ByteUtility.byteToHex(voltage[0]) + ")";
		}
		// Bit 7 is clear from here on. Any of bits 3 to 6 set makes the byte "Unknown", because
		// only bits 0 to 2 have voltage names below.
		for (int i = 3; i <= 6; ++i) {
			if (bs.get(i)) {
				return "Unknown" + " (0x" + ByteUtility.byteToHex(voltage[0]) + ")";
			}
		}
		// Only bits 0 to 2 can be set at this point; for example, 0x03 builds "Supported: 5V 3.3V
		// (legacy mode)".
		StringBuffer voltageStr = new StringBuffer();
		voltageStr.append("Supported: ");
		if (bs.get(0)) {
			voltageStr.append("5V ");
		}
		if (bs.get(1)) {
			voltageStr.append("3.3V ");
		}
		if (bs.get(2)) {
			voltageStr.append("2.9V ");
		}
		// Always true at this point, because the bit 7 case has already returned, so the legacy
		// suffix is appended every time.
		if(!bs.get(7)) {
			voltageStr.append("(legacy mode)");
		}
		return voltageStr.toString();
	}

	/**
	 * The function returns external clock
	 * @return external clock value
	 */
	int getExternalClock() {
		// Returns the two-byte WORD as an int through ByteUtility.twoBytesToIntLSB;
		// toFormatedString shows 0 as Unknown and any other value in Mhz.
		return ByteUtility.twoBytesToIntLSB(externalClock);
	}

	/**
	 * The function returns max speed
	 * @return max speed value
	 */
	int getMaxSpeed() {
		return ByteUtility.twoBytesToIntLSB(maxSpeed);
	}

	/**
	 * The function returns current speed
	 * @return current speed value
	 */
	int getCurrentSpeed() {
		return ByteUtility.twoBytesToIntLSB(currentSpeed);
	}

	/**
	 * The function returns status
	 * @return status value
	 */
	String getStatus() {
		// Bits are numbered from the least significant bit of status[0]; bs is changed later by
		// and(), so it is read in a fixed order.
		BitSet bs = BitSet.valueOf(status);
		// A one-byte mask with bits 0 to 2 set, used to isolate the three-bit CPU status code.
		BitSet mask = BitSet.valueOf(new byte[] { (byte) 0x07 });
		// A set bit 7 rejects the whole byte as Unknown before any other bit is read.
		if(bs.get(7)) {
			return " Unknown" + " (0x" + ByteUtility.byteToHex(status[0]) + ")";
		}
		// Any of bits 3 to 5 set also gives Unknown with the raw byte.
		for(int i = 3; i <= 5; ++i) {
			if(bs.get(i)) {
				return " Unknown" + " (0x" + ByteUtility.byteToHex(status[0]) + ")";
			}
		}
		StringBuilder statusStr = new StringBuilder();
		// Bit 6 must be read before the mask below clears it from bs.
		if (bs.get(6)) {
			statusStr.append(" Populated \n");
		} else {
			statusStr.append(" Unpopulated \n");
		}
		// Leaves only bits 0 to 2, so bitsToInt can only see 0 to 7; for example, 0x41 keeps 0x01
		// and produces " Populated \n CPU Enabled \n".
		bs.and(mask);
		// Codes 5 and 6 have no case here and become " None ".
		switch(bitsToInt(bs)) {
		case 0x00:
			statusStr.append(" Unknown \n");
			break;
		case 0x01:
			statusStr.append(" CPU Enabled \n");
			break;
		case 0x02:
			statusStr.append(" CPU Disabled by User through BIOS Setup \n");
			break;
		case 0x03:
			statusStr.append(" CPU Disabled By BIOS (POST Error) \n");
			break;
		case 0x04:
			statusStr.append(" CPU is Idle, waiting to be enabled \n");
			break;
		case 0x07:
			statusStr.append(" Status: Other \n");
			break;
		default:
			statusStr.append(" None \n");
		}
		return statusStr.toString();
	}

	/**
	 * The function returns upgrade status
	 * @return upgrade status
	 */
	String getProcessorUpgrade() {
		// Names the upgrade code byte by byte for codes 0x01 to 0x30.
		switch (processorUpgrade[0]) {
		case 0x01:
			return "Other";
		case 0x02:
			return "Unknown";
		case 0x03:
			return "Daughter Board";
		case 0x04:
			return "ZIF Socket";
		case 0x05:
			return "Replaceable Piggy Back";
		case 0x06:
			return "None";
		case 0x07:
			return "LIF Socket";
		case 0x08:
			return "Slot 1";
		case 0x09:
			return "Slot 2";
		case 0x0A:
			return "370-pin socket";
		case 0x0B:
			return "Slot A";
		case 0x0C:
			return "Slot M";
		case 0x0D:
			return "Socket 423";
		case 0x0E:
			return "Socket A (Socket 462)";
		case 0x0F:
			return "Socket 478";			
		case 0x10:
			return "Socket 754";
		case 0x11:
			return "Socket 940";
		case 0x12:
			return "Socket 939";
		case 0x13:
			return "Socket mPGA604";
		case 0x14:
			return "Socket LGA771";
		case 0x15:
			return "Socket LGA775";
		case 0x16:
			return "Socket S1";
		case 0x17:
			return "Socket AM2";
		case 0x18:
			return "Socket F (1207)";
		case 0x19:              
			return "Socket LGA1366";
		case 0x1A:              
			return "Socket G34";
		case 0x1B:              
			return "Socket AM3";
		case 0x1C:              
			return "Socket C32";
		case 0x1D:              
			return "Socket LGA1156";
		case 0x1E:              
			return "Socket LGA1567";
		case 0x1F:              
			return "Socket PGA988A";
		case 0x20:              
			return "Socket BGA1288";
		case 0x21:              
			return "Socket rPGA988B";
		case 0x22:              
			return "Socket BGA1023";
		case 0x23:              
			return "Socket BGA1224";
		case 0x24:              
			return "Socket LGA1155";
		case 0x25:              
			return "Socket LGA1356";
		case 0x26:              
			return "Socket LGA2011";
		case 0x27:              
			return "Socket FS1";
		case 0x28:              
			return "Socket FS2";
		case 0x29:              
			return "Socket FM1";
		case 0x2A:              
			return "Socket FM2";
		case 0x2B:              
			return "Socket LGA2011-3";
		case 0x2C:              
			return "Socket LGA1356-3";
		case 0x2D:              
			return "Socket LGA1150";
		case (byte) 0x2E:       
			return "Socket BGA1168";
		case (byte) 0x2F:       
			return "Socket BGA1234";
		case (byte) 0x30:       
			return "Socket BGA1364";
		}
		// Any other byte, including 0x00 and everything above 0x30, falls out of the switch and
		// returns null. The %s in toFormatedString prints that as the text null.
		return null;
	}

	/**
	 * The function returns l1 cache
	 * @return l1 cache type data
	 */
	String getL1Cache() {
		// Reads the byte-reversed handle from the constructor as one unbroken hex string.
		String l1cache = ByteUtility.bytesToHexNoSpace(this.l1Cache);
		// FFFF marks a missing cache handle; any other value is returned with a 0x prefix.
		if("FFFF".equals(l1cache)) {
			return "No L1 Cache or not provided";
		}
		return "0x" + l1cache;
	}

	/**
	 * The function returns l2 cache
	 * @return l2 cache type data
	 */
	String getL2Cache() {
		String l2cache = ByteUtility.bytesToHexNoSpace(this.l2Cache);
		if("FFFF".equals(l2cache)) {
			return "No L2 Cache or not provided";
		}
		return "0x" + l2cache;
	}
	
	/**
	 * The function returns l3 cache
	 * @return l3 cache type data
	 */
	String getL3Cache() {
		String l3cache = ByteUtility.bytesToHexNoSpace(this.l3Cache);
		if("FFFF".equals(l3cache)) {
			return "No L3 Cache or not provided";
		}
		return "0x" + l3cache;
	}
	
	
	/**
	 * The function returns serial number
	 * @return serial number
	 */
	int getSerialNumber() {
		// Like getAssetTag and getPartNumber, this returns the signed byte as it is, for use as an
		// index into strField.
		return this.serialNumber[0];
	}
	
	/**
	 * The function returns asset tag
	 * @return asset tag
	 */
	int getAssetTag() {
		return this.assetTag[0];
	}
	
	/**
	 * The function returns part number
	 * @return part number
	 */
	int getPartNumber() {
		return this.partNumber[0];
	}
	
	/**
	 * The function returns core count
	 * @return core count
	 */
	int getCoreCount() {		
		// Masking with 0xff reads the byte as unsigned; for example, 0xC8 gives 200 instead of
		// -56. getCoreEnabled and getThreadCount do the same.
		return this.coreCount[0] & 0xff;
	}
	
	/**
	 * The function returns core enabled
	 * @return core enabled
	 */
	int getCoreEnabled() {		
		return this.coreEnabled[0] & 0xff;
	}
	
	/**
	 * The function returns thread count
	 * @return thread count
	 */
	int getThreadCount() {		
		return this.threadCount[0] & 0xff;
	}

	/**
	 * The function returns processor character
	 * @return processor character
	 */
	String getProcessorCharacter() {
		// The WORD field becomes a BitSet over both bytes, but only bits 0 to 7 are read below.
		StringBuilder strBuilder = new StringBuilder();
		BitSet bs = BitSet.valueOf(this.processorCharacter);
		int statusFlag = 0;
		// Counts the set bits in the low byte; the high byte never takes part.
		for(int i = 0; i <= 7; ++i) {
			if(bs.get(i)) {
				statusFlag++;
			}
		}
		if(statusFlag == 0) {
			return  " Unknown \n";
		}
		// Bit 1 set returns Unknown even if feature bits are set as well. When only bit 0 is set,
		// every check fails and the result is an empty string.
		if(bs.get(1)) {
			return  " Unknown \n";
		}
		// Each of bits 2 to 7 adds one line; for example, a low byte of 0x0C gives " 64-bit
		// Capable \n Multi-Core \n".
		if(bs.get(2)) {
			strBuilder.append(" 64-bit Capable \n");
		}
		if(bs.get(3)) {
			strBuilder.append(" Multi-Core \n");
		}
		if(bs.get(4)) {
			strBuilder.append(" Hardware Thread \n");
		}
		if(bs.get(5)) {
			strBuilder.append(" Execute Protection \n");
		}
		if(bs.get(6)) {
			strBuilder.append(" Enhanced Virtualization \n");
		}
		if(bs.get(7)) {
			strBuilder.append(" Power/Performance Control \n");
		}
		return strBuilder.toString();
	}
	
	/**
	 * The function returns processor family 2
	 * @return processor family 2
	 */
	String getProcessorFamily2() {
		// A zero second byte means the value fits in one byte, so the one-byte family table
		// decodes the first byte.
		if(this.processorFamily2[1] == (byte)0x00) {
			return getProcessorFamily(processorFamily2[0]);
		}
		else {
			// Otherwise both bytes are combined; for example, bytes 0x18 0x01 give 0x118, which
			// matches ARM.
			int processorFamily = ByteUtility.twoBytesToIntLSB(this.processorFamily2);
			switch (processorFamily) {
			case 0x104: return "SH-3";
			case 0x105: return "SH-4";
			case 0x118: return "ARM";
			case 0x119: return  "StrongARM";
			case 0x12C: return  "6x86";
			case 0x12D: return  "MediaGX";
			case 0x12E: return  "MII";
			case 0x140: return  "WinChip";
			case 0x15E: return  "DSP";
			case 0x1F4: return  "Video Processor";
			}
		}
		// Two-byte values with no case, such as 0x200, come out as "Reserved (512)", printed in
		// decimal rather than hex.
		return  "Reserved (" + ByteUtility.twoBytesToIntLSB(this.processorFamily2) + ")";
	}
	
	/**
	 * The function returns core count2
	 * @return core count2
	 */
	int getCoreCount2() {		
		// The extended counts are full WORDs, so no 0xff mask is needed here, unlike the one-byte
		// counts above.
		return ByteUtility.twoBytesToIntLSB(this.coreCount2);
	}
	
	/**
	 * The function returns core enabled2
	 * @return core enabled2
	 */
	int getCoreEnabled2() {		
		return ByteUtility.twoBytesToIntLSB(this.coreEnabled2);		
	}
	
	/**
	 * The function returns thread count2
	 * @return thread count2
	 */
	int getThreadCount2() {		
		return ByteUtility.twoBytesToIntLSB(this.threadCount2);
	}
	
	/**
	 * A public lookup of the socket string: the index byte picks an entry in strField, and a null
	 * entry becomes "N/A".
	 */
	public String getProcessorSocketDesign() {
		return strField[getSocketDesign()] != null ? strField[getSocketDesign()] : "N/A";
	}
	
	public String getProcessorVersion() {
		return strField[getVersion()] != null ? strField[getVersion()] : "N/A";
	}
	
	/**
	 * Repeats the unsigned read of getCoreCount for callers outside the package.
	 */
	public int getProcessorCoreCount() {
		return this.coreCount[0] & 0xff;
	}

	/**
	 * Divides the Mhz value by 1000 to give GHz; for example, 3600 becomes 3.6f, and 0 stays 0.0f.
	 */
	public float getProcessorMaxSpeed() {
		return getMaxSpeed() / 1000f;
	}
	
	/**
	 * The function returns information with format header
	 * @return processor info header
	 */
	@Override
	public String toFormatedHeader() {
		// Column widths of 30 (left-aligned) and 42 (right-aligned) must match the format in
		// toFormatedString for the columns to line up.
		String formatTemplate = " %-30s | %42s \n";
		StringBuffer header = new StringBuffer();
		header.append(String.format("\n"));
		header.append(String.format(formatTemplate, "Item", "Value"));
		header.append(String.format(formatTemplate, "-------------------------", "----------------------------------------"));
		return header.toString();
	}
	
	/**
	 * The function returns string with formatter
	 * @return processor info
	 */
	@Override
	public String toFormatedString() {
		// Each row is one label and one value; a value longer than 42 characters widens that row
		// instead of being cut.
		String format = " %-30s | %42s \n";
		StringBuffer fStr = new StringBuffer();
		// Masking with 0xFF prints the type byte as an unsigned decimal, with its hex form from
		// getType after it.
		fStr.append(String.format(format, "Type", (this.type & 0xFF) + " (0x" + getType() + ")"));
		fStr.append(String.format(format, "Structure", "Processor Information"));
		// Length and handle appear only when debug is set; the status and characteristics blocks
		// at the end follow the same rule.
		if (debug) {
			fStr.append(String.format(format, "Length", (this.length & 0xFF) + " (0x" + getLength() + ")"));
			fStr.append(String.format(format, "Handle", "0x" + getHandle()));
		}
		// The string-field rows use the byte from the getter as an index into strField and print
		// "N/A" when that entry is null.
		fStr.append(String.format(format, "Socket Design", strField[getSocketDesign()] != null ? strField[getSocketDesign()] : "N/A"));
		fStr.append(String.format(format, "Processor Type", getProcessorType()));
		fStr.append(String.format(format, "Processor Family", getProcessorFamily(this.processorFamily[0])));
		fStr.append(String.format(format, "Processor Manufacturer", strField[getProcessorManufact()] != null ? strField[getProcessorManufact()] : "N/A"));
		fStr.append(String.format(format, "Processor Id", getProcessorId()));
		fStr.append(String.format(format, "Processor Version", strField[getVersion()] != null ? strField[getVersion()] : "N/A"));
		fStr.append(String.format(format, "Voltage", getVoltage()));
		// A zero clock or speed is shown as Unknown, and any other value with a Mhz suffix.
		fStr.append(String.format(format, "External Clock", getExternalClock() != 0 ? getExternalClock() + " Mhz" : "Unknown"));
		fStr.append(String.format(format, "Max Speed", getMaxSpeed() != 0 ?  getMaxSpeed() + " Mhz" : "Unknown"));
		fStr.append(String.format(format, "Current Speed", getCurrentSpeed() != 0 ? getCurrentSpeed() + " Mhz" : "Unknown"));
		fStr.append(String.format(format, "Processor Upgrade", getProcessorUpgrade()));
		fStr.append(String.format(format, "L1 Cache Handle", getL1Cache()));
		fStr.append(String.format(format, "L2 Cache Handle", getL2Cache()));
		fStr.append(String.format(format, "L3 Cache Handle", getL3Cache()));
		fStr.append(String.format(format, "Serial Number", strField[getSerialNumber()] != null ? strField[getSerialNumber()] : "N/A"));
		fStr.append(String.format(format, "Asset Tag", strField[getAssetTag()] != null ? strField[getAssetTag()] : "N/A"));
		fStr.append(String.format(format, "Part Number", strField[getPartNumber()] != null ? strField[getPartNumber()] : "N/A"));
		// The ternary mixes an int and a String, so %42s receives a boxed Integer or the text
		// Unknown.
		fStr.append(String.format(format, "Core Count", getCoreCount() != 0 ? getCoreCount() : "Unknown"));
		fStr.append(String.format(format, "Core Enabled", getCoreEnabled() != 0 ? getCoreEnabled() : "Unknown"));
		fStr.append(String.format(format, "Thread Count", getThreadCount() != 0 ? getThreadCount() : "Unknown"));
		fStr.append(String.format(format, "Processor Family 2", getProcessorFamily2()));
		// Non-zero extended counts show the decimal value and its four-digit hex form from
		// intTo4Hex.
		fStr.append(String.format(format, "Core Count 2", getCoreCount2() != 0 ? getCoreCount2() + " (0x" + intTo4Hex(getCoreCount2()) + ")" : "Unknown"));
		fStr.append(String.format(format, "Core Enabled 2", getCoreEnabled2() != 0 ? getCoreEnabled2() + " (0x" + intTo4Hex(getCoreEnabled2()) + ")" : "Unknown"));
		fStr.append(String.format(format, "Thread Count 2", getThreadCount2() != 0 ? getThreadCount2() + " (0x" + intTo4Hex(getThreadCount2()) + ")": "Unknown"));
		// The status and characteristics text already ends in newlines, so it is appended under
		// its own separator lines, not as table rows.
		if(debug) {
			fStr.append(String.format("-------------------------------------------------------------------------- \n"));
			fStr.append(String.format(" Status: \n"));
			fStr.append(String.format("-------------------------------------------------------------------------- \n"));
			// The text from getStatus is passed as the format string itself; its content holds no
			// % signs, so it comes out unchanged.
			fStr.append(String.format(getStatus()));
			fStr.append(String.format("-------------------------------------------------------------------------- \n"));
			fStr.append(String.format(" Processor Characteristics: \n"));
			fStr.append(String.format("-------------------------------------------------------------------------- \n"));
			fStr.append(String.format(getProcessorCharacter()));
			fStr.append(String.format("\n"));
		}
		return fStr.toString();
	}
}
