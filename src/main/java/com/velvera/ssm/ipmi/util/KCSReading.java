/*
 * Picks a BMC access tool once, when the class loads, and forwards each BMC query to it. The
 * static block finds tmhealth.properties, which sets mPropertyName for the property read and
 * write. It takes the cached "isKCSReady" flag, or runs detectKCSReady and stores the result when
 * the flag is absent. Only when ready does it install a LinuxKCSTool or SsmKCSTool. Each BMC
 * accessor returns null, or a CRITICAL state, while mIsReady is false, so mKCSTool is never called
 * when no tool was installed by the static block.
 */
package com.velvera.ssm.ipmi.util;

import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.common.SD5HomeUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginExecutionException;
import com.velvera.ssm.plugin.PluginInvocater;
import com.velvera.ssm.plugin.PluginStateImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads BMC data over KCS, using either the Linux IPMI tool or the SSM
 * built-in tool.
 * 
 * <p>
 * Whether KCS is ready is kept in the "isKCSReady" flag of
 * tmhealth.properties; it is detected and stored when the flag is missing.
 * <p>
 *
 */
public class KCSReading {

	public static final String NO_IPMI_BMC_FOUND = "No IPMI BMC Found!";
	private static Logger logger = LoggerFactory.getLogger(KCSReading.class);
	/**
	 * Set by detectKCSReady and then replaced by the static block when ready; it stays null if the
	 * properties file is missing or KCS is not ready.
	 */
	private static IKCSTool mKCSTool = null;
	private static String mErrMsg = "";
	/**
	 * Only detectKCSReady sets this to false, so getToolImpl reports the built-in tool whenever
	 * the flag came from the property file.
	 */
	private static boolean mUseSsmBuiltinTool = true;
	private static boolean mIsReady = false;
	private static String mPropertyName = null;
	
	private static String DEFAULT_CONFIG_FILE = StringUtil.apendStrings("config",File.separator,"tmhealth.properties");

	static {
		// prepareFile must run first because it sets mPropertyName, which both property helpers
		// read.
		if (prepareFile(DEFAULT_CONFIG_FILE)) { // default configuration
			String isReady = getKCSReadyFromProperty();
			if (null == isReady) {
				try {
					mIsReady = detectKCSReady();
					setKCSReadyToProperty(mIsReady);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else { // read KCS Ready value from property
				// Boolean.parseBoolean gives true only for "true" in any letter case; any other
				// stored text means not ready.
				mIsReady = Boolean.parseBoolean(isReady);
			}

			// On this path the tool follows only the driver check, without the ipmitool check that
			// detectKCSReady makes.
			if (mIsReady) {
				if (hasDriverLoaded()) {
					mKCSTool = new LinuxKCSTool();
				} else {
					mKCSTool = new SsmKCSTool();
				}
			}
		} else {
			logger.error("Fails to find tmhealth.properties.");
		}
	}

	/**
	 * On Linux with the driver loaded but no ipmitool, no tool is chosen and the result is false;
	 * otherwise the chosen tool's hasIPMI answer is returned.
	 */
	public static boolean detectKCSReady() {
		if (PlatformUtil.isWindows()) {
			mKCSTool = new SsmKCSTool();
		}

		else if (hasDriverLoaded()) { // Linux IPMI driver is loaded
			if (hasLinuxIpmiToolInstalled()) {
				mKCSTool = new LinuxKCSTool();
				mUseSsmBuiltinTool = false;
				logger.info("KCSReading initialization: use LinuxIPMITool.");
			} else {
				mErrMsg = "KCSReading initialization error. Please unload Linux built-in IPMI driver or install Linux IPMI Tool.";
				logger.error(mErrMsg);
			}
		} else { // SSM Internal Tool
			mKCSTool = new SsmKCSTool();
			logger.info("KCSReading initialization: use SsmIPMITool.");
		}
		// no usable tool
		if (null == mKCSTool) {
			return false;
		} else {
			return mKCSTool.hasIPMI();
		}
	}

	/**
	 * With no home path, the file looked for is "./config/tmhealth.properties"; the home path is
	 * joined directly to "config", with no separator added.
	 */
	private static boolean prepareFile(String aConfigFile) {
		String property = null;
		if (SD5HomeUtil.getSD5HomePath() != null) {
			property = SD5HomeUtil.getSD5HomePath() + aConfigFile;
		} else {
			property = "." + File.separator + aConfigFile;
		}

		File f = new File(property);
		if(f.exists()) {
			mPropertyName = f.getAbsolutePath();
		}
		return f.exists();
	}

	/**
	 * Returns null both when the key is absent and when reading fails, so either case triggers
	 * fresh detection in the static block.
	 */
	private static String getKCSReadyFromProperty() {
		String readyStr = null;
		try {
			readyStr = FileUtil.getRemotePropertyValue(mPropertyName, "isKCSReady");
			logger.info("isKCSReady={} in property: {}", readyStr, mPropertyName);
		} catch (IOException e) {
			// be silent here
		} catch (Exception e) {
			// be silent here
		}
		return readyStr;
	}

	/**
	 * Set boolean value to Property File.
	 * @param isReady
	 * @throws IOException
	 */
	public static void setKCSReadyToProperty(boolean isReady)
			throws IOException {
		// The whole file is loaded first so that storing it again keeps every other key; only
		// isKCSReady changes. It needs mPropertyName to be set by prepareFile.
		Properties prop = new Properties();
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(mPropertyName);
			prop.load(fis);
		} finally {
			Cleaner.close(fis);
		}

		prop.setProperty("isKCSReady", Boolean.valueOf(isReady).toString());

		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(mPropertyName);
			prop.store(fos, null);
		} finally {
			Cleaner.close(fos);
		}
	}

