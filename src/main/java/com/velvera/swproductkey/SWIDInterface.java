package com.velvera.swproductkey;

/**
 * The software a product key belongs to: its ID (byte 1 of a key) and the name the key carries after it.
 */
public interface SWIDInterface {
	byte getID();

	String getDisplayName();
}
