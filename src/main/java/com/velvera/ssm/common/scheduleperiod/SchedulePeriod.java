/*
 * Models a schedule as an optional start instant, an optional end instant, an optional daily time
 * range and an optional set of weekdays, and tests whether a given moment falls inside it. It is
 * built either from those parts or from KEY VALUE text lines. Weekday lines set the allowed days
 * and a shared time range. Whole-day date ranges open toward EARLIEST_DATE or LASTEST_DATE, plus
 * any adjoining partial day, become the start or end instant. toString writes the period back in
 * the same line form. A null time range means no limit on the time of day.
 */
package com.velvera.ssm.common.scheduleperiod;

import com.velvera.ssm.common.DateUtil;
import com.velvera.ssm.common.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class SchedulePeriod implements Serializable {
	private Date mStartDate = null;
	private Date mEndDate = null;
	private TimeRange mTimeRange = null;
	private List<WeekdayEnum> mWeekdays = null;
	
	public SchedulePeriod(Date aStartDate, Date aEndDate, TimeRange aTimeRange,
			List<WeekdayEnum> aWeekdays) throws SchedulePeriodFormatException {
		// Rejects only the case where all four parts are absent; a null or empty weekday list
		// counts as absent.
		if (aTimeRange == null && (aWeekdays == null || aWeekdays.isEmpty()) &&
				aEndDate == null && aStartDate == null) {
			throw new SchedulePeriodFormatException("Don't provie any time period.");
		}
		validateDatePeriod(aStartDate, aEndDate);
		
		// The dates are copied, so later changes to the caller's Date objects do not reach this
		// period; the weekday list is stored as passed.
		mStartDate = aStartDate == null ? null : new Date(aStartDate.getTime());
		mEndDate = aEndDate == null ? null : new Date(aEndDate.getTime());
		mTimeRange = aTimeRange;
		mWeekdays = aWeekdays;
		//Treat it as default date without time period.
		if (mTimeRange != null && mTimeRange.getTimeRange().equals(TimeRange.getDefaultTimeRange())) {
			mTimeRange = null;
		}
	}
	
	/**
	 * Each entry must be KEY VALUE joined by exactly one space, such as "MON 07:00-10:00", a date
	 * range with the default time range, or a single date with one or two time ranges.
	 */
	public SchedulePeriod(String[] aStrArray) throws SchedulePeriodFormatException {
		if (aStrArray == null || aStrArray.length == 0) {
			throw new SchedulePeriodFormatException("Invalid input string array: Can't be null or empty.");
		}
		/*
		 * MON 07:00-10:00, TUE 09:00-20:00,
		 */
		mWeekdays = new ArrayList<WeekdayEnum>();
		List<String[]> dateRangePairList = new ArrayList<String[]>();
		List<String[]> datePairList = new ArrayList<String[]>();
		
		try {
			for (int i = 0; i < aStrArray.length; i++) {			
				String[] key_value_pair = aStrArray[i].split(" ");
				
				if (key_value_pair.length != 2) {
					throw new Exception("The format is incorrect: " + getStrArrayString(key_value_pair));
				}
				
				// Each key is tried as a weekday first, then as a date range, then as a single
				// date. Weekday lines take effect at once, while date lines are only collected
				// until every line has been read.
				if (isWeekdayFormat(key_value_pair[0])) {
					addWeekdayDescToList(key_value_pair);
				} else if (DateUtil.isValidDateRange(key_value_pair[0])) {
					dateRangePairList.add(key_value_pair);
				} else if (DateUtil.isValidDate(key_value_pair[0])) {
					// A single date may carry two comma-separated time ranges, such as "2002-01-05
					// 00:00-07:59,18:01-24:00", the merged form that toString writes. Each range
					// becomes its own pair, so one can bound the start side and the other the end
					// side.
					String[] timeRanges = key_value_pair[1].split(",");
					if (timeRanges.length == 1) {
						datePairList.add(key_value_pair);
					} else if (timeRanges.length == 2) {
						String[] key_value_pair1 = new String[2];
						key_value_pair1[0] = key_value_pair[0];
						key_value_pair1[1] = timeRanges[0];
						
						String[] key_value_pair2 = new String[2];
						key_value_pair2[0] = key_value_pair[0];
						key_value_pair2[1] = timeRanges[1];
						
						datePairList.add(key_value_pair1);
						datePairList.add(key_value_pair2);
					} else {
						throw new Exception("Invalid timeperiod string: " + key_value_pair[1]);
					}
				} else {
					throw new Exception("Invalid timeperiod string: " + key_value_pair[0]);
				}
			}
		} catch (Exception e) {
			// Any failure while classifying, weekday errors included, is rethrown with the whole
			// input array in the message and the original exception as the cause.
			throw new SchedulePeriodFormatException(e, 
					"Invalid input string array: " + getStrArrayString(aStrArray));
		}
		
		try {
			//Translate the exception desc to semantic data 
			translateExceptionDescription(dateRangePairList, datePairList);
		} catch (Exception e) {
			throw new SchedulePeriodFormatException(e, 
					"Invalid input string array: " + getStrArrayString(aStrArray));
		}

		// When no weekday line set a time range, a no-argument TimeRange is used; a weekday time
		// range equal to the default is set to null, which isDateInPeriod treats as no limit.
		if (mTimeRange == null) {
			mTimeRange = new TimeRange();
		} else if (mTimeRange.getTimeRange().equals(TimeRange.getDefaultTimeRange())) {
			mTimeRange = null;
		}
		
		this.validateDatePeriod();
	}
	
	/**
	 * If either date is null the check is skipped; equal instants fail, so the start must be
	 * strictly earlier than the end.
	 */
	private void validateDatePeriod(Date aStartDate, Date aEndDate) throws SchedulePeriodFormatException{
		if (aStartDate != null && aEndDate != null && aStartDate.getTime() >= aEndDate.getTime()) {
			String msg = StringUtil.apendStrings("StartDate must be latter than EndDate. ",
					"StartDate is ", DateUtil.toDateTimeString(aStartDate), ", and EndDate is ",
					DateUtil.toDateTimeString(aEndDate));
			throw new SchedulePeriodFormatException(msg);
		}
	}
	
	public void validateDatePeriod() throws SchedulePeriodFormatException {
		validateDatePeriod(mStartDate, mEndDate);
	}
	
	private String getStrArrayString(String[] aStrArray) {
		return StringUtil.apendStrings('\n', (Object[])aStrArray);
	}
	
	/**
	 * Returns the first collected single-date pair that can extend the given open-ended range, or
	 * null if none can. On the start side the pair must begin at the default start time and
	 * DateUtil.subtractionDay(range end date, pair date) must be 1. On the end side the pair must
	 * end at the default end time and the subtraction is taken the other way round.
	 */
	private String[] getMatchingDatePair(List<String[]> aDatePairList,
			DateRange dateRange, boolean isStartDate) throws Exception {
		Iterator<String[]> datePairIter = aDatePairList.iterator();
		String[] matchDateTime = null;
		//Find the pair whose value is a entire day.
		while (datePairIter.hasNext()) {
			String[] datePair = datePairIter.next();
			TimeRange exceptionTimeRange = new TimeRange(datePair[1]);
			
			Date exceptionDate = DateUtil.parseStringToDate(datePair[0], "yyyy-MM-dd");
			Date date1 = null;
			Date date2 = null;
			
			if (isStartDate) {
				if (!exceptionTimeRange.getStartTime().equals(TimeRange.getDefaultStartTime())) {
					continue;
				}
				
				date1 = exceptionDate;
				date2 = DateUtil.parseStringToDate(dateRange.getEndDate(), "yyyy-MM-dd");
			} else {
				if (!exceptionTimeRange.getEndTime().equals(TimeRange.getDefaultEndTime())) {
					continue;
				}

				date1 = DateUtil.parseStringToDate(dateRange.getStartDate(), "yyyy-MM-dd");
				date2 = exceptionDate;
			}
			
			if (DateUtil.subtractionDay(date2, date1) == 1) {
				matchDateTime = datePair;
				break;
			}
		}
		
		return matchDateTime;
	}
	/*
	 * 1999-01-01-2002-01-02 00:00-24:00
	 * 2002-01-01 00:00-08:01
	 */
	private void translateExceptionDescription(List<String[]> aDateRangePairList,
			List<String[]> aDatePairList) throws Exception {
		
		//The element's value couldn't match to more than one DateRange
		
		Iterator<String[]> dateRangePairIter = aDateRangePairList.iterator();
		// Each whole-day date range becomes one instant: a range from EARLIEST_DATE sets
		// mStartDate and a range to LASTEST_DATE sets mEndDate. A later range on the same side
		// overwrites the earlier one.
		while (dateRangePairIter.hasNext()) {
			String[] dateRangePair = dateRangePairIter.next();
			
			// Exception date ranges must cover full days, so their value has to equal the default
			// time range.
			if (!dateRangePair[1].equals(TimeRange.getDefaultTimeRange())) {
				throw new SchedulePeriodFormatException("Invalid timerange for exception daterange: " +
						dateRangePair[1]);
			}
			DateRange dateRange = new DateRange(dateRangePair[0]);
			
			//If it is the exception descriped by starting date
			//i.e. exceptions before the specified time.
			boolean isStartDate = dateRange.getStartDate().equals(DateRange.EARLIEST_DATE);
			boolean isEndDate = dateRange.getEndDate().equals(DateRange.LASTEST_DATE);
			
			// Exactly one side must be open: a range from EARLIEST_DATE to LASTEST_DATE, or one
			// that touches neither, is rejected.
			if (!(isStartDate ^ isEndDate)) {
				throw new SchedulePeriodFormatException("Invalid exception daterange: " + dateRangePair[0]);
			}
			
			String[] matchDateTime = getMatchingDatePair(aDatePairList, dateRange, isStartDate);
				
				//Not matching any entire day.
			Calendar c = null;
			// Without an adjoining partial day the boundary falls at midnight. A start-side range
			// ending 2001-12-31 gives 2002-01-01 00:00, and an end-side range starting 2002-01-06
			// gives 2002-01-05 23:59.
			if (matchDateTime == null) {
				String dateTimeStr = isStartDate ? dateRange.getEndDate() : dateRange.getStartDate();
				int increaseDate = isStartDate ? 1 : -1;
				int increaseType = isStartDate ? Calendar.DAY_OF_MONTH : Calendar.MINUTE;
				
				Date exceptionDate = DateUtil.parseStringToDate(dateTimeStr, "yyyy-MM-dd");
				
				c = Calendar.getInstance();
				c.clear();
				c.setTime(exceptionDate);
				c.add(increaseType, increaseDate);
			} else {
				TimeRange exceptionTimeRange = new TimeRange(matchDateTime[1]);
				// The consumed pair is removed so it cannot be matched again or fail the leftover
				// check below.
				aDatePairList.remove(matchDateTime);
				
				String dateTimeStr = "";
				int increaseMin = 0;
				
				// The instant lies one minute past the partial day's blocked time: the pair
				// "2002-01-02 00:00-07:59" gives mStartDate 2002-01-02 08:00, and on the end side
				// a start time of 18:01 gives 18:00.
				if (isStartDate) {
					dateTimeStr = matchDateTime[0] + " " + exceptionTimeRange.getEndTime();
					increaseMin = 1;
				} else {
					dateTimeStr = matchDateTime[0] + " " + exceptionTimeRange.getStartTime();
					increaseMin = -1;
				}
				
				Date exceptionDate = DateUtil.parseStringToDate(dateTimeStr, "yyyy-MM-dd HH:mm");
				c = Calendar.getInstance();
				c.clear();
				c.setTime(exceptionDate);
				c.add(Calendar.MINUTE, increaseMin);
			}
			
			if (isStartDate) {
				mStartDate = c.getTime();
			} else {
				mEndDate = c.getTime();
			}
		}
		
		// Every single-date pair must have been absorbed by some date range; a lone partial day
		// with no matching range is rejected.
		if (aDatePairList.size() != 0) {
			throw new SchedulePeriodFormatException("Invalid exception format: contains invalid period.");
		}
	}
	
	/**
	 * The first weekday line fixes mTimeRange; each later weekday must repeat that exact
	 * time-range text, and a weekday may appear only once.
	 */
	private void addWeekdayDescToList(String[] aKey_value_pair) throws Exception {
		WeekdayEnum weekday = WeekdayEnum.parseString(aKey_value_pair[0]);
		if (mWeekdays.indexOf(weekday) != -1) {
			throw new Exception("Weekday is redudent: " + aKey_value_pair[0]);
		}
		
		if (mTimeRange == null) {
			mTimeRange = new TimeRange(aKey_value_pair[1]);
		} else if (!mTimeRange.getTimeRange().equals(aKey_value_pair[1])) {
			throw new Exception("Weekday's timerange is inconsistent: " + aKey_value_pair[1]);
		}
		
		mWeekdays.add(weekday);
	}
	
	private boolean isWeekdayFormat(String aWeekday) {
		WeekdayEnum weekday = null;
		boolean isSuccess = true;
		try {
			weekday = WeekdayEnum.parseString(aWeekday);
			if (weekday == null) {
				isSuccess = false;
			}
		} catch(Exception e) {
			isSuccess = false;
		}
		
		return isSuccess;
	}
	
	/**
	 * A moment passes only if it meets each constraint that is set: weekday, start, end, and
	 * finally hour and minute against the time range. The start and end instants themselves count
	 * as inside the period.
	 */
	public boolean isDateInPeriod(Date aDate) {
		if (aDate == null) {
			return false;
		}

		Calendar c = Calendar.getInstance();
		c.clear();
		c.setTime(aDate);
		
		if (mWeekdays != null && !mWeekdays.isEmpty()) {
			// Calendar counts Sunday as 1 through Saturday as 7; subtracting one gives 0 to 6
			// before the WeekdayEnum lookup.
			int weekDay = c.get(Calendar.DAY_OF_WEEK) - 1;
			WeekdayEnum weekDayEnum = WeekdayEnum.valueOf(weekDay);
			if (mWeekdays.indexOf(weekDayEnum) == -1) {
				return false;
			}
		}

		if (mStartDate != null && mStartDate.after(aDate)) {
			return false;
		}
		
		if (mEndDate != null && mEndDate.before(aDate)) {
			return false;
		}
		
		//mTimeRange may be null for default.
		if (mTimeRange != null && !mTimeRange.isInRange(c.get(Calendar.HOUR_OF_DAY),
				c.get(Calendar.MINUTE))) {
			return false;
		}
		
		return true;
	}
	
	public String toString() {
		StringBuffer sb = new StringBuffer();
		Calendar calendar;
		
		// Weekday lines come first, one per day, each with the shared time range; when there is a
		// time range but no weekday list, every WeekdayEnum value is written.
		if (mWeekdays != null || mTimeRange != null) {
			String timeRange = mTimeRange == null ? TimeRange.getDefaultTimeRange() : mTimeRange.getTimeRange();
			WeekdayEnum[] tempWeekDays = mWeekdays == null ? WeekdayEnum.values() :
				mWeekdays.toArray(new WeekdayEnum[0]);
			
			for (WeekdayEnum weekDay : tempWeekDays) {
				String weekDayStr = StringUtil.apendStrings(weekDay.getLongName(),
						" ", timeRange, "\n");
				sb.append(weekDayStr);
			}
		}
		
		calendar = Calendar.getInstance();
		String startDateTime = null;
		// The start instant is written as a whole-day range from EARLIEST_DATE to the previous
		// day, plus a partial line up to the minute before it. For 2002-01-02 08:00 the partial
		// line is "2002-01-02 00:00-07:59"; at midnight the minute before falls on lastDate, so no
		// partial line is written.
		if (mStartDate != null) {
			calendar.clear();
			calendar.setTime(mStartDate);
			
			calendar.add(Calendar.DAY_OF_MONTH, -1);
			
			int lastDate = calendar.get(Calendar.DAY_OF_MONTH);
			
			String preDateStr = DateUtil.toDateTimeString(calendar.getTime(), "yyyy-MM-dd");
			
			sb.append( StringUtil.apendStrings(DateRange.EARLIEST_DATE,
					"-",preDateStr, " ", TimeRange.getDefaultTimeRange(), "\n") );
			
			calendar.clear();
			calendar.setTime(mStartDate);
			calendar.add(Calendar.MINUTE, -1);
			
			int sameDate = calendar.get(Calendar.DAY_OF_MONTH);
			if (sameDate != lastDate) {
				Date preMinuteDate = calendar.getTime();
				String preMinuteDateStr = DateUtil.toDateTimeString(preMinuteDate, "yyyy-MM-dd");
				String preMinuteTimeStr = DateUtil.toDateTimeString(preMinuteDate, "HH:mm");
				startDateTime = StringUtil.apendStrings(preMinuteDateStr, " 00:00-", preMinuteTimeStr);
				sb.append(startDateTime).append("\n");
			}
		}
		
		// Mirrors the start side: a range from the day after mEndDate to LASTEST_DATE, plus a
		// partial line from the next minute to 24:00 unless mEndDate is at 23:59. For 2002-01-05
		// 18:00 the partial line is "2002-01-05 18:01-24:00".
		if (mEndDate != null) {
			calendar.clear();
			calendar.setTime(mEndDate);
			
			calendar.add(Calendar.DAY_OF_MONTH, 1);
			
			int nextDate = calendar.get(Calendar.DAY_OF_MONTH);
			
			String nextDateStr = DateUtil.toDateTimeString(calendar.getTime(), "yyyy-MM-dd");
			
			sb.append( StringUtil.apendStrings(nextDateStr,"-", DateRange.LASTEST_DATE, " ",
					TimeRange.getDefaultTimeRange(), "\n") );
			
			calendar.clear();
			calendar.setTime(mEndDate);
			calendar.add(Calendar.MINUTE, 1);
			
			int sameDate = calendar.get(Calendar.DAY_OF_MONTH);
			if (sameDate != nextDate) {
				Date preMinuteDate = calendar.getTime();
				String nextMinuteDateStr = DateUtil.toDateTimeString(preMinuteDate, "yyyy-MM-dd");
				String nextMinuteTimeStr = DateUtil.toDateTimeString(preMinuteDate, "HH:mm");
				
				String nextMinuteTimePeriod = StringUtil.apendStrings(nextMinuteTimeStr, "-24:00");
				
				// indexOf returns 0 only when the start partial line begins with the same date;
				// that line and its newline (hence the +1) are then cut out and re-added with this
				// period after a comma.
				int start = startDateTime != null ? startDateTime.indexOf(nextMinuteDateStr) : -1;
				//Merge with the start-day period when both fall on the same day
				if (start != 0) {
					String endDateTime = StringUtil.apendStrings(nextMinuteDateStr, " ",
							nextMinuteTimePeriod, "\n");
					sb.append(endDateTime);
				} else {
					String mergeDateTimeStr = StringUtil.apendStrings( startDateTime, ",", nextMinuteTimePeriod);
					
					start = sb.indexOf(startDateTime);
					int end = start + startDateTime.length() + 1;
					sb.replace(start, end, "");
					sb.append(mergeDateTimeStr).append("\n");
				}
			}
		}
		
		return sb.toString();
	}
	
	public String[] toStringArray() {
		return toString().split("\n");
	}
	
	public Collection<String> toStringList() {
		return Arrays.asList(toStringArray());
	}
	
	//Accessor
	public List<WeekdayEnum> getWeekdayList() {
		// Returns the internal list itself, so changes made through it alter this period.
		return mWeekdays;
	}
	
	public Date getStartDate() {
		return (mStartDate == null ? null : new Date(mStartDate.getTime()));
	}

	public Date getEndDate() {
		return (mEndDate == null ? null : new Date(mEndDate.getTime()));
	}
	
	public TimeRange getTimeRange() {
		return mTimeRange;
	}
	
	//Mutator
	public void setWeekdayList(List<WeekdayEnum> aWeekdays) {
		mWeekdays = aWeekdays;
	}
	
	public void setStartDate(Date aStartDate) {
		mStartDate = (aStartDate == null ? null : new Date(aStartDate.getTime()));
	}

	public void setEndDate(Date aEndDate) {
		mEndDate = (aEndDate == null ? null : new Date(aEndDate.getTime()));
	}
	
	public void setTimeRange(TimeRange aTimeRange) {
		mTimeRange = aTimeRange;
	}
}
