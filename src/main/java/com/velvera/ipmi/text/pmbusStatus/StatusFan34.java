/*
 * Describes the fan 3 and 4 status byte read with command code 0x82; bits 0 and 1 have no text, so
 * they never appear in either map.
 */
package com.velvera.ipmi.text.pmbusStatus;

public class StatusFan34 extends Status {

	/**
	 * The cast stores 0x82 as -126.
	 */
	public static final byte STATUS_CODE = (byte) 0X82;

	public static final String STATUS_MSG_TITTLE = "Status FAN_3_4";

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
		case 2:
			msg = "Fan 4 Speed Override";
			break;
		case 3:
			msg = "Fan 3 Speed Override";
			break;
		case 4:
			msg = "Fan 4 Warning";
			break;
		case 5:
			msg = "Fan 3 Warning";
			break;
		case 6:
			msg = "Fan 4 Fault";
			break;
		case 7:
			msg = "Fan 3 Fault";
			break;
		}
		return msg;
	}

	@Override
	public String getSimpleStatusDesc(int index) {
		// Only the two fault bits, 6 and 7, count in the simple view.
		String msg = null;

		switch (index) {
		case 6:
			msg = "Fault";
			break;
		case 7:
			msg = "Fault";
			break;
		}
		return msg;
	}

}
