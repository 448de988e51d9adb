/*
 * Describes the status byte read with command code 0x78; all eight bits have full texts, but only
 * bits 3 to 5 count as faults in the simple view.
 */
package com.velvera.ipmi.text.pmbusStatus;

public class StatusByte extends Status {

	public static final byte STATUS_CODE = 0X78;

	public static final String STATUS_MSG_TITTLE = "Status Byte";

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
			msg = "NONE OF THE ABOVE";
			break;
		case 1:
			msg = "CML";
			break;
		case 2:
			msg = "TEMPERATURE";
			break;
		case 3:
			msg = "VIN_UV_FAULT";
			break;
		case 4:
			msg = "IOUT_OC_FAULT";
			break;
		case 5:
			msg = "VOUT_OV_FAULT";
			break;
		case 6:
			msg = "OFF";
			break;
		case 7:
			msg = "BUSY";
			break;
		}

		return msg;
	}

	/**
	 * Bits 1 and 2 are left out here; StatusManager instead adds the CML and temperature groups
	 * they point to, in both views.
	 */
	@Override
	public String getSimpleStatusDesc(int index) {
		String msg = null;

		switch (index) {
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
