/*
 * Formats, parses and compares java.util.Date values using SimpleDateFormat patterns, locale
 * styles and epoch-millisecond arithmetic. Every formatting or parsing method builds a new
 * formatter per call, so no formatter is shared between callers. Failures are mapped to empty
 * strings, null or false instead of exceptions in most helpers, so callers must check those
 * values. Short offset strings made of digits and a unit letter, such as "30m", are read both by
 * getDistDateFromNow and getDurationString with the same regular expression. One static Date field
 * is shared between a setter and a getter.
 */
package com.velvera.ssm.common;

import com.velvera.ssm.common.scheduleperiod.DateRange;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.time.DateUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DateUtil {

    private static Logger logger = LoggerFactory.getLogger(DateUtil.class);
    // Date format Consts
    public final static String _8DIGIT_DATE_1 = "yyyy/MM/dd";
    public final static String _8DIGIT_DATE_2 = "yyyy-MM-dd";
    public final static String _8DIGIT_DATE_3 = "MM/dd/yyyy";
    public final static String _4DIGIT_DATE_1 = "HH:mm";
    /**
     * SimpleDateFormat prints "SS" as the millisecond count padded to at least two digits, so 5 ms
     * prints "05" and 123 ms prints "123".
     */
    public final static String _16DIGIT_DATE_TIME = "yyyy-MM-dd HH:mm:ss.SS";
    public final static String _14DIGIT_DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    /**
     * Five S letters pad the millisecond count to five digits, so 123 ms prints "00123".
     */
    public final static String _19DIGIT_DATE_TIME = "yyyyMMddHHmmss.SSSSS";

    /**
     * Single static slot shared by all callers in the class loader; it is null until
     * setLastUpTimeOfSD5 runs.
     */
    private static Date mLastSD5Uptime = null;

    public static String toDateTimeString(Date aDate) {
        return toDateTimeString(aDate, _16DIGIT_DATE_TIME);
    }

    //***********************************
    // Method toDateTime
    //***********************************
    /**
     * Return date time formatted with aFormat
     */
    public static String toDateTimeString(Date aDate, String aFormat) {
        // A null date yields an empty string instead of an exception, matching the other
        // toDateTimeString overloads.
        if (aDate != null) {
            // A fresh formatter per call means no SimpleDateFormat state is shared between
            // threads.
            SimpleDateFormat df = new SimpleDateFormat(aFormat);
            return df.format(aDate);
        } else {
            return "";
        }

    } // method: toDateTime()

    public static String toDateTimeString(Date aDate, Locale aLocale) {
        if (aDate == null) {
            return "";
        }
        // Uses the locale's medium date and medium time style and the JVM default time zone.
        return SimpleDateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, aLocale).format(aDate);
    }

    //***********************************
    // Method toDateTime
    //***********************************
    /**
     * Return date time with getLocale and timezone
     */
    public static String toDateTimeString(Date aDate, Locale aLocale, TimeZone aTimezone) {
        if (aDate == null) {
            return "";
        }
        DateFormat df = SimpleDateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, aLocale);
        // The zone must be set before format, otherwise the default JVM zone is used for the
        // wall-clock fields.
        df.setTimeZone(aTimezone);
        return df.format(aDate);
    } // method: toDateTime()

    public static String toDateTimeString(Date aDate, Locale aLocale, TimeZone aTimezone, String aFormat) {
        if (aDate == null) {
            return "";
        }
        DateFormat df = new SimpleDateFormat(aFormat, aLocale);
        df.setTimeZone(aTimezone);
        return df.format(aDate);
    }

    public static String getToday() {
        SimpleDateFormat sdf = new SimpleDateFormat(_8DIGIT_DATE_1);
        return sdf.format(new Date());
    }

    public static String getToday(Locale aLocale, Date o) {
        // Always formats the current moment, in the locale's medium date and time style.
        return SimpleDateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, aLocale).format(new Date());
    }

    /**
     * @param aDateString the date string
     * @param aDataFormat1 the date format1
     * @param aDataFormat2 the date format2
     * @return String the date string format by the aDataFormat2
     */
    public static String changeDateFormat(String aDateString, String aDataFormat1, String aDataFormat2) {
        String returnedDateString = null;
        // Null or empty input returns "" without attempting a parse.
        if (null != aDateString && !aDateString.equals("")) {
            SimpleDateFormat sdf = new SimpleDateFormat(aDataFormat1);
            Date date;
            try {
                date = sdf.parse(aDateString);
                // The same variable is reused for the output pattern; for example converting with
                // _8DIGIT_DATE_1 then _8DIGIT_DATE_2 only changes slashes to dashes.
                sdf = new SimpleDateFormat(aDataFormat2);
                returnedDateString = sdf.format(date);
            } catch (ParseException e) {
                // An input that does not fit the first pattern also yields "" rather than null.
                returnedDateString = "";
            }
        } else {
            returnedDateString = "";
        }
        return returnedDateString;
    }

    /**
     * Return true when the aDate in ( aRangeBegin, aRangeEnd ]; else return
     * false.
     */
    public static boolean isDateInRange(Date aDate, Date aRangeBegin, Date aRangeEnd) {
        // Equal begin and end pass this check, but then no date can satisfy the open-begin,
        // closed-end test below, so the result is false.
        if (aRangeEnd.getTime() < aRangeBegin.getTime()) {
            throw new IllegalArgumentException("Begin Date must be less than End Date. ");
        }
        // Begin is exclusive and end inclusive: a date equal to aRangeBegin returns false, one
        // equal to aRangeEnd returns true.
        if (aDate.getTime() > aRangeBegin.getTime() && aDate.getTime() <= aRangeEnd.getTime()) {
            return true;
        }
        return false;
    }

    /**
     * return String format: ddd HHh mmm sss
     *
     * @param endDate
     * @param startDate
     * @return String
     */
    public static String duration(Date endDate, Date startDate) {
        // The difference is end minus start, so a later end gives a positive duration rendered as
        // "ago", an earlier one a negative duration rendered as "after".
        return duration(endDate.getTime() - startDate.getTime());
    }

    public static String duration(Date endDate, Date startDate, boolean aOnlyBigestUnit) {
        return duration(endDate.getTime() - startDate.getTime(), aOnlyBigestUnit);
    }

    /**
     * return String format: ddd HHh mmm sss
     */
    public static String duration(long aDuration) {
        return duration(aDuration, false);
    }

    public static String duration(long aDuration, boolean aOnlyBigestUnit) {
        // Java division and remainder truncate toward zero, so a negative duration gives negative
        // (or zero) parts. For 90061000 ms: 90061 s gives s=1, 1501 min gives m=1, 25 h gives h=1
        // and d=1.
        long s = aDuration / 1000 % 60;
        long m = (aDuration / 1000 / 60) % 60;
        long h = (aDuration / 1000 / 60 / 60) % 24;
        long d = aDuration / 1000 / 60 / 60 / 24;

        StringBuffer sb = new StringBuffer();

        // Only the largest non-zero unit is reported, zero-padded to two digits; 90061000 ms gives
        // "01 day ago", -5000 ms gives "05 seconds after".
        if (aOnlyBigestUnit) {
            if (d > 0) {
                if (d < 10) {
                    sb.append("0");
                }
                sb.append(d).append(" ").append(d > 1 ? "days" : "day").append(" ").append("ago");
                return sb.toString();
            } else if (d < 0) {
                if (d > -10) {
                    sb.append("0");
                }
                sb.append(-d).append(" ").append(d < -1 ? "days" : "day").append(" ").append("after");
                return sb.toString();
            } else {
                if (h > 0) {
                    if (h < 10) {
                        sb.append("0");
                    }
                    sb.append(h).append(" ").append(h > 1 ? "hours" : "hour").append(" ").append("ago");
                    return sb.toString();
                } else if ((h < 0)) {
                    if (h > -10) {
                        sb.append("0");
                    }
                    sb.append(-h).append(" ").append(h < -1 ? "hours" : "hour").append(" ").append("after");
                    return sb.toString();
                } else {
                    if (m > 0) {
                        if (m < 10) {
                            sb.append("0");
                        }
                        sb.append(m).append(" ").append(m > 1 ? "minutes" : "minute").append(" ").append("ago");
                        return sb.toString();
                    } else if (m < 0) {
                        if (m > -10) {
                            sb.append("0");
                        }
                        sb.append(-m).append(" ").append(m < -1 ? "minutes" : "minute").append(" ").append("after");
                        return sb.toString();
                    } else {
                        // Zero seconds lands here, so a zero duration reads "00 second ago".
                        if (s >= 0) {
                            if (s < 10) {
                                sb.append("0");
                            }
                            sb.append(s).append(" ").append(s > 1 ? "seconds" : "second").append(" ").append("ago");
                            return sb.toString();
                        } else if (s < 0) {
                            if (s > -10) {
                                sb.append("0");
                            }
                            sb.append(-s).append(" ").append(s < -1 ? "seconds" : "second").append(" ").append("after");
                            return sb.toString();
                        }
                    }
                }
            }
        }

        // The sign is printed once in front when any part is negative; for -5000 ms the parts are
        // 0,0,0,-5 and the result is "-00d 00h 00m 05s".
        if ((d < 0) || (h < 0) || (m < 0) || (s < 0)) {
            sb.append("-");
        }
        // After the sign is emitted, magnitudes are printed with two-digit padding; days above 99
        // simply print more digits.
        d = Math.abs(d);
        h = Math.abs(h);
        m = Math.abs(m);
        s = Math.abs(s);

        if (d < 10) {
            sb.append("0");
        }
        sb.append(d).append("d ");
        if (h < 10) {
            sb.append("0");
        }
        sb.append(h).append("h ");
        if (m < 10) {
            sb.append("0");
        }
        sb.append(m).append("m ");
        if (s < 10) {
            sb.append("0");
        }
        sb.append(s).append("s");

        return sb.toString();
    }

    //***********************************
    // Method getDateFormat
    //***********************************
    public final static String DATE_TYPE_YMDHMS = "year_month_day_hour_min_second";
    /**
     * These keys select patterns in getDateFormat and are compared with equals, so they must match
     * exactly.
     */
    public final static String DATE_TYPE_YMD = "year_month_day";
    public final static String DATE_TYPE_YM = "year_month";
    public final static String DATE_TYPE_MD = "month_day";
    public final static String DATE_TYPE_HMS = "hour_min_second";

    public final static String DATE_TYPE_YMDHM = "year_month_day_hour_min";
    public final static String DATE_TYPE_MDHM = "month_day_hour_min";
    public final static String DATE_TYPE_Y = "year";
    public final static String DATE_TYPE_HM = "hour_min";

    public static SimpleDateFormat getDateFormat(String dateType) {
        // Defaults to English, which yields month-first patterns.
        return getDateFormat(Locale.ENGLISH, dateType, null);
    }

    public static SimpleDateFormat getDateFormat(Locale locale) {
        return getDateFormat(locale, null, null);
    }

    public static SimpleDateFormat getDateFormat(Locale locale, String dateType) {
        return getDateFormat(locale, dateType, null);
    }

    /*
     * YMDHMS	year_month_day_hour_min_second
     */
    public static SimpleDateFormat getDateFormat(Locale locale, String dateType, String seperator) {
        SimpleDateFormat sdf = new SimpleDateFormat();
        // Only the language part of the locale is compared, so country variants of the same
        // language behave alike.
        String language = locale.getLanguage();
        String s;
        // A null or empty separator falls back to "/", for example "MM/dd/yyyy HH:mm:ss".
        if (seperator == null || seperator.isEmpty()) {
            s = "/";
        } else {
            s = seperator;
        }
        //default
        if (language.equals(Locale.ENGLISH.getLanguage())) {
            sdf.applyPattern("MM" + s + "dd" + s + "yyyy" + " HH:mm:ss");
        }
        // The following if/else reapplies the pattern in both cases, so the result depends only on
        // whether the language is Chinese: Chinese gets year first, every other language month
        // first.
        if (language.equals(Locale.CHINESE.getLanguage())) {
            sdf.applyPattern("yyyy" + s + "MM" + s + "dd" + " HH:mm:ss");
        } else {
            sdf.applyPattern("MM" + s + "dd" + s + "yyyy" + " HH:mm:ss");
        }

        // A null type returns the full date-time pattern chosen above; an unknown type also falls
        // through and returns it unchanged.
        if (dateType == null) {
            return sdf;
        }

        if (dateType.equals(DATE_TYPE_YMDHMS)) {
            if (language.equals(Locale.ENGLISH.getLanguage())) {
                sdf.applyPattern("MM" + s + "dd" + s + "yyyy" + " HH:mm:ss");
            }
            if (language.equals(Locale.CHINESE.getLanguage())) {
                sdf.applyPattern("yyyy" + s + "MM" + s + "dd" + " HH:mm:ss");
            } else {
                sdf.applyPattern("MM" + s + "dd" + s + "yyyy" + " HH:mm:ss");
            }
        } else if (dateType.equals(DATE_TYPE_YMD)) {
            if (language.equals(Locale.ENGLISH.getLanguage())) {
                sdf.applyPattern("MM" + s + "dd" + s + "yyyy");
            }
            if (language.equals(Locale.CHINESE.getLanguage())) {
                sdf.applyPattern("yyyy" + s + "MM" + s + "dd");
            } else {
                sdf.applyPattern("MM" + s + "dd" + s + "yyyy");
            }
        } else if (dateType.equals(DATE_TYPE_YM)) {
            if (language.equals(Locale.ENGLISH.getLanguage())) {
                sdf.applyPattern("MM" + s + "yyyy");
            }
            if (language.equals(Locale.CHINESE.getLanguage())) {
                sdf.applyPattern("yyyy" + s + "MM");
            } else {
                sdf.applyPattern("MM" + s + "yyyy");
            }
        } else if (dateType.equals(DATE_TYPE_MD)) {
            // Month-day, time-only, year-only and hour-minute patterns ignore the locale.
            sdf.applyPattern("MM" + s + "dd");
        } else if (dateType.equals(DATE_TYPE_HMS)) {
            sdf.applyPattern("HH:mm:ss");
        } else if (dateType.equals(DATE_TYPE_YMDHM)) {
            if (language.equals(Locale.ENGLISH.getLanguage())) {
                sdf.applyPattern("MM" + s + "dd" + s + "yyyy" + " HH:mm");
            }
            if (language.equals(Locale.CHINESE.getLanguage())) {
                sdf.applyPattern("yyyy" + s + "MM" + s + "dd" + " HH:mm");
            } else {
                sdf.applyPattern("MM" + s + "dd" + s + "yyyy" + " HH:mm");
            }
        } else if (dateType.equals(DATE_TYPE_MDHM)) {
            sdf.applyPattern("MM" + s + "dd" + " HH:mm");
        } else if (dateType.equals(DATE_TYPE_Y)) {
            sdf.applyPattern("yyyy");
        } else if (dateType.equals(DATE_TYPE_HM)) {
            sdf.applyPattern("HH:mm");
        }
        return sdf;
    }

