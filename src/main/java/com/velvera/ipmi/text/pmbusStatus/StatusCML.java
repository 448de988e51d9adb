/*
 * Describes the CML status byte read with command code 0x7E, one text per bit; StatusManager reads
 * its details only when bit 1 of the status byte is set.
 */
package com.velvera.ipmi.text.pmbusStatus;

public class StatusCML extends Status {

	public static final byte STATUS_CODE = 0X7e;

	public static final String STATUS_MSG_TITTLE = "Status CML";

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
			msg = "Other Memory Or Logic Fault";
			break;
		case 1:
			msg = "Other Communication Fault";
			break;
		case 2:
			msg = "Reserved";
			break;
		case 3:
			msg = "Processor Fault Detected";
			break;
		case 4:
			msg = "Memory Fault Detected";
			break;
		case 5:
			msg = "Packet Error Check Failed";
			break;
		case 6:
			msg = "Invalid/Unsupported Data";
			break;
		case 7:
			msg = "Invalid/Unsupported Command";
			break;
		}

		return msg;
	}

	/**
	 * Bits 2, 6 and 7 have no simple text, so a byte with only those set yields an empty simple
	 * map and StatusManager leaves the group out.
	 */
	@Override
	public String getSimpleStatusDesc(int index) {
		String msg = null;

		switch (index) {
		case 0:
			msg = "Fault";
			break;
		case 1:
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
