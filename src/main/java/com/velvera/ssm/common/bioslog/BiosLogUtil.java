package com.velvera.ssm.common.bioslog;

import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.common.DateUtil;
import com.velvera.ssm.common.io.BackwardsFileInputStream;
import com.velvera.ssm.common.io.FileUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/***************************************************************
 * A util for bios log analyze.
 ***************************************************************/
@SuppressWarnings("static-access")
public class BiosLogUtil {
    private static Logger logger = LoggerFactory.getLogger(BiosLogUtil.class);

    public static boolean isDebugMode = false;

    /**
     * One condition is a type letter, then a count plus unit, then a fail count, as in "M3m1".
     */
    public static final String PATTERN_SPLIT_CONDITION = "[MmPpd]\\d+[msdMhy]\\d+";

    /**
     * Same pieces, any number of conditions with optional commas between them. The empty string
     * also matches.
     */
    public static final String PATTERN_CHECK_BIOSLOG = "(([MmPpd]\\d+[msMdhy]\\d+)+,?)*";

    /**************************************************************
     * Given a string, which contain Bios Log condition, by special pattern.<br>
     * to convert the String to a BiosLogCondition instance, and gather together and return.
     * @param aConStrs
     *      a string contain condition information, <br>
     *        Condition String Format [Condition Type][Date Limit][Fail Number]<br>
     *        <i>EX:</i> M3m1, M=Memory Type, 3m=3 Month, 1=occur once<br>
     * @return
     *      key = Condition Type, Value = BiosLogCondition instance
     **************************************************************/
    public static Map<String, BiosLogCondition> createBiosLogConditionMap(String aConStrs) {
        // Order follows the input. A repeated type letter replaces the earlier condition but keeps
        // the earlier position.
        Map<String, BiosLogCondition> map = new LinkedHashMap<String, BiosLogCondition>();

        // Condition String Format [Condition Type][Date Limit][Fail Number]
        // EX: M3m1, M=Memory Type, 3m=3 Month, 1=occur once
        Pattern conditionPattern = Pattern.compile(PATTERN_SPLIT_CONDITION);
        // find() skips text between matches, so separators and malformed fragments are ignored
        // rather than rejected.
        Matcher conditionMatcher = conditionPattern.matcher(aConStrs);

        while( conditionMatcher.find() )
        {
            String condition = conditionMatcher.group();

            // create condition instance
            BiosLogCondition blc = createBiosLogCondition(condition);
            map.put(blc.typeStr, blc);
        }

        return map;
    }

    /**
     * Must parse exactly as BiosLogCondition(String) does, so change both together.
     */
    public static BiosLogCondition createBiosLogCondition(String aConStr) {
        BiosLogCondition blc = new BiosLogCondition();

        Pattern datePattern = Pattern.compile("\\d+[msdMhy]");
        Matcher dateMatcher = datePattern.matcher(aConStr);

        while( dateMatcher.find() )
        {
            blc.dateLimitStr = dateMatcher.group();
        }

        Pattern failNumPattern = Pattern.compile("\\d+$");
        Matcher failNumMatcher = failNumPattern.matcher(aConStr);

        while( failNumMatcher.find() )
        {
            blc.failNum = Integer.parseInt(failNumMatcher.group());
        }

        blc.typeStr = aConStr.substring(0, 1);

        return blc;
    }

    /****************************************************************************
     * Read specific duration of date BiosLog file, This methods have performance issue, it will be fetch ALL standard error log from bottom to top.
     * @param aBiosLogPath
     * @param aDuration
     * @return
     *****************************************************************************/
    public static Map<LogErrorTypeEnum, List<String>> readBiosLogFromFile(String aBiosLogPath, String aDuration) {
        if(FileUtil.isExist(aBiosLogPath) == false) {
            //file not found.
            logger.info("File Not Found: {}", aBiosLogPath);
            return new HashMap<LogErrorTypeEnum, List<String>>();
        }

        Map<LogErrorTypeEnum, List<String>> map = new HashMap<LogErrorTypeEnum, List<String>>();
        BufferedReader reader = null;
        try {
            // The file is read from its end, so lines come newest first with their characters
            // reversed. Each line is reversed back below.
            reader = new BufferedReader(
                new InputStreamReader(
                    new BackwardsFileInputStream(new File(aBiosLogPath)), Charset.defaultCharset()));
            // Starts at the current time so the loop condition holds for the first line.
            Date logDate = new Date();
            Date limitDate = DateUtil.getDistDateFromNow(aDuration);
            String line = null;

            while ((line = reader.readLine()) != null && logDate.getTime() >= limitDate.getTime()) {
                String revertLine = StringUtils.reverse(line);
                // Limit 4 keeps commas inside the fourth field. Three-field lines without details
                // are accepted too.
                String[] strArr = revertLine.split(",", 4);
                if (strArr.length == 4 || strArr.length == 3) {

                    //get log date
                    logDate = DateUtil.parseStringToDate(strArr[0] + " " + strArr[1]);
                    // Lines arrive newest first, so the first entry older than the limit means all
                    // remaining ones are older. This relies on the file being in time order.
                    if(logDate.getTime() < limitDate.getTime()) {
                        //break when the log is out of date range.
                        break;
                    }

                    LogErrorTypeEnum logErrType = LogErrorTypeEnum.parseString(strArr[2]);

                    // Entries older than the marker are dropped, and the marker itself is not
                    // stored.
                    if(logErrType == LogErrorTypeEnum.SSM_LOG_CLEARED) {
                        //When find SSM_LOG_CLEARED tag, use the logs after this tag, and stop read file.
                        break;
                    }

                    if (!map.containsKey(logErrType)) {
                        map.put(logErrType, new ArrayList<String>());
                    }
                    // Stores the re-reversed, readable line. Each list is newest first, and
                    // unknown types collect under NULL.
                    map.get(logErrType).add(revertLine);
                }
            }
            return map;
        }
        catch(IOException ex) {
            // Falls through to return whatever was gathered before the failure.
            logger.error("Read bios log file fail:", ex);
        }
        finally {
            Cleaner.close(reader);
        }
        return map;
    }


