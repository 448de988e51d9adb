/*
 * Holds one BIOS log condition: a type letter, a date limit and a fail count. It is built either
 * by parsing a compact string such as M3m1 or from its three parts, and it splits the date limit
 * into its number and unit on demand.
 */
package com.velvera.ssm.common.bioslog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/***************************************************************
 * A class maintain Bios Log condition <br>
 * Condition String Format [Condition Type][Date Limit][Fail Number]<br>
 *  <i>EX:</i> M3m1, M=Memory Type, 3m=3 Month, 1=occur once<br>
 * <br>
 ***************************************************************/
public class BiosLogCondition {

    public BiosLogCondition()
    {

    }

    /**
     * For M3m1, the date scan keeps its last match, 3m. The trailing-digit scan gives 1 and the
     * first character gives M. With no date match, dateLimitStr stays null; with no trailing
     * digits, failNum stays 0; an empty string makes substring throw.
     */
    public BiosLogCondition(String conditionStr)
    {
        Pattern datePattern = Pattern.compile("\\d+[msdMhy]");
        Matcher dateMatcher = datePattern.matcher(conditionStr);

        while( dateMatcher.find() )
        {
            dateLimitStr = dateMatcher.group();
        }

        Pattern failNumPattern = Pattern.compile("\\d+$");
        Matcher failNumMatcher = failNumPattern.matcher(conditionStr);

        while( failNumMatcher.find() )
        {
            failNum = Integer.parseInt(failNumMatcher.group());
        }

        typeStr = conditionStr.substring(0, 1);
    }

    public BiosLogCondition(String aTypeStr, String aDateLimitStr, int aFailNum) {
        typeStr = aTypeStr; //Condition Type
        dateLimitStr = aDateLimitStr; // Date Limit
        failNum = aFailNum; // Fail Number
    }

    @Override
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        return sb.append(typeStr).append(":").append(dateLimitStr).append(":").append(failNum).toString();
    }

    /**
     * Drops the last character, so 3m gives 3. This needs dateLimitStr to be non-null with at
     * least one digit before the unit, which getDateLimitUnit returns alone.
     */
    public int getDateLimitNum() {
        int len = this.dateLimitStr.length();
        String numStr = this.dateLimitStr.substring(0, len-1);
        return Integer.parseInt(numStr);
    }

    public String getDateLimitUnit() {
        int len = this.dateLimitStr.length();
        return this.dateLimitStr.substring(len-1, len);
    }

    public String typeStr;
    public String dateLimitStr;
    public int failNum;
}
