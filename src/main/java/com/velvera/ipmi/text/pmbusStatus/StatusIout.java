/*
 * Describes the output current status byte read with command code 0x7B, one text per bit;
 * StatusManager reads its details when bit 6 of the status word is set.
 */
package com.velvera.ipmi.text.pmbusStatus;

public class StatusIout extends Status {

	public static final byte STATUS_CODE = 0X7B;

	public static final String STATUS_MSG_TITTLE = "Status IOUT";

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
			msg = "POUT_OP_WARNING";
			break;
		case 1:
			msg = "POUT_OP_FAULT";
			break;
		case 2:
			msg = "In Power Limiting Mode";
			break;
		case 3:
			msg = "Current Share Fault";
			break;
		case 4:
			msg = "IOUT_UC_FAULT";
			break;
		case 5:
			msg = "IOUT_OC_WARNING";
			break;
		case 6:
			msg = "IOUT_OC_LV_FAULT";
			break;
		case 7:
			msg = "IOUT_OC_FAULT";
			break;
		}
		return msg;
	}

	/**
	 * Bits 1, 3, 4, 6 and 7 count in the simple view; the warning bits 0 and 5 and the power
	 * limiting bit 2 are left out.
	 */
	@Override
	public String getSimpleStatusDesc(int index) {
		String msg = null;
		switch (index) {
		case 1:
			msg = "Fault";
			break;
		case 3:
			msg = "Fault";
			break;
		case 4:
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
