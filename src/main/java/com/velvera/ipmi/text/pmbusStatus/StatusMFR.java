/*
 * Status group for command code 0x80, stored as -128 by the cast, that describes no bit, so both
 * its description maps are always empty.
 */
package com.velvera.ipmi.text.pmbusStatus;

public class StatusMFR extends Status {

	public static final byte STATUS_CODE = (byte) 0X80;

	public static final String STATUS_MSG_TITTLE = "Status MFR";

	@Override
	public byte getStatusCode() {
		return STATUS_CODE;
	}

	@Override
	public String getStatusMsgTittle() {
		return STATUS_MSG_TITTLE;
	}

	@Override
	public String getStatusDesc(int index) {
		String msg = null;

		return msg;
	}

	@Override
	public String getSimpleStatusDesc(int index) {
		return null;
	}

}
