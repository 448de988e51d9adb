/*
 * Maps host states between an integer code, a full name and a short name, with NULL as the
 * fallback for any code or text that matches no constant.
 */
package com.velvera.ssm.plugin;

public enum HostStateEnum {

	UP("UP", "o", 0), DOWN("DOWN", "d", 1), UNREACHABLE("UNREACHABLE", "u", 2), NULL("NULL", "n", 3);

	private final String mFullname;
	private final String mShortname;
	private final int mValue;

	HostStateEnum(final String fullname, final String shortname, final int value) {

		mFullname = fullname;
		mShortname = shortname;
		mValue = value;
	}

	public int getValue() {
		return mValue;
	}

	public String getFullName() {
		return mFullname;
	}

	public String getShortName() {
		return mShortname;
	}

	/**
	 * There is no Integer overload here as there is in the exit-code lookup. An unknown code such
	 * as 5 gives NULL.
	 */
	public static HostStateEnum valueOf(final int value) {
		HostStateEnum values[] = values();
		HostStateEnum result = NULL;

		for (HostStateEnum e : values) {
			if (e.getValue() == value) {
				result = e;
				break;
			}
		}
		return result;
	}

	/**
	 * A null argument, or a name that differs only in case, returns NULL; "d" or "DOWN" gives
	 * DOWN.
	 */
	public static HostStateEnum parseString(final String value) {
		if (null == value) {
			return NULL;
		}
		HostStateEnum values[] = values();
		HostStateEnum result = NULL;

		for (HostStateEnum e : values) {
			if (e.getFullName().equals(value)) {
				result = e;
				break;
			}
			if (e.getShortName().equals(value)) {
				result = e;
				break;
			}
		}
		return result;
	}

}
