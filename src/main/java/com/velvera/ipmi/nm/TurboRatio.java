/*
 * Decodes a seven-byte turbo ratio reply into four limits; a reply of any other length throws an
 * IPMIException.
 */
package com.velvera.ipmi.nm;

import com.velvera.ipmi.IPMIException;

/**
 * 
 * Turbo Ratio instance
 */
public class TurboRatio {
	private static final int DATA_LENGTH = 7;
	/**
	 * Indexes 3 to 6 hold the current, default, maximum and minimum limits. Each is read as an
	 * unsigned byte, so 0xFF gives 255 rather than -1. Bytes 0 to 2 are not interpreted.
	 */
	private static final int CURRENT_TURBO_RATIO_LIMIT = 3;
	private static final int DEFAULT_TURBO_RATIO_LIMIT = 4;
	private static final int MAX_TURBO_RATIO_LIMIT = 5;
	private static final int MIN_TURBO_RATIO_LIMIT = 6;

	private byte[] raw;

	public final int curTurboRatioLimit;
	public final int defTurboRatioLimit;
	public final int maxTurboRatioLimit;
	public final int minTurboRatioLimit;

	public TurboRatio(byte[] raw) throws IPMIException {
		if (raw.length != DATA_LENGTH) {
			throw new IPMIException("Invalid Length");
		}
		this.raw = raw;

		curTurboRatioLimit = raw[CURRENT_TURBO_RATIO_LIMIT] & 0xFF;
		defTurboRatioLimit = raw[DEFAULT_TURBO_RATIO_LIMIT] & 0xFF;
		maxTurboRatioLimit = raw[MAX_TURBO_RATIO_LIMIT] & 0xFF;
		minTurboRatioLimit = raw[MIN_TURBO_RATIO_LIMIT] & 0xFF;

	}

	@Override
	public String toString() {
		return "TurboRatio [curTurboRatioLimit=" + curTurboRatioLimit
				+ ", defTurboRatioLimit=" + defTurboRatioLimit
				+ ", maxTurboRatioLimit=" + maxTurboRatioLimit
				+ ", minTurboRatioLimit=" + minTurboRatioLimit + "]";
	}
}
