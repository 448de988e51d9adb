/*
 * Handler used when no CA mode applies; it supplies no file names, so getCASource returns null.
 */
package com.velvera.ipmi.stunnel;

public class CAModeNone extends CAModeInterface {

	public CAModeNone(int CAMode) {
		super(CAMode);
	}

	@Override
	String[] CASource() {
		return null;
	}

}
