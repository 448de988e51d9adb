/*
 * Checked exception for a schedule period that cannot be built, optionally carrying the underlying
 * failure as its cause.
 */
package com.velvera.ssm.common.scheduleperiod;

public class SchedulePeriodFormatException extends Exception {
	private static final long serialVersionUID = 6437214609370343821L;
	
	public SchedulePeriodFormatException(String aMsg) {
		super(aMsg);
	}
	
	public SchedulePeriodFormatException(Throwable aRoot, String aMsg) {
		super(aMsg);
		
		this.initCause(aRoot);
	}
}
