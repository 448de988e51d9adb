/*
 * Checks and cleans power-supply and battery module names and revision strings. Cleaning keeps
 * only the characters allowed by a one-character pattern and drops the rest: letters, digits and
 * hyphen for names, plus a dot for revisions. The adjust methods clean first, then validate, and
 * return an empty string when the cleaned text fails. Every method is static and keeps no state,
 * and most of them compile their pattern on each call.
 */
package com.velvera.ssm.common.health;

import java.util.regex.Pattern;

public class SensorNameUtil {
    
    // Sample: PWS-202-1R
    private static final String POWER_PATTERN1 = "[A-Za-z0-9-]*[^B]-[A-Za-z0-9]*";
    // Sample: PWS-202-1R/PWS-202-1R
    private static final String POWER_PATTERN2 = POWER_PATTERN1 + "/" + POWER_PATTERN1;
    /**
     * A battery name needs a B right before a hyphen, while POWER_PATTERN1 needs the character
     * before the last hyphen to be anything but B. So "PWS-202-1R" is a power name and "X-1B-2" is
     * a battery name.
     */
    private static final String BATTERY_PATTERN = "[A-Za-z0-9-]*B-[A-Za-z0-9]*";
    
    /**
     * matches() must cover the whole name, so "PS1 Status" matches but "PSU1" does not.
     */
    private static final String PS_SENSOR_PREFIX = "PS[\\d].*";
    
    private static final String PS_NAMECHAR_PATTERN = "[A-Za-z0-9-]";
    
    /**
     * The same character set as PS_NAMECHAR_PATTERN with a dot added, used for revision strings.
     */
    private static final String PS_REVCHAR_PATTERN = "[A-Za-z0-9-.]";
    
    /**
     * aSensorName must be non-null, since matches is called on it directly.
     */
    public static boolean isPluginPSSensor(String aSensorName) {
        return aSensorName.matches(PS_SENSOR_PREFIX);
    }
    
    public static boolean isValidPWSModuleName(String aName) {
        if(aName == null) {
            return false;
        }
        
        // Cleaning before matching makes "PWS-202 1R" become "PWS-2021R", which POWER_PATTERN1
        // accepts.
        String adjustName = reduceInvalidCharForPowerName(aName);
        return adjustName.matches(POWER_PATTERN1) || adjustName.matches(POWER_PATTERN2);
    }

    /**
     * Unlike the power check, there is no null guard and no cleaning, so stray characters make
     * this false.
     */
    public static boolean isValidSmartBatteryModuleName(String aName) {
        return aName.matches(BATTERY_PATTERN);
    }
    
    /**
     * Each character is tested alone against a one-character pattern. For example, "AB_1" gives
     * "AB1", and null or empty input gives "".
     */
    private static String reduceInvalidChar(String str, Pattern pattern) {
        if(str == null || str.isEmpty()) {
            return "";
        }
        char[] charArray = str.toCharArray();
        StringBuffer sb = new StringBuffer("");
        for(char c : charArray) {
            if(pattern.matcher(Character.toString(c)).matches()) {
                sb.append(c);
            }
        }
        return sb.toString();
    }
    
    public static  String reduceInvalidCharForPowerName(String originalPWSModeulName) {
        // Null passes through as null rather than "", and callers such as isValidPWSModuleName
        // then reject it.
        if(originalPWSModeulName == null) {
            return originalPWSModeulName;
        }
        Pattern pattern = Pattern.compile(PS_NAMECHAR_PATTERN);
        return reduceInvalidChar(originalPWSModeulName, pattern);
    }
    
    public static  String reduceInvalidCharForPowerRev(String originalPWSModeulName) {
        if(originalPWSModeulName == null) {
            return originalPWSModeulName;
        }
        Pattern pattern = Pattern.compile(PS_REVCHAR_PATTERN);
        return reduceInvalidChar(originalPWSModeulName, pattern);
    }
    
    /**
     * Returns false for null or empty input, and true only when every character is in the revision
     * set.
     */
    public static boolean isValidModuleRev(String aName) {
        Pattern pattern = Pattern.compile(PS_REVCHAR_PATTERN);
        if(aName == null || aName.isEmpty()) {
            return false;
        }
        
        char[] charArray = aName.toCharArray();
        for(char c : charArray) {
            if(!pattern.matcher(Character.toString(c)).matches()) {
                return false;
            }
        }
        return true;
    }
    
    public static boolean isValidModuleNumberChar(char c) {
        Pattern pattern = Pattern.compile(PS_NAMECHAR_PATTERN);
        return pattern.matcher(Character.toString(c)).matches();
    }
    
    public static boolean isValidModuleRevChar(char c) {
        Pattern pattern = Pattern.compile(PS_REVCHAR_PATTERN);
        return pattern.matcher(Character.toString(c)).matches();
    }
    
    /**
     * Null input ends up as "" because the cleaned null fails validation. "PWS-202-1R " loses its
     * trailing space and is returned, while "ABC" has no hyphen and gives "".
     */
    public static String adjustPSModuleName(String aPSModel) {
        String pwsName = reduceInvalidCharForPowerName(aPSModel);
        return isValidPWSModuleName(pwsName) ? pwsName : ""; 
    }
    
    public static String adjustPSModuleRev(String aPSRev) {
        // The cleaned text holds only allowed characters, so the result is "" only when the input
        // is null or nothing survives cleaning.
        String pwsRev = reduceInvalidCharForPowerRev(aPSRev);
        return isValidModuleRev(pwsRev) ? pwsRev : "";
    }
}
