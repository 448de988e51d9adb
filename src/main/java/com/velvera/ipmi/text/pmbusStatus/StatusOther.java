/*
 * Describes the status byte read with command code 0x7F; bits 1 to 5 name OR-ing device and fuse
 * or breaker faults, while bits 0, 6 and 7 have no text.
 */
package com.velvera.ipmi.text.pmbusStatus;

public class StatusOther extends Status {

	public static final byte STATUS_CODE = 0X7F;

	public static final String STATUS_MSG_TITTLE = "Status Other";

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
		case 1:
			msg = "Output OR-ing Device Fault";
			break;
		case 2:
			msg = "Input B OR-ing Device Fault";
			break;
		case 3:
			msg = "Input A OR-ing Device Fault";
			break;
		case 4:
			msg = "Input B Fuse/Breaker Fault";
			break;
		case 5:
			msg = "Input A Fuse/Breaker Fault";
			break;
		}

		return msg;
	}

	/**
	 * Every described bit also counts in the simple view, so the lowest set bit from 1 upward
	 * becomes the only entry; StatusManager asks for it when bit 1 of the status word is set.
	 */
	@Override
	public String getSimpleStatusDesc(int index) {
		String msg = null;

		switch (index) {
		case 1:
			msg = "Fault";
			break;
		case 2:
			msg = "Fault";
			break;
		case 3:
			msg = "Fault";
			break;
		case 4:
			msg = "Fault";
			break;
		case 5:
			msg = "Fault";
			break;
		}

		return msg;
	}

}
