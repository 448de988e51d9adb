/*
 * Parses and validates two calendar dates written as one string in the form start-end, each part
 * yyyy-MM-dd, such as 2002-01-01-2002-01-05, and keeps both halves as text.
 */
package com.velvera.ssm.common.scheduleperiod;

import com.velvera.ssm.common.DateUtil;

import java.util.Date;
import java.util.regex.Pattern;

public class DateRange {
	private String mStartDate = null;
	private String mEndDate = null;
	private String mDateRange = null;
	
	private static final String DATE_FORMAT = "yyyy-MM-dd";
	private static final String DATERANGE_REGULAR = "\\d\\d\\d\\d-[0-1]\\d-[0-3]\\d-\\d\\d\\d\\d-[0-1]\\d-[0-3]\\d";
	/**
	 * SchedulePeriod treats a range that starts at EARLIEST_DATE or ends at LASTEST_DATE as open
	 * on that side.
	 */
	public static final String EARLIEST_DATE = "1999-01-01";
	public static final String LASTEST_DATE = "2199-01-01";
	
	/**
	 * Validation runs first, so every instance holds a 21-character string; the end date begins at
	 * index 11, past the joining hyphen at index 10.
	 */
	public DateRange(String aDateRange) throws DateRangeFormatException {
		validate(aDateRange);
		mDateRange = aDateRange;
		mStartDate = aDateRange.substring(0, 10);
		mEndDate = aDateRange.substring(11, 21);
	}
	
	/**
	 * Checks in this order: the digit pattern, that both halves parse, that the start is strictly
	 * before the end (equal dates fail), and that formatting each parsed date gives back its
	 * original text.
	 */
	public static void validate(String aDateRange) throws DateRangeFormatException {
		Pattern pattern = Pattern.compile(DATERANGE_REGULAR);
		if (!pattern.matcher(aDateRange).matches()) {
			throw new DateRangeFormatException(aDateRange);
		}
				
		String startDateStr = aDateRange.substring(0, 10);
		String endDateStr = aDateRange.substring(11, 21);
		
		Date startDate = DateUtil.parseStringToDate(startDateStr, DATE_FORMAT);
		Date endDate = DateUtil.parseStringToDate(endDateStr, DATE_FORMAT);
		
		if (startDate == null || endDate == null) {
			throw new DateRangeFormatException(aDateRange);
		}
		
		if (startDate.getTime() >= endDate.getTime()) {
			throw new DateRangeFormatException(aDateRange);
		}
		
		String startDateStr2 = DateUtil.toDateTimeString(startDate, DATE_FORMAT);
		String endDateStr2 = DateUtil.toDateTimeString(endDate, DATE_FORMAT);
		
		//Reject dates the parser rolls over, such as 1999-02-30
		if (!(startDateStr2.equals(startDateStr) && endDateStr2.equals(endDateStr)) ) {
				throw new DateRangeFormatException(aDateRange);
		}
	}

	public String getDateRange() {
		return mDateRange;
	}
	
	public String getStartDate() {
		return mStartDate;
	}

	public String getEndDate() {
		return mEndDate;
	}
}
