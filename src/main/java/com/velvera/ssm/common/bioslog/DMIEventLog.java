/*
 * Parses one comma-separated BIOS log row into date text, an error type and the remaining handler
 * text, optionally splitting a JSON object off that text. It also keeps a read flag that callers
 * can set. Fields are filled by create or by the setters, and the date stays a string that is
 * parsed again on each getLogDate call.
 */
package com.velvera.ssm.common.bioslog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A Common used bios logs in format "date, time, errorType, otherInformation"
 */
public class DMIEventLog implements Serializable {
    private static final long serialVersionUID = -8710920183099239833L;
    private static Logger logger = LoggerFactory.getLogger(DMIEventLog.class);
    
    private boolean mReadStatus = false;
    private String mLogDate = null;
    private LogErrorTypeEnum mLogErrorTypeEnum = null;
    private String mHandler = null;
    private String mRawData;
    private Map<String, Object> mJsonData;

    /**
     * Splits on only the first three commas, so the handler keeps any later commas, and a row with
     * fewer than four fields returns null. An unknown type name maps to LogErrorTypeEnum.NULL.
     */
    public static DMIEventLog create(String aLogStr) {
        String[] vals = aLogStr.split(",", 4);
        if(vals.length < 4)
            return null;

        DMIEventLog dmiEventLog = new DMIEventLog();

        dmiEventLog.mLogDate = vals[0].trim()+" "+vals[1].trim();
        dmiEventLog.mLogErrorTypeEnum = LogErrorTypeEnum.parseString(vals[2].trim());
        dmiEventLog.mHandler = vals[3].trim();

        // For a handler such as h@{"BankLocator":"B0"}, rawData becomes h and Gson reads the text
        // after the first @ into a map. Without an @, both rawData and jsonData stay null.
        if(dmiEventLog.mHandler.contains("@")) {
            String[] arr = dmiEventLog.mHandler.split("@", 2);
            dmiEventLog.mRawData = arr[0];
            Type type = new TypeToken<Map<String, Object>>(){}.getType();
            Gson gson = new Gson();
            dmiEventLog.mJsonData = gson.fromJson(arr[1].trim(), type);
        }

        return dmiEventLog;
    }

    public boolean isRead() {
        return mReadStatus;
    }

    public void setIsRead(boolean aReadStatus) {
        this.mReadStatus = aReadStatus;
    }

    /**
     * Builds a new formatter on each call, expecting two-digit fractional seconds, and returns
     * null when the stored text does not fit the pattern.
     */
    public Date getLogDate() {
        Date myDate = null;
        try {
            myDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SS").parse(mLogDate);
        } catch (ParseException e) {
            //do nothing
        }
        return myDate;
    }

    public void setLogDate(String aLogDate) {
        this.mLogDate = aLogDate;
    }

    public LogErrorTypeEnum getLogErrorTypeEnum() {
        return mLogErrorTypeEnum;
    }

    public void setLogErrorTypeEnum(LogErrorTypeEnum aLogErrorTypeEnum) {
        this.mLogErrorTypeEnum = aLogErrorTypeEnum;
    }

    public String getHandler() {
        return mHandler;
    }

    public void setHandler(String aHandler) {
        this.mHandler = aHandler;
    }

    public String getRawData() {
        return this.mRawData;
    }

    public Map<String, Object> getJsonData() {
        return this.mJsonData;
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("Error type = ");
        sb.append(this.getLogErrorTypeEnum().getFullName());
        sb.append("\n");
        sb.append("Is read ? ");
        sb.append(this.isRead());
        sb.append("\n");
        sb.append("Date = ");
        // Prints Unknown when the date cannot be parsed; otherwise it prints the date reformatted
        // with the same pattern.
        if(null != this.getLogDate())
        {
            sb.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SS").format(this.getLogDate()));

        }else {
            sb.append("Unknown");
        }
        sb.append("\n");
        sb.append("Other Information = ");
        sb.append(this.getHandler());
        sb.append("\n");

        return sb.toString();
    }
}
