package com.velvera.swproductkey;

/**
 * A software ID and name that a product key carries and SWIDEnum does not list.
 */
public class SWIDImpl implements SWIDInterface {
	private final byte id;
	private final String displayName;

	public SWIDImpl(byte id, String displayName) {
		this.id = id;
		this.displayName = displayName;
	}

	public byte getID() {
		return id;
	}

	public String getDisplayName() {
		return displayName;
	}
}
