package com.velvera.swproductkey;

/**
 * The software IDs of product keys, with the names NodeProductkeyListCommand shows for them.
 */
public enum SWIDEnum implements SWIDInterface {
	SWID_Reserved(0, "Reserved"),
	SWID_SSMServer(1, "SFT-SSM-LIC"),
	SWID_SD5(2, "SFT-SD5-LIC"),
	SWID_SUM(3, "SFT-SUM-LIC"),
	SWID_SPM(4, "SFT-SPM-LIC"),
	SWID_SCM(5, "SFT-SCM-LIC"),
	SWID_ALL(6, "SFT-DCMS-Single"),
	SWID_SITE(7, "SFT-SITE-LIC");

	private final byte id;
	private final String displayName;

	SWIDEnum(int id, String displayName) {
		this.id = (byte) id;
		this.displayName = displayName;
	}

	public byte getID() {
		return id;
	}

	public String getDisplayName() {
		return displayName;
	}

	/** whether a key's ID and name are this software's */
	public boolean is(byte anID, String aName) {
		return id == anID && displayName.equals(aName);
	}
}
