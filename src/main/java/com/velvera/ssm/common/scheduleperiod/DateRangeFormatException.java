/*
 * Checked exception raised when a date-range string fails validation; it keeps the rejected string
 * so callers can read it back.
 */
package com.velvera.ssm.common.scheduleperiod;

public class DateRangeFormatException extends Exception {
	private static final long serialVersionUID = -500663759006854885L;
	private String mIncorrectDateRange;
	
	public DateRangeFormatException(String aIncorrectDateRange) {
		super("String " + aIncorrectDateRange + " doesn't match the DateRange format.");
		this.mIncorrectDateRange = aIncorrectDateRange;
	}
	
	public DateRangeFormatException(String aMsg, String aIncorrectDateRange) {
		super(aMsg);
		this.mIncorrectDateRange = aIncorrectDateRange;
	}
	
	/**
	 * Records aRoot as the cause through initCause, because the superclass constructor used here
	 * takes only a message.
	 */
	public DateRangeFormatException(Throwable aRoot, String aMsg, String aIncorrectDateRange) {
		super(aMsg);
		
		this.initCause(aRoot);
		
		this.mIncorrectDateRange = aIncorrectDateRange;
	}
	
	public String getIncorrectTimeRangeString() {
		return this.mIncorrectDateRange;
	}
}
