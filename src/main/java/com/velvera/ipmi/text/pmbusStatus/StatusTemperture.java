/*
 * Describes the temperature status byte read with command code 0x7D; only bits 4 to 7 have texts,
 * and StatusManager reads it when bit 2 of the status byte is set.
 */
package com.velvera.ipmi.text.pmbusStatus;

public class StatusTemperture extends Status {

	public static final byte STATUS_CODE = 0X7D;

	public static final String STATUS_MSG_TITTLE = "Status Temperture";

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

		switch (index) {
		case 4:
			msg = "UT_FAULT";
			break;
		case 5:
			msg = "UT_WARNING";
			break;
		case 6:
			msg = "OT_WARNING";
			break;
		case 7:
			msg = "OT_FAULT";
			break;
		}

		return msg;
	}

	/**
	 * The simple view keeps the two fault bits, 4 and 7, and drops the warnings.
	 */
	@Override
	public String getSimpleStatusDesc(int index) {
		String msg = null;

		switch (index) {
		case 4:
			msg = "Fault";
			break;
		case 7:
			msg = "Fault";
			break;
		}

		return msg;
	}
}
