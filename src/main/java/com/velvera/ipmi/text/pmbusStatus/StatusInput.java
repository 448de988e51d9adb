/*
 * Describes the input status byte read with command code 0x7C, one text per bit; StatusManager
 * reads its details when bit 5 of the status word is set.
 */
package com.velvera.ipmi.text.pmbusStatus;

public class StatusInput extends Status {

	public static final byte STATUS_CODE = 0X7C;

	public static final String STATUS_MSG_TITTLE = "Status INPUT";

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
			msg = "PIN_OP_WARNING";
			break;
		case 1:
			msg = "IIN_OC_WARNING";
			break;
		case 2:
			msg = "IIN_OC_FAULT";
			break;
		case 3:
			msg = "Unit Off For Low Input Voltage";
			break;
		case 4:
			msg = "VIN_UV_FAULT";
			break;
		case 5:
			msg = "VIN_UV_WARNING";
			break;
		case 6:
			msg = "VIN_OV_WARNING";
			break;
		case 7:
			msg = "VIN_OV_FAULT";
			break;
		}

		return msg;
	}

	/**
	 * Only bits 2, 4 and 7, whose full texts end in FAULT, count in the simple view; the warnings
	 * and bit 3 are left out.
	 */
	@Override
	public String getSimpleStatusDesc(int index) {
		String msg = null;

		switch (index) {
		case 2:
			msg = "Fault";
			break;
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
