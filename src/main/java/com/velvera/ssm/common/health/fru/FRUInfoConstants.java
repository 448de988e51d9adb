/*
 * Holds the format version that FRU_CommonHeader requires in its first byte.
 */
package com.velvera.ssm.common.health.fru;

public interface FRUInfoConstants {
	public static final byte VERSION_1       = 1;
}
