package com.velvera.ssm.common.scheduleperiod;

import com.velvera.ssm.common.StringUtil;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Time range used in SSM.
 *
 */
public class TimeRange implements Serializable {

    private String mTimeTange     = null;
    private String mStartTime     = null;
    private String mEndTime       = null;
    private static final String RANGE_SEPERATOR        = "-";
    private static final String TIME_SEPERATOR         = ":";
    private static final String DEFAULT_START_TIME     = StringUtil.apendStrings(
            "00", TIME_SEPERATOR, "00");
    private static final String DEFAULT_END_TIME       = StringUtil.apendStrings(
            "24", TIME_SEPERATOR, "00");
    private static final String DEFAULT_TIME_RANGE     = StringUtil.apendStrings(
            DEFAULT_START_TIME, RANGE_SEPERATOR, DEFAULT_END_TIME);
    /**
     * Only the digit shape is checked here, so "29:00" still matches; validate rejects values past
     * 24:00 with a numeric check.
     */
    private static final String TIME_RANGE_REGULAR     = StringUtil.apendStrings(
            "[0-2]\\d", TIME_SEPERATOR, "[0-5]\\d", RANGE_SEPERATOR,
            "[0-2]\\d", TIME_SEPERATOR, "[0-5]\\d");

    /**
     * Construct a time range with the whole of day.
     */
    public TimeRange() {
        mTimeTange = DEFAULT_TIME_RANGE;
        mStartTime = DEFAULT_START_TIME;
        mEndTime   = DEFAULT_END_TIME;
    }

    /** Construct a time range with a string.
     *
     * @param aTimeRange a time range in string format
     *  "hh:mm-hh:mm"
     *  Note: 24:00 is allowed, but 25:00 is NOT allowed.
     * @throws TimeRangeFormatException The format is not correct.
     */
    public TimeRange(String aTimeRange) throws TimeRangeFormatException {
        // Validation comes first, so the split below always yields exactly two "hh:mm" parts.
        this.validate(aTimeRange);
        mTimeTange = aTimeRange;
        String[] times = aTimeRange.split(RANGE_SEPERATOR);
        mStartTime = times[0];
        mEndTime   = times[1];
    }

    /** check the time range.
     * @param aTimeRange time range to check.
     * @throws TimeRangeFormatException If the time is out of it's range or
     * the start time isn't less than the end time.
     */
    public static void validate(String aTimeRange)
                     throws TimeRangeFormatException {
        // Both parts must match in full, and the range must end after it starts and end no later
        // than 24:00.
        Pattern pattern = Pattern.compile(TIME_RANGE_REGULAR);
        Matcher matcher = pattern.matcher(aTimeRange);
        if (!matcher.matches()) {
            throw new TimeRangeFormatException(aTimeRange);
        }
        String[] times = aTimeRange.split(RANGE_SEPERATOR);
        // "hh:mm" is read as the number hhmm, e.g. "09:00-17:30" gives 900 and 1730. Minutes stay
        // below 60, so numeric order matches clock order.
        int startTime = Integer.valueOf(times[0].replace(TIME_SEPERATOR, ""));
        int endTime   = Integer.valueOf(times[1].replace(TIME_SEPERATOR, ""));
        // An empty or backwards range such as "10:00-10:00" fails, as does a start of 24:00.
        if (startTime >= endTime || startTime >= 2400 || endTime > 2400) {
            throw new TimeRangeFormatException(aTimeRange);
        }
    }

    /** decide whether the given time is in this range.
     * @param aHour hour parameter to compare.
     * @param aMinute minute parameter to compare.
     * @return true, if the time is in this range.
     */
    public boolean isInRange(int aHour, int aMinute) {
        // Same hhmm encoding as validate, e.g. 17 and 30 give 1730.
        int value  = aHour * 100 + aMinute;
        int startTime = Integer.valueOf(mStartTime.replace(TIME_SEPERATOR, ""));
        int endTime   = Integer.valueOf(mEndTime.replace(TIME_SEPERATOR, ""));
        // Both ends are inclusive, so for 09:00-17:30 the times 09:00 and 17:30 are both in range.
        return value >= startTime && value <= endTime;
    }

    /** get the start time.
     * @return the start time in string as hh:mm.
     */
    public String getStartTime() {
        return mStartTime;
    }

    /** get the end time.
     * @return the end time in string as hh:mm.
     */
    public String getEndTime() {
        return mEndTime;
    }

    /** get the time range.
     * @return the time range in string as hh:mm-hh:mm.
     */
    public String getTimeRange() {
        return mTimeTange;
    }

    /**
     * @return the default end time, 24:00.
     */
    public static String getDefaultEndTime() {
        return DEFAULT_END_TIME;
    }

    /**
     * @return the default start time, 00:00.
     */
    public static String getDefaultStartTime() {
        return DEFAULT_START_TIME;
    }

    /**
     * @return the default time range, 00:00-24:00.
     */
    public static String getDefaultTimeRange() {
        return DEFAULT_TIME_RANGE;
    }

}
