package com.velvera.ssm.common.scheduleperiod;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Codes run from 0 for Sunday to 6 for Saturday.
 */
public enum WeekdayEnum {
    SUN("sunday", 0),
    MON("monday", 1),
    TUE("tuesday", 2),
    WED("wednesday", 3),
    THU("thursday", 4),
    FRI("friday", 5),
    SAT("saturday", 6);

    private String mLongName = null;
    private int    mCode;
    private static Logger logger = LoggerFactory.getLogger(WeekdayEnum.class);

    private WeekdayEnum(String aLongName, int aCode) {
        this.mLongName = aLongName;
        this.mCode     = aCode;
    }

    /**
     * Returns weekday code (AKA 'value').
     *
     * @return weekday code.
     */
    public int getValue() {
        return mCode;
    }

    /**
     * Returns weekday long name.
     *
     * @return weekday long name.
     */
    public String getLongName() {
        return mLongName;
    }

    /**
     * Returns the object corresponding to the value of weekday.
     * If value is not in the range of weekday value, return null.
     *
     * @param value weekday value.
     * @return the object corresponding to the value of weekday.
     */
    public static WeekdayEnum valueOf(int value) {
        // This overloads the enum's built-in valueOf(String) and looks a day up by its code.
        WeekdayEnum[] values = WeekdayEnum.values();
        WeekdayEnum result = null;
        boolean found = false;
        for(WeekdayEnum e : values) {
            if(e.getValue() == value) {
                result = e;
                found = true;
                break;
            }
        }

        // An unknown code such as 7 is logged as a warning and returns null rather than throwing.
        if(! found){
            logger.warn("Weekday is out of range, value = {}", value);
        }

        return result;
    }

    /**
     * Returns the object corresponding to weekday long name.
     *
     * @param aLongName Weekday long name string.
     * @return the object corresponding to weekday long name.
     */
    public static WeekdayEnum parseString(String aLongName) {
        WeekdayEnum[] values = WeekdayEnum.values();
        WeekdayEnum result = null;
        boolean found = false;
         for(WeekdayEnum e : values) {
             // The match is exact and case-sensitive, so only lower-case full names like "monday"
             // are found. A null name matches nothing.
             if(e.getLongName().equals(aLongName)) {
                 result = e;
                 found = true;
                 break;
             }
         }

         // As with valueOf, a miss is logged and null is returned.
         if(! found){
             logger.warn("Weekday is out of range, long name = {}", aLongName);
         }

         return result;
    }
}
