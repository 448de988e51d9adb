package com.velvera.ssm.common.scheduleperiod;

import com.velvera.ssm.common.StringUtil;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Utility for time operation in SSM.
 *
 */
public class TimeUtil {
    public static final String DEFAULT_TIME_SEPARATOR    = ":";

    /**  check the format of time range
     * @param aTimeRange time range to check
     * @return boolean true for valid format, otherwise false.
     */
    public static boolean isValidTimeRange(String aTimeRange) {
          // Turns the exception from validate into a false result.
          try {
             TimeRange.validate(aTimeRange);
          } catch (TimeRangeFormatException e) {
              return false;
          }
          return true;
    }

    /**
     * Decide whether the two time range is conflict.
     *
     * @param aTimeRange1 first time range.
     * @param aTimeRange2 second time range.
     * @return boolean true for intersection, otherwise false.
     */
    public static boolean isIntersection(TimeRange aTimeRange1, TimeRange aTimeRange2) {
        String startTime1 = aTimeRange1.getStartTime();
        String endTime1   = aTimeRange1.getEndTime();
        String startTime2 = aTimeRange2.getStartTime();
        String endTime2   = aTimeRange2.getEndTime();

        // Plain string comparison works because both values are zero-padded "hh:mm" of the same
        // width. Ranges that only touch, such as 08:00-10:00 and 10:00-12:00, do not count as
        // intersecting.
        boolean notIntersection = startTime1.compareTo(endTime2) >= 0 || endTime1.compareTo(startTime2) <= 0;
        return !notIntersection;
    }

    /**
     * Decide whether any two time ranges in the list conflict.
     *
     * @param aTimeRanges list of time ranges.
     * @return boolean true for intersection, otherwise false.
     */
    public static boolean isIntersection(List<TimeRange> aTimeRanges) {
        int size = aTimeRanges.size();
        // Compares each pair once, so n ranges take n(n-1)/2 checks. A list with zero or one range
        // gives false.
        for (int i = 0; i < size - 1; i++) {
            for (int j = i + 1; j < size; j++) {
                if (isIntersection(aTimeRanges.get(i), aTimeRanges.get(j))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Check system time format.
     * The time format is "00:00 - 24:00"
     * @param aTime system time
     * @return boolean true for valid format, otherwise false.
     */
    public static boolean isValidTime(String aTime) {
        return isValidTime(aTime, DEFAULT_TIME_SEPARATOR);
    }

    /**
    * Check system time format.
  *
    * @param aTime system time
    * @param aTimeSeparator time separator
    * @return boolean true for valid format, otherwise false
    */
   public static boolean isValidTime(String aTime, String aTimeSeparator) {
       // The separator is placed into the pattern as is, with no quoting.
       String timeRegular     = StringUtil.apendStrings(
                "[0-2]\\d", aTimeSeparator, "[0-5]\\d");

       Pattern pattern = Pattern.compile(timeRegular);
       Matcher matcher = pattern.matcher(aTime);
       if (!matcher.matches()) {
           return false;
       }
       int time = Integer.valueOf(aTime.replace(aTimeSeparator, ""));
       // 24:00 is accepted, but "24:30" gives 2430 and is rejected.
       return time <= 2400;
   }

}
