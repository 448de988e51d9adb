/*
 * Reads a multirecord entry whose content is a three-byte manufacturer ID stored low byte first,
 * an entity ID, a compatibility base and a starting code, followed by a bitmap. isIncluded tests a
 * code against that bitmap. The starting code itself always counts, and for larger codes bit n,
 * counting from the low bit of content byte 6, stands for the starting code plus n. The header and
 * content are inherited from FRU_Record, and isRecordFormatValid accepts any length.
 */
package com.velvera.ssm.common.health.fru;

public class FRU_CompatibilityRecord extends FRU_Record {

	public FRU_CompatibilityRecord(byte[] aRawData) {
		super(aRawData);
	}

	@Override
	public boolean isRecordFormatValid() {
		return true;
	}
	
	public boolean isBased() {
		return getRecordHeader().getRecordType() == 0x04;
	}

	public int getManufacturerID() {
		// The value is read little-endian: bytes 0x57 0x01 0x00 give 0x000157, which is 343.
		return (mRecordContent[0] & 0xFF) + ((mRecordContent[1] & 0xFF) * 0x100) + ((mRecordContent[2] & 0xFF) * 0x100 * 0x100);
	}

	public String getManufacturerIDString() {
		// The bytes are printed high byte first, and %02x shows a negative byte as its two-digit
		// unsigned form.
		return String.format("0x%02x%02x%02x", mRecordContent[2], mRecordContent[1], mRecordContent[0]);
	}

	public int getEntityID() {
		return mRecordContent[3] & 0xFF;
	}

	final static String[] ENTITY_ID = {"unspecified",
		"other",
		"unknown",
		"processor",
		"disk or disk bay",
		"peripheral bay",
		"system management module",
		"system board",
		"memory module",
		"processor module",
		"power supply",
		"add-in card",
		"front panel board",
		"back panel board",
		"power system board",
		"drive backplane",
		"system internal expansion board",
		"Other system board",
		"processor board",
		"power unit/power domain",
		"power module/converter",
		"power management/power distribution board",
		"chassis back panel board",
		"system chassis",
		"sub-chassis",
		"Other chassis board",
		"Disk Drive Bay",
		"Peripheral Bay",
		"Device Bay",
		"fan/cooling device",
		"colling unit",
		"cable/interconnect",
		"memory device",
		"System Management Software",
		"BIOS",
		"Operating System",
		"system bus",
		"Group",
		"Chassis-specific Entities",
		"Board-set specific Entities",
		"OEM System Integrator defined",
		"Reserved"
	};
	
	public String getEntityIDString() {

		// Values 0 to 41 index the table directly. A byte such as 0xA0 is negative as a signed
		// byte, so it fails this test and falls through to the range checks, giving
		// "Chassis-specific Entities".
		if (mRecordContent[3] >= 0x00 && mRecordContent[3] < ENTITY_ID.length) {
			return ENTITY_ID[mRecordContent[3]];
		}
		else if ((mRecordContent[3] & 0xFF) >= 0x90 && (mRecordContent[3] & 0xFF) <= 0xAF) {
			return ENTITY_ID[ENTITY_ID.length - 4];
		}
		else if ((mRecordContent[3] & 0xFF) >= 0xB0 && (mRecordContent[3] & 0xFF) <= 0xCF) {
			return ENTITY_ID[ENTITY_ID.length - 3];
		}
		else if ((mRecordContent[3] & 0xFF) >= 0xD0 && (mRecordContent[3] & 0xFF) <= 0xFF) {
			return ENTITY_ID[ENTITY_ID.length - 2];
		}
		else {
			return ENTITY_ID[ENTITY_ID.length - 1];
		}
	}

	public int getCompatibilityBase() {
		return mRecordContent[4] & 0xFF;
	}
	
	public int getCodeStart() {
		return mRecordContent[5] & 0xFF;
	}
	
	public boolean isInRange(int aCode) {
		
		// Everything after the first six content bytes is the bitmap, so the upper bound is the
		// starting code plus eight times the bitmap length, inclusive.
		int size = mRecordHeader.getRecordLength() - 6;

		return (aCode >= getCodeStart()) && ((aCode - getCodeStart() - (size * 8)) <= 0);
	}
	
	public boolean isIncluded(int code) {
		
		if (isInRange(code)) {
			
			if (code == getCodeStart()) {
				return true;
			}
			else if (code > getCodeStart()) {
				
				// For example, with starting code 0x10, code 0x13 reads content byte 6, bit 3.
				int index = 6 + ((code - getCodeStart()) / 8);
				
				// A code at the inclusive upper bound lands one byte past the bitmap, and this
				// check returns false for it instead of indexing out of range.
				if (index >= mRecordContent.length) {
					return false;
				}
				
				int U1 = mRecordContent[index] & 0xFF;
				int U2 = (code - getCodeStart()) % 8;

				return ((U1 >> U2) & 0x01) == 1;
			}
			else {
				return false;
			}
		}
		else {
			return false;
		}
	}
	
	public String getCompatibilityString() {
		
		StringBuffer sb = new StringBuffer();
		
		int size = mRecordHeader.getRecordLength() - 6;
		
		for (int i = 0; i < size ;i++) {
			// Each bitmap byte is printed as two hex digits, in content order.
			sb.append(String.format("%02x", mRecordContent[6 + i]));
		}
		
		return sb.toString();
	}
	
	public String toString() {
		
        StringBuffer sb = new StringBuffer();
        
		sb.append("Manufacturer ID          = ").append(getManufacturerIDString()).append("\n");
		sb.append("Entity ID                = ").append(getEntityIDString()).append("\n");
		sb.append("Compatibility version(s) = ").append(getCompatibilityString()).append("\n");
		
		return sb.toString();
	}
}
