/*
 * Maps plug-in exit statuses between an integer code, a full name, a one-letter short name and a
 * message key. Lookups by number or text fall back to NULL when nothing matches, so callers never
 * get null back.
 */
package com.velvera.ssm.plugin;

public enum ExitCodeEnum {

	OK("OK", "o", 0, "status.ok"), WARNING("WARNING", "w", 1, "status.warning"), CRITICAL("CRITICAL", "c", 2,
			"status.critical"), UNKNOWN("UNKNOWN", "u", 3, "status.unknown"), NULL("NULL", "n", 4, "status.null"),
	PENDING("PENDING", "p", 5, "status.pending");
	
	private final String mFullname;
	private final String mShortname;
	private final String i18nKey;
	private final int mValue;

	ExitCodeEnum(final String fullname, final String shortname, final int value, final String i18n) {

		mFullname = fullname;
		mShortname = shortname;
		mValue = value;
		i18nKey = i18n;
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

	public String getI18nKey() {
		return i18nKey;
	}

	/**
	 * A null Integer maps to NULL instead of being unboxed, which would throw.
	 */
	public static ExitCodeEnum valueOf(final Integer value) {
		if (value == null) {
			return NULL;
		}
		ExitCodeEnum result = valueOf(value.intValue());
		return result;
	}

	/**
	 * Searches all six constants in order. An unmatched code such as 7 or -1 yields NULL.
	 */
	public static ExitCodeEnum valueOf(final int value) {
		ExitCodeEnum values[] = values();
		ExitCodeEnum result = NULL;

		for (ExitCodeEnum e : values) {
			if (e.getValue() == value) {
				result = e;
				break;
			}
		}
		return result;
	}

	/**
	 * Matching is case-sensitive on either name, so "c" and "CRITICAL" give CRITICAL but
	 * "critical" gives NULL.
	 */
	public static ExitCodeEnum parseString(final String value) {
		if (null == value) {
			return NULL;
		}
		ExitCodeEnum values[] = values();
		ExitCodeEnum result = NULL;

		for (ExitCodeEnum e : values) {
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