    /***************************************************************************************************
     * Find how many Correctable “Single bit memory errors”for each DIMM, there is no limit for this case.
     * @param aItemKey
     * @param aLogs
     * @return
     ***************************************************************************************************/
    public static int checkSingleEccCount(String aItemKey, List<DMIEventLog> aLogs) {
        // Counts SINGLE_BIT_ECC entries whose handler or BankLocator/DeviceLocator matches
        // aItemKey.
        int count = 0;
        for(DMIEventLog dmiEventLog : aLogs) {
            if(dmiEventLog.getLogErrorTypeEnum() == LogErrorTypeEnum.SINGLE_BIT_ECC &&
                checkNameMapCritical(aItemKey, dmiEventLog)) {

                count++;
            }
        }
        return count;
    }

    /*****************************************************************************
     * Find how many Uncorrectable “multi bit memory errors” for each DIMM.
     * @param aItemKey
     * @param aLogs
     * @return
     *****************************************************************************/
    public static int checkMultiEccCount(String aItemKey, List<DMIEventLog> aLogs) {
        // Same matching as checkSingleEccCount, but for MULTI_BIT_ECC.
        int count = 0;
        for(DMIEventLog dmiEventLog : aLogs) {
            if(dmiEventLog.getLogErrorTypeEnum() == LogErrorTypeEnum.MULTI_BIT_ECC &&
                    checkNameMapCritical(aItemKey, dmiEventLog)) {
                count++;
            }
        }
        return count;
    }

    private static boolean checkNameMapCritical(String aItemKey, DMIEventLog dmiEventLog) {
        // True when the item key contains the whole trimmed handler field, including any "@" JSON
        // part. A blank handler matches every key, since contains("") is true.
        if(aItemKey.contains(dmiEventLog.getHandler().trim())) {
            return true;
        } else {
            //compare by expand steps, if match successfully return true
            //Need to match BankLocator and DeviceLocator both.
            Map<String, Object> json = dmiEventLog.getJsonData();
            if(json != null) {

                // Expects both keys in the JSON. Blank values become "NA", so BankLocator "BANK 0"
                // with an empty DeviceLocator gives "BANK 0NA".
                String bankLocator = json.get("BankLocator").toString().toUpperCase().trim();
                String deviceLocator = json.get("DeviceLocator").toString().toUpperCase().trim();

                if(bankLocator.isEmpty()) {
                    bankLocator = "NA";
                }
                if(deviceLocator.isEmpty()) {
                    deviceLocator = "NA";
                }
                String logKey = bankLocator+deviceLocator;
                String itemKey = aItemKey.toUpperCase().trim();
                // Containment either way, so a shorter item key such as "BANK 0" also matches
                // "BANK 0NA".
                if(itemKey.contains(logKey) || logKey.contains(itemKey)) {
                    return true;
                }
            }
        }

        return false;
    }


    /**
     * To make the log string to a object. Filtering by date range.
     * @param aDurationStr Data range for log
     * @param logRowlist The string form of log list
     * @return log object list
     */
    public static List<DMIEventLog> convertDmiEventLogs(String aDurationStr, List<String> logRowlist) {
        // Expects rows newest first, as readBiosLogFromFile returns them, because the first row
        // older than the limit ends the scan. Three-field rows kept by that reader are dropped
        // here.
        List<DMIEventLog> dmiLogs = new ArrayList<DMIEventLog>();
        if(logRowlist == null) {
            return dmiLogs;
        }

        Date limitDate = DateUtil.getDistDateFromNow(aDurationStr);
        for(String logRow : logRowlist) {
            DMIEventLog log = DMIEventLog.create(logRow);
            // rows with too few fields cannot be parsed
            if(log == null) {
                continue;
            }

            //filter by limit date
            if(log.getLogDate().getTime() < limitDate.getTime()) {
                break;
            }
            dmiLogs.add(log);
        }
        return dmiLogs;
    }
}
