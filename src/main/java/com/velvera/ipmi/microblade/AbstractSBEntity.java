/*
 * Base for entities built from a raw byte array: fromRaw keeps the array, and each subclass
 * supplies a display number and a one-row text form through the two abstract methods.
 * toFormatedHeader prints a title row and a dash row in the five-column layout held by
 * formatTemplate, so subclass rows line up under it when they use that template. The ID_ and
 * _LENGTH constants are plain numbers for callers; nothing in this class reads them.
 */
package com.velvera.ipmi.microblade;

public abstract class AbstractSBEntity {
	/**
	 * Five left-aligned columns of width 15, 16, 12, 8 and 8, joined by " | " and ended by a
	 * newline; it is protected and not final, so a subclass can replace it and the header follows.
	 */
	protected String formatTemplate = " %-15s | %-16s | %-12s | %-8s | %-8s \n";

	public static final int ID_SB_B1SA4F = 0x661;

	public static final int ID_SB_B1DRI = 0x846;

	public static final int ID_SB_B1SL1F = 0x862;

	public static final int ID_SB_B1SD2 = 0x87A;

	public static final int ID_SB_B2SS2 = 0x908;

	public static final int ID_SB_B2SS1 = 0x931;

	public static final int ID_SB_B2SS2_MTF = 0x951;
	
	public static final int ID_SB_B11DPT  = 0x0966;
	
	public static final int ID_SB_B10DRE = 0x0989;
	
	public static final int ID_SB_B11QPI = 0x098F;
	
	public static final int ID_SB_B11DPE = 0x0997;
	
	public static final int ID_SB_B10KNM = 0x1A04;
	
	public static final int ID_SB_B11SPE = 0x1A07;
	
	public static final int ID_SB_B2SC1 = 0x1B29;
	
	public static final int ID_SB_B11SRE = 0x1B33;
	
	public static final int ID_SB_B11SCG = 0x1B39;
	
	public static final int ID_SB_B11SCG_CTF = 0x1B3D;

	public static final int ID_SB_B2SD2 = 0x1B48;

	public static final int SB_B1SA4F_LENGTH = 0xA8;

	public static final int SB_B1DRI_LENGTH = 0x1BC;

	public static final int SB_B1SD2_LENGTH = 0x108;

	public static final int SB_B1SL1F_LENGTH = 0xFC;

	public static final int SB_B2SS2_LENGTH = 0xE4;

	public static final int SB_B2SS1_LENGTH = 0xF0;

	public static final int SB_B2SS2_MTF_LENGTH = 0xF0;

	public static final int SB_B11DPT_LENGTH  = 0x288;
	
	public static final int SB_B10DRE_LENGTH = 0x264;
	
	public static final int SB_B11QPI_LENGTH = 0x4B0;
	
	public static final int SB_B11DPE_LENGTH = 0x2E8;
	
	public static final int SB_B10KNM_LENGTH = 0x1F8;
	
	public static final int SB_B11SPE_LENGTH = 0x1EC;
	
	public static final int SB_B2SC1_LENGTH = 0x138;
	
	public static final int SB_B11SRE_LENGTH = 0x18C;
	
	public static final int SB_B11SCG_LENGTH = 0x150;
	
	public static final int SB_B2SD2_LENGTH = 0x150;

	/**
	 * Keeps the caller's array itself, not a copy, so later writes to that array change what this
	 * entity sees.
	 */
	public void fromRaw(byte[] raw) {
		this.raw = raw;
	}

	public abstract int getSensorDisplayNumber();

	public abstract String toFormatedString();

	/**
	 * Stays null until fromRaw has run.
	 */
	byte[] raw;

	public String toFormatedHeader() {
		StringBuffer header = new StringBuffer();
		header.append(String.format(this.formatTemplate, "Status",
				"Name           ", "Reading", "Low CT", "High CT"));
		header.append(String.format(this.formatTemplate, "---------------",
				"---------------", "------------", "--------", "--------"));
		return header.toString();
	}

	/**
	 * Only the exact values 0x1, 0x2 and 0x4 get a label; zero or a byte with several bits set,
	 * such as 0x3, falls to "N/A".
	 */
	public String getWatchDogStatus(byte b) {
		String status = "";
		switch (b) {
		case 0x1:
			status = "Tr. to Idle";
			break;
		case 0x2:
			status = "Tr. to Active";
			break;
		case 0x4:
			status = "Tr. to Busy";
			break;
		default:
			status = "N/A";
			break;
		}
		return status;
	}

}
