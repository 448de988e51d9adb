package com.velvera.ssm.common;

import com.velvera.ssm.common.io.FileUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SD5RebrandingUtil {

    private static Logger logger = LoggerFactory.getLogger(SD5RebrandingUtil.class);
    /**
     * Resolved once when the class loads; every cache miss in getValue reads this same path.
     */
    private static String CONFIG_PATH = SD5HomeUtil.getPath("config/rebranding.properties");

    private static final String KEY_MANUFACTURE_NAME = "MANUFACTURE_NAME";
    private static final String DEFAULT_MANUFACTURE_NAME = "Examplecorp";

    private static final String KEY_MANUFACTURE_FOUNDED = "MANUFACTURE_FOUNDED";
    private static final String DEFAULT_MANUFACTURE_FOUNDED = "1993";

    private static final String KEY_COPYRIGHT = "COPYRIGHT";
    private static final String DEFAULT_COPYRIGHT = "Copyright(c) ${MANUFACTURE_FOUNDED}-${NOW} Examplecorp, Inc.  All Rights Reserved.";

    private static final String KEY_PRODUCT_NAME = "PRODUCT_NAME";
    private static final String DEFAULT_PRODUCT_NAME = "SuperDoctor5";

    private static final String KEY_PRODUCT_SHORTNAME = "PRODUCT_SHORTNAME";
    private static final String DEFAULT_PRODUCT_SHORTNAME = "SD5";

    private static final String KEY_PRODUCT_COMMANDNAME = "PRODUCT_COMMANDNAME";
    private static final String DEFAULT_PRODUCT_COMMANDNAME = "sdc";

    private static final String KEY_PRODUCT_FULLNAME = "PRODUCT_FULLNAME";
    private static final String DEFAULT_PRODUCT_FULLNAME = "SuperDoctor 5";
    
    private static final String KEY_PRODUCT_START_SC_COMMANDNAME = "PRODUCT_START_SC_COMMANDNAME";
    private static final String DEFAULT_PRODUCT_START_SC_COMMANDNAME = "startSD5Service";

    private static final String KEY_PRODUCT_STOP_SC_COMMANDNAME = "PRODUCT_STOP_SC_COMMANDNAME";
    private static final String DEFAULT_PRODUCT_STOP_SC_COMMANDNAME = "stopSD5Service";
    
    private static final String KEY_PRODUCT_KEY = "PRODUCT_KEY";
    private static final String DEFAULT_PRODUCT_KEY = "sd5";
    
    private static final String KEY_SMI_MIB = "SMI.my";
    private static final String DEFAULT_SMI_MIB = "VELVERA-SMI.my";
    
    private static final String KEY_SSM_MIB = "SSM.my";
    private static final String DEFAULT_SSM_MIB = "VELVERA-SSM-MIB.my";
    
    private static Map<String, String> mValuesCache = new HashMap<String, String>();
    /**
     * Filled by the static block below and consulted only when the file lookup yields null or
     * throws IOException.
     */
    private static Map<String, String> mDefaultValues = new HashMap<String, String>();

    static {
        mDefaultValues.put(KEY_MANUFACTURE_NAME, DEFAULT_MANUFACTURE_NAME);
        mDefaultValues.put(KEY_MANUFACTURE_FOUNDED, DEFAULT_MANUFACTURE_FOUNDED);
        mDefaultValues.put(KEY_COPYRIGHT, DEFAULT_COPYRIGHT);
        mDefaultValues.put(KEY_PRODUCT_NAME, DEFAULT_PRODUCT_NAME);
        mDefaultValues.put(KEY_PRODUCT_SHORTNAME, DEFAULT_PRODUCT_SHORTNAME);
        mDefaultValues.put(KEY_PRODUCT_COMMANDNAME, DEFAULT_PRODUCT_COMMANDNAME);
        mDefaultValues.put(KEY_PRODUCT_FULLNAME, DEFAULT_PRODUCT_FULLNAME);
        mDefaultValues.put(KEY_PRODUCT_START_SC_COMMANDNAME, DEFAULT_PRODUCT_START_SC_COMMANDNAME);
        mDefaultValues.put(KEY_PRODUCT_STOP_SC_COMMANDNAME, DEFAULT_PRODUCT_STOP_SC_COMMANDNAME);
        mDefaultValues.put(KEY_PRODUCT_KEY, DEFAULT_PRODUCT_KEY);
        mDefaultValues.put(KEY_SMI_MIB, DEFAULT_SMI_MIB);
        mDefaultValues.put(KEY_SSM_MIB, DEFAULT_SSM_MIB);
    }

    private SD5RebrandingUtil() {

    }

    /**
     * After clearing, the next getter re-reads the file, and getCopyRight redoes its placeholder
     * substitution because its cached result is gone too.
     */
    public static void clearValuesCache() {
        mValuesCache.clear();
    }

    /**
     * Order is cache, then file, then defaults; the outcome is cached even when it came from the
     * defaults, so a file that becomes readable later is not consulted until clearValuesCache
     * runs.
     */
    private static String getValue(String aKey) {
        if(mValuesCache.containsKey(aKey)){
            return mValuesCache.get(aKey);
        }

        String name = null;
        try {
            name = FileUtil.getRemotePropertyValue(CONFIG_PATH, aKey);
        } catch (IOException e) {
        }
        if (name == null) {
            name = mDefaultValues.get(aKey);
        }
        mValuesCache.put(aKey, name);

        return name;
    }

    public static String getProductFullName() {
        return getValue(KEY_PRODUCT_FULLNAME);
    }
    
    public static String getProductCommandName() {
        return getValue(KEY_PRODUCT_COMMANDNAME);
    }
    
    /**
     * The MIB keys are file names themselves and are resolved the same way as the other keys.
     */
    public static String getSMIFileMIB() {
        return getValue(KEY_SMI_MIB);
    }
    
    public static String getSSMFileMIB() {
        return getValue(KEY_SSM_MIB);
    }

    public static String getProductShortName() {
        return getValue(KEY_PRODUCT_SHORTNAME);
    }

    public static String getProductName() {
        return getValue(KEY_PRODUCT_NAME);
    }

    /*
     * The key value will transfer the '${MANUFACTURE_FOUNDED}' string to the founded value
     * and the '${NOW}' to the current year
     */
    public static String getCopyRight() {
        if(mValuesCache.containsKey(KEY_COPYRIGHT)){
            return getValue(KEY_COPYRIGHT);
        }
        
        // This call caches the raw template under the same key, so the put at the end must
        // overwrite it, or the next call would return the unsubstituted template.
        String copyright = getValue(KEY_COPYRIGHT);

        // Replace the 'founded' value
        copyright = copyright.replace("${" + KEY_MANUFACTURE_FOUNDED + "}", getFounded());

        // Replace the NOW date to the current date
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
        // With the default template, the range becomes the founded value, a hyphen, then the
        // current four-digit year.
        copyright = copyright.replace("${NOW}", sdf.format(new Date()));
        
        // Round-trips the text through the platform default charset before it is cached.
        copyright = new String(copyright.getBytes());
        
        mValuesCache.put(KEY_COPYRIGHT, copyright);
        
        return copyright;
    }

    public static String getFounded() {
        return getValue(KEY_MANUFACTURE_FOUNDED);
    }

    public static String getManufactureName() {
        return getValue(KEY_MANUFACTURE_NAME);
    }
    
    public static String getStartServiceCommandName() {
        return getValue(KEY_PRODUCT_START_SC_COMMANDNAME);
    }
    
    public static String getStopServiceCommandName() {
        return getValue(KEY_PRODUCT_STOP_SC_COMMANDNAME);
    }       
    
    public static String getProductKey() {
        return getValue(KEY_PRODUCT_KEY);
    }

}