//***********************************
    public static long subtraction(Date begin, Date end) {
        // Positive when end is after begin, in milliseconds.
        long daterange = end.getTime() - begin.getTime();
        return daterange;
    }

    public static int subtractionDay(Calendar begin, Calendar end) {
        long daterange = subtraction(begin.getTime(), end.getTime());
        // Integer division truncates toward zero, so 47 hours gives 1 day and -47 hours gives -1.
        long d = daterange / (1000 * 60 * 60 * 24);
        return (int) d;
    }

    public static int subtractionDay(Date begin, Date end) {
        long daterange = subtraction(begin, end);
        long d = daterange / (1000 * 60 * 60 * 24);
        return (int) d;
    }

    public static int subtractionMonth(Date begin, Date end) {
        long daterange = subtractionDay(begin, end);
        // Months are approximated as 30 days from the truncated day count, so 59 days gives 1
        // month and 60 gives 2.
        long d = daterange / (30);
        return (int) d;
    }

    public static int subtractionYear(Date begin, Date end) {
        long daterange = subtractionDay(begin, end);
        // Years are approximated as 365 days, so leap days are not counted; 729 days gives 1 year.
        long d = daterange / (365);
        return (int) d;
    }

    public static int subtractionSec(Calendar begin, Calendar end) {
        long daterange = subtraction(begin.getTime(), end.getTime());
        long d = daterange / (1000);
        return (int) d;
    }

    //***********************************
    public static int subtractionSec(Date begin, Date end) {
        long daterange = subtraction(begin, end);
        long d = daterange / (1000);
        return (int) d;
    }

    public static int subtractionMin(Date begin, Date end) {
        long daterange = subtraction(begin, end);
        long d = daterange / (1000 * 60);
        return (int) d;
    }

    public static int subtractionHour(Date begin, Date end) {
        long daterange = subtraction(begin, end);
        long d = daterange / (1000 * 60 * 60);
        return (int) d;
    }

    // Get last day of month
    public static int getLastDayOfMonth(int year, int month) {
        // The calendar starts at the current time of day; only the year, month and day are
        // replaced below.
        Calendar cal = Calendar.getInstance();
        if (month > 12) {
            // A month above 12 moves to January 1 of the following year, so stepping back one day
            // always returns 31.
            cal.set(year + 1, 0, 1);
        } else {
            // Month is used as Calendar's zero-based index: month 1 sets the first of March, and
            // stepping back one day gives February's last day, 28 or 29.
            cal.set(year, month + 1, 1);
        }
        // Calendar.add rolls across month and year boundaries, which is what makes the
        // first-of-next-month minus one day trick work.
        cal.add(Calendar.DATE, -1);
        return cal.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * @param - dateString
     * @return - java.util.Date
     */
    public static Date parseStringToDate(String dateString) {
        // The default pattern expects a two-digit fraction, as in "yyyy-MM-dd HH:mm:ss.SS".
        return parseStringToDate(dateString, _16DIGIT_DATE_TIME);
    }

    /**
     * @param - dateString
     * @return - java.util.Date
     */
    public static Date parseStringToDate(String dateString, String aFormat) {
        SimpleDateFormat sdf = new SimpleDateFormat(aFormat);
        try {
            return sdf.parse(dateString);
        } catch (ParseException ex) {
            // Parse failures are logged and turned into null, which isValidDate relies on.
            logger.error("Parse date string fail:", ex);
            return null;
        }
    }

    public static Date getDistDateFromNow(String aDistDateStr) {
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());

        // The unit letter must end the string and is case-sensitive: "m" is minutes and "M" is
        // months. Only the final digit run before it is used, so "x30m" reads as 30 minutes.
        Pattern p = Pattern.compile("(\\d+)([smhdMy])$");
        Matcher macher = p.matcher(aDistDateStr);

        if (macher.find()) {
            // A digit run beyond the int range makes Integer.valueOf throw NumberFormatException.
            int num = Integer.valueOf(macher.group(1));
            String unit = macher.group(2);

            if (unit.equals("s")) {
                // Every unit is subtracted, so "30m" returns the moment thirty minutes before now
                // and "2M" two calendar months before now.
                c.add(Calendar.SECOND, -num);
            }

            if (unit.equals("m")) {
                c.add(Calendar.MINUTE, -num);
            }

            if (unit.equals("h")) {
                c.add(Calendar.HOUR, -num);
            }

            if (unit.equals("d")) {
                c.add(Calendar.DATE, -num);
            }

            if (unit.equals("M")) {
                c.add(Calendar.MONTH, -num);
            }

            if (unit.equals("y")) {
                c.add(Calendar.YEAR, -num);
            }
        } else {
            // default to one day ago
            c.add(Calendar.DATE, -1);
        }

        return c.getTime();
    }

    public static String getDurationString(String aDurationStr) {
        // Same pattern as getDistDateFromNow, so both methods accept the same offset strings.
        Pattern p = Pattern.compile("(\\d+)([smhdMy])$");
        Matcher macher = p.matcher(aDurationStr);

        if (macher.find()) {
            int num = Integer.valueOf(macher.group(1));
            String unit = macher.group(2);

            if (unit.equals("s")) {
                // The plural s is added only above 1, so "1s" gives "1 sec" and "0s" gives "0
                // sec", while "5d" gives "5 days".
                return num + " sec" + (num > 1 ? "s" : "");
            }

            if (unit.equals("m")) {
                return num + " minute" + (num > 1 ? "s" : "");
            }

            if (unit.equals("h")) {
                return num + " hour" + (num > 1 ? "s" : "");
            }

            if (unit.equals("d")) {
                return num + " day" + (num > 1 ? "s" : "");
            }

            if (unit.equals("M")) {
                return num + " month" + (num > 1 ? "s" : "");
            }

            if (unit.equals("y")) {
                return num + " year" + (num > 1 ? "s" : "");
            }
        }

        // Input with no trailing number and unit letter yields an empty string.
        return "";
    }

    /**
     * Check if aDateRange is valid date range format.
     *
     * @param aDateRange
     *
     * @return true if entire date range is valid; otherwise false.
     */
    public static boolean isValidDateRange(String aDateRange) {

        try {

            // Validity is decided entirely by whether the DateRange constructor throws; the
            // constructed object is discarded.
            new DateRange(aDateRange);

            return true;

        } catch (Exception e) {

            // Any exception, including runtime ones, is reported as an invalid range.
            return false;

        }

    }

    /**
     * Checks if aDate is a valid date in the format yyyy-MM-dd.
     *
     * @param aDate
     *            date
     * @return boolean true if passed aDate is valid date otherwise false
     *
     */
    public static boolean isValidDate(String aDate) {
        return isValidDate(aDate, "yyyy-MM-dd");
    }

    /**
     * Checks if aDate is a valid date in the given format.
     *
     * @param aDate
     *            date
     * @param aFormat
     *            date format
     * @return boolean true if passed aDate is valid date otherwise false
     *
     */
    public static boolean isValidDate(String aDate, String aFormat) {
        // SimpleDateFormat parses leniently, so a day of 30 in February is rolled into March
        // instead of failing.
        Date date_before = parseStringToDate(aDate, aFormat);
        if (date_before == null) {
            return false;
        }
        String date_after = toDateTimeString(date_before, aFormat);
        // Reformatting and comparing the text rejects such rolled-over dates and unpadded fields,
        // since "2" does not equal the formatted "02".
        return date_after.equals(aDate);
    }

    /**
     * Change millisecond to 999
     *
     * @param date
     * @return
     */
    public static Date maxMilliSecond(Date date) {
        // Commons Lang returns a new Date with only the millisecond field changed; the argument is
        // left untouched.
        return DateUtils.setMilliseconds(date, 999);
    }

    // format the date with _16DIGIT_DATE_TIME
    public static String get16DateTime(Date date) {
        return toDateTimeString(date, _16DIGIT_DATE_TIME);
    }

    /**
     * Change millisecond to 0
     *
     * @param date
     * @return
     */
    public static Date minMilliSecond(Date date) {
        // Useful with maxMilliSecond to bound a second from its first to its last millisecond.
        return DateUtils.setMilliseconds(date, 0);
    }

    // return the last uptime of SD5
    public static Date getLastUpTimeOfSD5() {
        // Returns null until setLastUpTimeOfSD5 has been called.
        return mLastSD5Uptime;
    }

    // set the last uptime of SD5
    public static void setLastUpTimeOfSD5(Date aDate) {
        // The Date object is stored as given, so later changes to it by the caller are visible
        // through the getter.
        mLastSD5Uptime = aDate;
    }
}