	/**
	 * All three modules ipmi_si, ipmi_msghandler and ipmi_devintf must appear in the lsmod output.
	 * A non-OK exit, such as grep finding no match, counts as not loaded.
	 */
	public static boolean hasDriverLoaded() {
		IPluginState status = new PluginStateImpl(ExitCodeEnum.CRITICAL,"");
	    try {
			status = PluginInvocater.execute("/bin/sh -c \"lsmod | grep ipmi\"", 10);
			if(ExitCodeEnum.OK != status.getExitCode()) {
				return false;
			}
			
			String content = status.getSummary();
			if( !content.contains("ipmi_si") ||
				!content.contains("ipmi_msghandler") ||
				!content.contains("ipmi_devintf") ) {
				return false;
			}

			return true;
		} catch (PluginExecutionException e) {
			logger.error("Fails to execute lsmod command on Linux.", e);
			return false;
		}
	}

	public static boolean hasLinuxIpmiToolInstalled() {
		IPluginState status = new PluginStateImpl(ExitCodeEnum.CRITICAL,"");
	    try {
			status = PluginInvocater.execute("ipmitool mc info", 10);
			if(ExitCodeEnum.OK != status.getExitCode()) {
				logger.warn("Fails to execute ipmitool command on Linux.");
				return false;
			}

			// The summary is also checked for a shell "command not found" message, which counts as
			// not installed.
			if(status.getSummary().toLowerCase().contains("command not found")) {
				return false;
			}

			return true;
		} catch (PluginExecutionException e) {
			logger.warn("Fails to execute ipmitool command on Linux.", e);
			return false;
		}
	}

	public static boolean isKCSReady() {
		return mIsReady;
	}

	public static String getToolImpl() {
		if (mUseSsmBuiltinTool) {
			return "SsmIPMITool";
		} else {
			return "LinuxIPMITool";
		}
	}

	public static String getIPMIAddress() {
		if(!isKCSReady()) {
			return null;
		}
		
		return mKCSTool.getIPMIAddress();
	}

	public static String getMAC() {
		if(!isKCSReady()) {
			return null;
		}
		
		return mKCSTool.getMAC();
	}

	public static String getGUID() {
		if(!isKCSReady()) {
			return null;
		}
		
		return mKCSTool.getGUID();
	}

	public static String getFirmwareType() {
		if(!isKCSReady()) {
			return null;
		}

		return mKCSTool.getFirmwareType();
	}

	public static String getFirmwareRevision() {
		if(!isKCSReady()) {
			return null;
		}

		return mKCSTool.getFirmwareRevision();
	}

	/**
	 * When no tool is ready, a CRITICAL state carrying NO_IPMI_BMC_FOUND is returned instead of
	 * null.
	 */
	public static IPluginState setUserPassword(String aUserName, String aPasswd) {
		if(!isKCSReady()) {
			return new PluginStateImpl(ExitCodeEnum.CRITICAL, NO_IPMI_BMC_FOUND);
		}

		return mKCSTool.setUserPassword(aUserName, aPasswd);
	}

	/**
	 * This method and the DDR3 and power supply reads below share the class lock, so only one of
	 * them talks to the BMC at a time; the accessors above are not locked.
	 */
	public static synchronized String getGPUTemperature(int slave_dev) {
		if(!isKCSReady()) {
			return null;
		}
		
		return mKCSTool.getGPUTemperature(slave_dev);
	}

	public static synchronized String getDDR3TemperatureReadings() {
		if(!isKCSReady()) {
			return null;
		}
		
		return mKCSTool.getDDR3TemperatureReadings();
	}

	public static synchronized String getDDR3TemperatureHighLimits() {
		if(!isKCSReady()) {
			return null;
		}
		
		return mKCSTool.getDDR3TemperatureHighLimits();
	}

	public static synchronized Byte getPowerSupplyByte(byte slave_8bit, byte offset) {
		if(!isKCSReady()) {
			return null;
		}
		
		return mKCSTool.getPowerSupplyByte(slave_8bit, offset);
	}

	public static synchronized Byte[] getPowerSupplyWord(byte slave_8bit, byte offset) {
		if(!isKCSReady()) {
			return null;
		}
		
		return mKCSTool.getPowerSupplyWord(slave_8bit, offset);
	}
}
