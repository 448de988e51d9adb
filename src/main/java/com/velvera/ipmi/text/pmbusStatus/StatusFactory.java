/*
 * Creates the status objects, each call returning a new instance typed as the Status base, so
 * every caller gets its own statusByte starting at 0 and separate readings never share state
 * through these objects.
 */
package com.velvera.ipmi.text.pmbusStatus;

public class StatusFactory {

	public static Status createStatusCML() {
		return new StatusCML();
	}

	public static Status createStatusWord() {
		return new StatusWord();
	}

	public static Status createStatusByte() {
		return new StatusByte();
	}

	public static Status createStatusIout() {
		return new StatusIout();
	}

	public static Status createStatusVout() {
		return new StatusVout();
	}

	public static Status createStatusInput() {
		return new StatusInput();
	}

	public static Status createStatusFan12() {
		return new StatusFan12();
	}
	
	public static Status createStatusFan34() {
		return new StatusFan34();
	}


	public static Status createStatusOther() {
		return new StatusOther();
	}

	public static Status createStatusTemperture() {
		return new StatusTemperture();
	}

	public static Status createStatusMFR() {
		return new StatusMFR();
	}


}
