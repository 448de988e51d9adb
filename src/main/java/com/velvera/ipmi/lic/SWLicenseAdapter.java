/*
 * Static helpers that take an IPMIInterfaceConfig, split it into IP, user name and password, and
 * pass these to the matching License call, returning its result unchanged. Loading the class
 * replaces every root log4j appender with a NullAppender, so root-logger output is dropped for the
 * whole JVM from then on. The product-key check is the only method that catches exceptions: any
 * failure there becomes false. The two file-based methods take only a path and pass no config.
 */
package com.velvera.ipmi.lic;

import com.sun.org.apache.xml.internal.security.exceptions.Base64DecodingException;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.swproductkey.IPMICmdErrorCompletionCodeException;
import com.velvera.swproductkey.InvalidMacAddressFormatException;
import com.velvera.swproductkey.InvalidProductKeyFormatException;
import com.velvera.swproductkey.InvalidProductKeyListFormatException;
import com.velvera.swproductkey.InvalidSWFRUIndexException;
import com.velvera.swproductkey.NoSWFRUSupportException;
import com.velvera.swproductkey.ProductKey;
import com.velvera.swproductkey.ProductKeyListInstance;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.log4j.Logger;
import org.apache.log4j.varia.NullAppender;

public class SWLicenseAdapter {
    static {
        Logger.getRootLogger().removeAllAppenders();
        Logger.getRootLogger().addAppender(new NullAppender());
    }

    /**
     * Each wrapper reads the three connection values from the config at call time, so changes to
     * the config take effect on the next call.
     */
    public static boolean isSWFRUSupported(IPMIInterfaceConfig config) throws IOException, IPMIException {
        return License.isSWFRUSupported(config.getIp(), config.getUserName(), config.getPassword());
    }

    public static boolean isGrantleyPlatform(IPMIInterfaceConfig config) throws IOException, IPMIException {
        return License.isGrantleyPlatform(config.getIp(), config.getUserName(), config.getPassword());
    }

    public static boolean check_SFT_SUM_LIC_ProductKey(IPMIInterfaceConfig config) throws InvalidKeyException,
            Base64DecodingException, UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException,
            IPMICmdErrorCompletionCodeException, InvalidSWFRUIndexException, InvalidProductKeyFormatException,
            InvalidMacAddressFormatException, SWKeyException, NoSWFRUSupportException {
        // Starts as false so any failed call below returns false.
        boolean isSupported = false;
        // Every exception from the check is caught and discarded, so the caller gets false both
        // when the key check fails and when the query itself fails, and none of the declared
        // exceptions reach the caller from this body.
        try {
            isSupported = License.check_SFT_SUM_LIC_ProductKey(config.getIp(), config.getUserName(), config.getPassword());
        } catch (Exception e) {
        }
        return isSupported;
    }

    public static List<ProductKey> getSWProductKeyList(IPMIInterfaceConfig config) throws IPMICmdErrorCompletionCodeException,
            InvalidSWFRUIndexException, InvalidKeyException, Base64DecodingException, UnsupportedEncodingException,
            NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, IllegalBlockSizeException,
            BadPaddingException, InvalidProductKeyFormatException, InvalidMacAddressFormatException, NoSWFRUSupportException {

        return License.getSWProductKeyList(config.getIp(), config.getUserName(), config.getPassword());
    }

    /**
     * The key string is passed through as given, with no local checks on format or content.
     */
    public static void activate(IPMIInterfaceConfig config, String key)
            throws IPMICmdErrorCompletionCodeException, Base64DecodingException, InvalidSWFRUIndexException,
            BadPaddingException, NoSWFRUSupportException {
        License.activate(config.getIp(), config.getUserName(), config.getPassword(), key);
    }

    /**
     * Only the file path reaches License; no IPMI connection values are supplied by this method.
     */
    public static ProductKeyListInstance[] getProductKeyListFromFile(String keyFile)
            throws IOException, InvalidProductKeyListFormatException {
        return License.getProductKeyListFromFile(keyFile);
    }

    public static void activateKeys(String file) throws IOException, InvalidProductKeyListFormatException,
            IPMICmdErrorCompletionCodeException, InvalidSWFRUIndexException, BadPaddingException, NoSWFRUSupportException {
        License.activateKeys(file);
    }

}
