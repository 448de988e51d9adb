/*
 * Describes the fan 1 and 2 status byte read with command code 0x81, one text per bit;
 * StatusManager reads it together with the fan 3 and 4 group when bit 2 of the status word is set.
 */
package com.velvera.ipmi.text.pmbusStatus;

public class StatusFan12 extends Status {

	/**
	 * 0x81 is above the byte range, so the cast stores -127 and getStatusCode returns that
	 * negative value.
	 */
	public static final byte STATUS_CODE = (byte) 0X81;

	public static final String STATUS_MSG_TITTLE = "Status FAN_1_2";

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
		case 0:
			msg = "Air Flow Warning";
			break;
		case 1:
			msg = "Air Flow Fault";
			break;
		case 2:
			msg = "Fan 2 Speed Override";
			break;
		case 3:
			msg = "Fan 1 Speed Override";
			break;
		case 4:
			msg = "Fan 2 Warning";
			break;
		case 5:
			msg = "Fan 1 Warning";
			break;
		case 6:
			msg = "Fan 2 Fault";
			break;
		case 7:
			msg = "Fan 1 Fault";
			break;
		}
		return msg;
	}

	@Override
	public String getSimpleStatusDesc(int index) {
		String msg = null;

		switch (index) {
		case 1:
			msg = "Fault";
			break;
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
