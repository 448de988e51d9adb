/*
 * Wraps a baseboard management controller reached over the KCS interface, and decides once, at
 * class load, whether that channel is usable. The decision comes from the isKCSReady key in
 * tmhealth.properties or, when no false is stored, from a live probe; on non-Windows hosts the
 * probe may load the Linux IPMI modules first, and its result is written back when the key was
 * absent. The vendor reads, the SEL calls and setUserPassword check that flag first, and return
 * null, an empty list or a CRITICAL state when it is false. Vendor reads build a hex text command,
 * send it through executeRawCommand on the one shared channel and turn the reply bytes into spaced
 * hex text. SEL writes build a 16-byte event record, add it, then re-read the whole log.
 */
package com.velvera.ssm.ipmi;

import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;
import com.velvera.ipmi.DeviceInfo;
import com.velvera.ipmi.IPMIGlobalCommand;
import com.velvera.ipmi.IPMIInterface;
import com.velvera.ipmi.IPMILanCommand;
import com.velvera.ipmi.IPMIMessage;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.IPMISELCommand;
import com.velvera.ipmi.MessageCenter;
import com.velvera.ipmi.SELInfo;
import com.velvera.ipmi.SELRecord;
import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.common.Consts;
import com.velvera.ssm.common.Converter;
import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.exception.InternalErrorException;
import com.velvera.ssm.ipmi.channel.KcsChannel;
import com.velvera.ssm.ipmi.channel.NativeKcsAPI;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginExecutionException;
import com.velvera.ssm.plugin.PluginInvocater;
import com.velvera.ssm.plugin.PluginStateImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IpmiUtil {
	// VELVERA OEM raw commands
	private static final String DDR3_TEMPERATURE_READINGS_RAW_CMD = "30 70 11";
	private static final String DDR3_TEMPERATURE_HIGHLIMITS_RAW_CMD = "30 70 12";
	private static final String GPU_RAW_CMD = "30 70 05";
	private static final String GPUX9_RAW_CMD = "30 70 50";
	/**
	 * Prefix for power supply reads; the slave address, then 01 for a byte read or 02 for a word
	 * read, then an offset are appended to it.
	 */
	private static final String PowerSupply_READINGS_RAW_CMD = "06 52 07";
	/**
	 * @see IpmiUtil#isKcsReady()
	 * 
	 */
	public static final String NO_IPMI_BMC_FOUND = "No IPMI BMC Found!";
	private static Logger logger = LoggerFactory.getLogger(IpmiUtil.class);
	/**
	 * Result of the class-load readiness decision; it stays false when tmhealth.properties is
	 * missing and is only assigned in the static block.
	 */
	private static boolean mIsReady = false;
	/**
	 * Raw isKCSReady text as read from the file, or null when the file is missing or could not be
	 * read.
	 */
	private static String mIsKCSReadyProp = null;
	/**
	 * Set only when tmhealth.properties exists; setKCSReadyToProperty reads and rewrites this
	 * path, so it relies on that case.
	 */
	private static String mPropertyName = null;
	private static String DEFAULT_CONFIG_FILE = StringUtil.apendStrings(
			Consts.SD5_CONFIG_PATH, File.separator,
			"tmhealth.properties");
	/**
	 * Returned by getKcsChannel to every caller; getIPMIAddress and getMACAddress create their own
	 * new channel instead.
	 */
	private static IPMIInterface mKcs = new KcsChannel();
	
	static {
		// With no file no probe runs, so isKcsReady reports false whatever the hardware.
		if (!FileUtil.isExist(DEFAULT_CONFIG_FILE)) {
			logger.error("Fails to find tmhealth.properties.");
		} else {
			// A stored "false" is trusted as is; otherwise detect the KCS
			// channel and store the result if nothing was stored yet.
			mPropertyName = DEFAULT_CONFIG_FILE;
			mIsKCSReadyProp = getKCSReadyFromProperty();
			// Boolean.parseBoolean accepts only "true", ignoring case, so any other non-empty
			// text, such as "no", counts as a stored false and skips the probe.
			if (null != mIsKCSReadyProp && !mIsKCSReadyProp.isEmpty()
					&& !Boolean.parseBoolean(mIsKCSReadyProp)) {
				mIsReady = Boolean.parseBoolean(mIsKCSReadyProp);
			} else {
				try {
					mIsReady = detectKCSReady();
					// A stored "true" is probed again but not rewritten, so a probe that now fails
					// is not persisted.
					if (null == mIsKCSReadyProp || mIsKCSReadyProp.isEmpty()) {
						try {
							setKCSReadyToProperty(mIsReady);
						} catch (IOException e) {
							logger.error("Fails to store isKCSReady in tmhealth.properties.", e);
						}
					}
				} catch (Exception e) {
					// InternalErrorException must be unchecked to be thrown here; it makes class
					// initialisation fail, so every later use of IpmiUtil fails as well.
					throw new InternalErrorException(e);
				}
			}
		}
	}
	
	/**
	 * Raw stored text, null when the file was missing or unreadable; it is not updated after the
	 * static block writes the key.
	 */
	public static String getKcsReadyProp() {
		return mIsKCSReadyProp;
	}
	
	/**
	 * Probes with a fresh SsmIPMI. On Windows the first answer is final; elsewhere a failed probe
	 * triggers one driver load and, only if device nodes appear, a second probe.
	 */
	public static boolean detectKCSReady() {
		boolean isAlive = false;
		SsmIPMI ssmIpmi = new SsmIPMI();
		isAlive = ssmIpmi.isAlive();

		if (PlatformUtil.isWindows()) {
			return isAlive;
		} else if (!isAlive) {
			if (true == loadLinuxIpmiDriver()) {
				isAlive = ssmIpmi.isAlive();
			}
		}
		
		return isAlive;
	}
	
	/**
	 * Success is judged only by whether one of the three device nodes exists after a 500 ms pause;
	 * the returned state is not inspected, so modules that were already loaded also count as
	 * success.
	 */
	public static boolean loadLinuxIpmiDriver() {
		boolean result = false;
		
		IPluginState status = new PluginStateImpl(ExitCodeEnum.CRITICAL, "");
		try {
			status = PluginInvocater.execute("/bin/sh -c \"modprobe ipmi_si | modprobe ipmi_devintf\"", 20);
			sleepForLoadingDriver();
			if (FileUtil.isExist("/dev/ipmi0")
					|| FileUtil.isExist("/dev/ipmi/0")
					|| FileUtil.isExist("/dev/ipmidev/0")) {
				result = true;
			}
		} catch (PluginExecutionException e) {
			logger.error("Fails to load IPMI driver on Linux.", e);
		}
		
		return result;
	}

	/**
	 * A fixed 500 ms pause; an interrupt ends it early and is otherwise ignored.
	 */
	private static void sleepForLoadingDriver() {
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
		}
	}
	
	/**
	 *   read from the property file
	 * 
	 * @return
	 */
	private static String getKCSReadyFromProperty() {
		String readyStr = null;
		try {
			// Any exception, IOException included, yields null, which the static block treats like
			// an absent key and so runs the probe.
			readyStr = FileUtil.getRemotePropertyValue(mPropertyName, "isKCSReady");
			logger.info("isKCSReady={} in property: {}", readyStr, mPropertyName);
		} catch (IOException e) {
		} catch (Exception e) {
		}
		return readyStr;
	}

	/**
	 * 
	 * Stores isKCSReady in the property file.
	 * 
	 * @param isReady
	 * @throws IOException 
	 */
	public static void setKCSReadyToProperty(boolean isReady) throws IOException {
		logger.info("setKCSReadyToProperty = {}", isReady);
        // The whole file is loaded first so that setting one key keeps the other entries when the
        // file is rewritten; Properties.store does not keep the original comment lines and writes
        // its own timestamp line.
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
	
	public static boolean hasDriverLoaded() {
		IPluginState status = new PluginStateImpl(ExitCodeEnum.CRITICAL, "");
		try {
			// Needs an OK exit from the lsmod pipeline and all three module names in its output; a
			// missing module or a failed command gives false.
			status = PluginInvocater.execute("/bin/sh -c \"lsmod | grep ipmi\"", 10);
			if (ExitCodeEnum.OK != status.getExitCode()) {
				return false;
			}
			
			String content = status.getSummary();
			if (content.contains("ipmi_si") 
					&& content.contains("ipmi_msghandler")
					&& content.contains("ipmi_devintf")) {
				return true;
			}
		} catch (PluginExecutionException e) {
			logger.error("Fails to execute lsmod command on Linux.", e);
		}
		 
		return false;
	}
	
	/***
	 * 
	 * Whether the KCS channel was detected as ready.
	 * 
	 * @return
	 */
	public static boolean isKcsReady() {
		return mIsReady;
	}
	
	public static String getIPMIAddress() {
		String ipAddress = null;
		try {
			// A new channel is created and initialised with null on each call; any failure yields
			// null.
			KcsChannel kcs = new KcsChannel();
			kcs.initialize(null);
			IPMILanCommand ipmiLanCommand = new IPMILanCommand(kcs);
			return ipmiLanCommand.getIP();
		} catch (Exception e) {
			// if get ip address failed, return null
		}
		return ipAddress;
	}
	
	public static String getMACAddress() {
		String ipAddress = null;
		try {
			// Same pattern as getIPMIAddress; failures are logged at warn level and give null.
			KcsChannel kcs = new KcsChannel();
			kcs.initialize(null);
			IPMILanCommand ipmiLanCommand = new IPMILanCommand(kcs);
			return ipmiLanCommand.getMAC();
		} catch (Exception e) {
			// if get mac address failed, return null
			logger.warn("Get mac address failed.", e);
		}
		return ipAddress;
	}
	
	public static byte[] getGUID() {
		// Uses the shared channel; a null result is handled by getFirmwareType.
		IPMIMessagingCommand ipmiMessagingCommand = new IPMIMessagingCommand(
				getKcsChannel());
		return ipmiMessagingCommand.getSystemGUID();
	}
	
	public static String getFirmwareType() {
		String ipmiType = null;
		byte[] guid = getGUID();
		if (null == guid) {
			return ipmiType;
		}
		
		// Any of the three GUID tests maps to the fixed label "peppercon"; otherwise the label is
		// the text of getIPMIGUIDType.
		if (IPMIMessagingCommand.isCMMGUID(guid)
				|| IPMIMessagingCommand.isPepperconGUID(guid)
				|| IPMIMessagingCommand.isSIMBL(guid)) {
			ipmiType = "peppercon";
		} else {
			ipmiType = IPMIMessagingCommand.getIPMIGUIDType(guid).toString();
		}
		
		return ipmiType;
	}

	/***
	 * 
	 * Returns the single shared KCS channel instance
	 * 
	 * @return
	 */
	public static IPMIInterface getKcsChannel() {
		return mKcs;
	}
	
	/**
	 * Synchronized on the class, so two password changes cannot interleave their native calls;
	 * other methods that use the channel are not serialized by this.
	 */
	public static synchronized IPluginState setUserPassword(String aUserName, String aPasswd) {
		IPluginState status = new PluginStateImpl(
				ExitCodeEnum.CRITICAL, "");
		
		if (!isKcsReady()) {
			return new PluginStateImpl(
					ExitCodeEnum.CRITICAL, NO_IPMI_BMC_FOUND);
		}
		
		IPMIMessagingCommand cmd = new IPMIMessagingCommand(getKcsChannel());
		// getUserIDByName signals an unknown name with -1, which returns before any native access.
		byte userId = cmd.getUserIDByName(aUserName);
		if (-1 == userId) {
			return new PluginStateImpl(
					ExitCodeEnum.CRITICAL, "User name is not found.");
		}
		
		byte[] passwdBytes = aPasswd.getBytes();
		byte[] result = new byte[1024];
		byte[] errMessage = new byte[1024];
		byte[] requestData = null;
		
		// An IPMI version of 2 or more selects the 20-byte form; for user ID 3 the first byte
		// becomes 0x83, while older versions send 3.
		if (2 <= getIPMIVersion()) {
			// Byte[0]: bit 7 set plus the user ID, followed by a 20-byte
			// password field
			requestData = new byte[22];
			requestData[0] = (byte) ((1 << 7) | userId);
			
		} else {
			// Byte[0]: user ID, followed by a 16-byte password field
			requestData = new byte[18];
			requestData[0] = (byte) userId;	
		}
		
		// operation code
		requestData[1] = 2;

		// Room is the array length minus the two header bytes, 20 or 16, counted in bytes of the
		// platform default charset; a 21-byte password is rejected, and shorter ones are padded
		// with the zeros the new array starts with.
		if (passwdBytes.length > requestData.length - 2) {
			return new PluginStateImpl(
					ExitCodeEnum.CRITICAL, "Password is too long.");
		}

		System.arraycopy(passwdBytes, 0, requestData, 2, passwdBytes.length);
		
		IntByReference len = new IntByReference();
		
		// The native library is initialised before each call, and the command goes through
		// NativeKcsAPI directly rather than the shared channel.
		NativeKcsAPI.Wraper.INSTANCE.initIPMIInterface();

		// NetFn 0x06 with command 0x47 is the IPMI Application Set User Password command, with
		// operation 2 meaning set password.
		int netFun = 0x6;
		// The native return is narrowed to a byte and then sign-extended, so completion code 0x80
		// arrives as 0xFFFFFF80 and 0x81 as 0xFFFFFF81, which is why the cases use those
		// constants.
		int completionCode = ((byte) NativeKcsAPI.Wraper.INSTANCE
				.executeCommand(netFun, 0x47, requestData.length, requestData, len,
						result, errMessage));
		if (0x00 == completionCode) {
			status = new PluginStateImpl(ExitCodeEnum.OK, "");
		} else {
			switch (completionCode) {
			case 0xFFFFFF80:
				status = new PluginStateImpl(ExitCodeEnum.CRITICAL,
						"(mandatory) password test failed. "
								+ "Password size correct, but password data does not match stored value.");
				break;
			case 0xFFFFFF81:
				status = new PluginStateImpl(ExitCodeEnum.CRITICAL,
						"(mandatory) password test failed. Wrong password size was used.");
				break;
			// Any other code reports the native error buffer, read as a NUL-terminated string.
			default:
				status = new PluginStateImpl(ExitCodeEnum.CRITICAL,
						Native.toString(errMessage));
				break;
			}
		}
		
		return status;
	}
	
	/**
	 * Asks the shared channel for device information on every call; setUserPassword calls this
	 * once per password change.
	 */
	public static byte getIPMIVersion() {
		IPMIGlobalCommand ipmiGlobalCommand = new IPMIGlobalCommand(getKcsChannel());
		DeviceInfo deviceInfo = ipmiGlobalCommand.getDevice();
		return deviceInfo.getIPMIVersion();
	}

	/**
	 * 
	 * Parses a space-separated hex raw command (netfn, cmd, data...) and
	 * sends it over the KCS channel.
	 * 
	 * @param aRawCommand
	 * @return
	 */
	public static IPMIMessage executeRawCommand(String aRawCommand) {
		IPMIMessage resIPMIMessage = new IPMIMessage();
		
		// Step 1 - parse the input string
		if (null == aRawCommand) {
			// Input errors come back in the reply itself, as completion code -1 with the message
			// text as data, so callers that test for code 0 treat them as failures.
			resIPMIMessage.completionCode = -1;
			resIPMIMessage.data = "Raw command cannot be null.".getBytes();
			return resIPMIMessage;
		}

		// Tokens are split on single spaces, so "06 52 07" gives three tokens.
		String[] tokens = aRawCommand.trim().split(" ");
		if (tokens.length < 2) {
			resIPMIMessage.completionCode = -1;
			resIPMIMessage.data = "Raw command is too short.".getBytes();
			return resIPMIMessage;
		}
		
		int netFun = Converter.hexToBytes(tokens[0].toCharArray());
		// Moves the netFn into the upper six bits of the netFn/LUN byte, leaving LUN 0: "06"
		// becomes 0x18 and "30" becomes 0xC0.
		netFun = netFun << 2;
		byte cmd = Converter.hexToBytes(tokens[1].toCharArray());
		// Tokens after the first two become the data bytes; a two-token command sends an empty
		// data array.
		byte[] requestData = new byte[tokens.length - 2];
		for (int j = 2; j < tokens.length; j++) {
			requestData[j - 2] = Converter.hexToBytes(tokens[j].toCharArray());
		}

		IPMIMessage requestIPMIMessage = new IPMIMessage();
		requestIPMIMessage.setCommand((byte) netFun, cmd);
		requestIPMIMessage.setData(requestData);
		// Step 2 - send the command
		return getKcsChannel().send(requestIPMIMessage);
	}
	
	/**
	 *  Convert hex bytes to string.
	 * 
	 * @param aBytes
	 * @return
	 */
	private static String bytesToString(byte[] aBytes) {
		// Each byte goes through Converter.byteToHex with a single space between; a null or empty
		// array gives an empty string.
		StringBuilder sb = new StringBuilder();
		if (null == aBytes) {
			return sb.toString();
		}

		for (byte b : aBytes) {
			sb.append(
					Converter.byteToHex(b)).append(" ");
		}
		return sb.toString().trim();
	}
	
	/**
	 * Prints to standard output using ByteUtil.getHexStr; null prints nothing, not even a newline.
	 */
	public static void dumpByte(byte[] aBytes) {
		if (null == aBytes) {
			return;
		}
		for (byte b : aBytes) {
			System.out.print((ByteUtil.getHexStr(b))
					+ " ");
		}
		System.out.println();
	}
	
	/**
	 * VELVERA OEM get DDR3 temperature readings
	 * 
	 * @return
	 */
	public static String getDDR3TemperatureReadings() {
		if (!isKcsReady()) {
			return null;
		}

		IPMIMessage message = executeRawCommand(DDR3_TEMPERATURE_READINGS_RAW_CMD);
		
		// On completion code 0 the reply data comes back as spaced hex text; any other code is
		// logged at debug level with the data read as a C string, and null is returned.
		if (0 == message.completionCode) {
			return bytesToString(message.data);
		} else {
			logger.debug(
					"Get DDR3 temperature error, error message = {}",
					Native.toString(message.data));
			return null;
		}
	}
	
	/**
	 * VELVERA OEM get DDR3 temperature high limits
	 * 
	 * @return
	 */
	public static String getDDR3TemperatureHighLimits() {
		if (!isKcsReady()) {
			return null;
		}

		IPMIMessage message = executeRawCommand(DDR3_TEMPERATURE_HIGHLIMITS_RAW_CMD);
		
		if (0 == message.completionCode) {
			return bytesToString(message.data);
		} else {
			logger.debug(
					"Get DDR3 high limits error, error message = {}",
					Native.toString(message.data));
			return null;
		}
	}
	
	/**
	 * VELVERA OEM get GPU threshold per GPU.
	 * 
	 * @param aGPU_Index
	 * @return null on failure, "0" if the GPU is absent
	 */
	public static String getGPUX9Threshold(int aGPU_Index) {
		if (!isKcsReady()) {
			return null;
		}

		String strOffset = StringUtil.getTwoLetterByteValue((byte) aGPU_Index);
		// The request is the GPUX9 prefix, the two-letter index and a trailing 01, so index 3
		// gives "30 70 50 03 01"; without the 01 the same prefix is the temperature read.
		IPMIMessage message = executeRawCommand(StringUtil.apendStrings(GPUX9_RAW_CMD, " ", strOffset, " 01"));
		logger.debug(
				"Get GPUX9 Threshold: index={}, code={}, reading={}",
				aGPU_Index, message.completionCode,
				message.data.length > 0 ? message.data[0] : null);
		if (0 == message.completionCode) {
			// A reading of 00 or FF means the GPU is absent; return 0 so the
			// default value is used instead
			byte reading = message.data[0];
			// A first byte of 0 or -1 (0xFF) returns "0"; otherwise all reply bytes are returned
			// as hex text.
			if (0 == reading || -1 == reading) {
				return "0";
			} else {
				return bytesToString(message.data);
			}
		} else {
			return null;
		}
	}
	
	/**
	 * VELVERA OEM get GPU reading per GPU.
	 * 
	 * @param aGPU_Index
	 * @return null on failure, "0" if the GPU is absent
	 */
	public static String getGPUX9Temperature(int aGPU_Index) {
		if (!isKcsReady()) {
			return null;
		}

		String strOffset = StringUtil.getTwoLetterByteValue((byte) aGPU_Index);
		// Sends only the prefix and index, for example "30 70 50 03" for index 3.
		IPMIMessage message = executeRawCommand(StringUtil.apendStrings(GPUX9_RAW_CMD, " ", strOffset));
		logger.debug(
				"Get GPUX9 Temperature: index={}, code={}, reading={}",
				aGPU_Index, message.completionCode,
				message.data.length > 0 ? message.data[0] : null);
		// A reading of 00 or FF means the GPU is absent; return 0 so the
		// default value is used instead
		if (0 == message.completionCode) {
			byte reading = message.data[0];
			if (0 == reading || -1 == reading) {
				return "0";
			} else {
				return bytesToString(message.data);
			}
		} else {
			return null;
		}
	}

	
	/**
	 * VELVERA OEM 
	 * get GPU temperature reading
	 * 
	 * @param aOffset 
	 * @return
	 */
	public static String getGPUTemperature(int aOffset) {
		if (!isKcsReady()) {
			return null;
		}

		String strOffset = StringUtil.getTwoLetterByteValue((byte) aOffset);
		// The offset is narrowed to a byte before formatting, so only its low eight bits reach the
		// command.
		IPMIMessage message = executeRawCommand(GPU_RAW_CMD + " " + strOffset);
		
		if (0 == message.completionCode) {
			return bytesToString(message.data);
		} else {
			logger.debug(
					"Get GPU temperature error, error message = {}",
					Native.toString(message.data));
			return null;
		}
	}

	/**
	 * get Power Supply Readings Byte by calling IPMI raw commands.
	 * 
	 * <OEM> 06 52 07 [slave] 01 [offset]
	 * 
	 * @param aSlave
	 *            power module Slave Address
	 * @param aOffset
	 * @return
	 */
	public static Byte getPowerSupplyByte(byte aSlave, byte aOffset) {
		if (!isKcsReady()) {
			return null;
		}

		String strSlave = StringUtil.getTwoLetterByteValue(aSlave);
		String strOffset = StringUtil.getTwoLetterByteValue(aOffset);
		StringBuilder sb = new StringBuilder();
		// The request is the prefix, the slave, 01 and the offset, each written as two letters.
		sb.append(PowerSupply_READINGS_RAW_CMD).append(" ").append(strSlave).append(" 01 ").append(strOffset);
		
		IPMIMessage message = executeRawCommand(sb.toString());
		if (0 == message.completionCode) {
			try {
				// The reply text is parsed as one hex number and narrowed to a byte: a one-byte
				// reply "7F" gives 127 and "FF" gives -1, while a multi-byte reply contains
				// spaces, fails to parse and yields null.
				return (byte) Integer.parseInt(bytesToString(message.data),
						16);
			} catch (NumberFormatException ex) {
				logger.error(
						"Try to parse " + bytesToString(message.data)
								+ " into byte.", ex);
				return null;
			}
		} else {
			logger.debug(
					"Get FRU Power Supply Byte error, error message = {}",
					Native.toString(message.data));
			return null;
		}
	}

	/**
	 * get Power Supply Readings Word by calling IPMI raw commands.
	 * 
	 * <OEM> 06 52 07 [slave] 02 [offset]
	 * @param aSlave power module Slave Address
	 * @param aOffset
	 * @return
	 */
	public static Byte[] getPowerSupplyWord(byte aSlave, byte aOffset) {
		if (!isKcsReady()) {
			return null;
		}

		String strSlave = StringUtil.getTwoLetterByteValue(aSlave);
		String strOffset = StringUtil.getTwoLetterByteValue(aOffset);
		StringBuilder sb = new StringBuilder();
		// Same layout as getPowerSupplyByte, with 02 in place of 01.
		sb.append(PowerSupply_READINGS_RAW_CMD).append(" ").append(strSlave).append(" 02 ").append(strOffset);
		
		IPMIMessage message = executeRawCommand(sb.toString());
		if (0 == message.completionCode) {
			try {
				// Every reply byte is kept, parsed back from the spaced hex text by
				// ByteUtil.parseBytesStringToBytes.
				Byte[] words = ByteUtil.parseBytesStringToBytes(bytesToString(message.data));
				return words;
			} catch (NumberFormatException ex) {
				logger.error(
						"Try to parse " + bytesToString(message.data)
								+ " into byte.", ex);
				return null;
			}
		} else {
			logger.debug(
					"Get FRU Power Supply Word error, error message = {}",
					Native.toString(message.data));
			return null;
		}
	}

	public static ArrayList<SELRecord> getSelRecords() {
		if (!isKcsReady()) {
			return new ArrayList<SELRecord>();
		}

		IPMISELCommand ipmiSELCommand = new IPMISELCommand(getKcsChannel());
		// A null SEL info gives an empty list; otherwise its text is posted to MessageCenter, and
		// the entry count it reports is passed to getSELEntries.
		SELInfo selInfo = ipmiSELCommand.getSELInfoModal();
		ArrayList<SELRecord> list = null;
		if (null != selInfo) {
			MessageCenter.getInstance().put(selInfo.toString());
			list = ipmiSELCommand.getSELEntries(selInfo
					.getLogEntries());
		} else {
			list = new ArrayList<SELRecord>();
		}
		return list;
	}
	
	public static ArrayList<SELRecord> addSelRecord(byte[] aGeneratorID,
			byte aEvmRev, byte aSensorType, byte aSensorId, byte aEventDir,
			byte aEventData1, byte aEventData2, byte aEventData3)
			throws InternalErrorException {
		// When the channel is not ready nothing is written, and an empty list is returned instead
		// of an exception.
		if (!isKcsReady()) {
			return new ArrayList<SELRecord>();
		}

		IPMISELCommand ipmiSELCommand = new IPMISELCommand(getKcsChannel());
		
		// The 16 bytes follow the IPMI system event record layout. It holds a zero record ID,
		// record type 2, a zero timestamp, two generator ID bytes, the event message revision,
		// sensor type, sensor number, event direction and type, and three event data bytes, so
		// aGeneratorID needs at least two bytes.
		byte[] dataBytes = new byte[16];
		System.arraycopy(new byte[]{
				 0,0,					// record
				 2,						// record type
				 0,0,0,0,				// time stamp
				 aGeneratorID[0], aGeneratorID[1], aEvmRev
			}, 0, dataBytes, 0, 10);
		System.arraycopy(new byte[]{
				aSensorType, aSensorId, aEventDir,
				aEventData1, aEventData2, aEventData3
			}, 0, dataBytes, 10, 6);
		// A false result throws; on success the returned list is the full log read after the add,
		// not only the new entry.
		boolean completionCode = ipmiSELCommand.addSEL(dataBytes);
		if (false == completionCode) {
			throw new InternalErrorException("Unable to add a SELRecord into BMC.");
		}
		
		return getSelRecords();
	}
	
	public static ArrayList<SELRecord> addSMARTCheckFailureToSelRecord(int aHDDIndex) {
		// Failure and recovery differ only in the event direction byte: 0x6F leaves bit 7 clear
		// while 0xEF sets it, which marks a deassertion in IPMI terms; the disk index goes into
		// event data 2.
		return addSelRecord(new byte[]{0x4, 0}, (byte)0x4, (byte)0xC0, (byte)0xFF, (byte)0x6F, (byte)0xA0, (byte)aHDDIndex, (byte)0xFF);
	}
	
	public static ArrayList<SELRecord> addSMARTCheckRecoveryToSelRecord(int aHDDIndex) {
		return addSelRecord(new byte[]{0x4, 0}, (byte)0x4, (byte)0xC0, (byte)0xFF, (byte)0xEF, (byte)0xA0, (byte)aHDDIndex, (byte)0xFF);
	}
	
	public static ArrayList<SELRecord> addECCCheckFailureToSelRecord(boolean isCECC, byte aWhichDimm, byte aWhichCPU) {
		// Event data 1 is 0xA0 when isCECC is true and 0xA1 otherwise; the DIMM and CPU numbers
		// fill event data 2 and 3, and the recovery variant again sets bit 7 with 0xEF.
		return addSelRecord(new byte[]{0x1, 0}, (byte)0x4, (byte)0x0C, (byte)0x0, (byte)0x6F, isCECC ? (byte)0xa0 : (byte)0xa1, (byte)aWhichDimm, (byte)aWhichCPU);
	}
	
	public static ArrayList<SELRecord> addECCCheckRecoveryToSelRecord(boolean isCECC, byte aWhichDimm, byte aWhichCPU) {
		return addSelRecord(new byte[]{0x1, 0}, (byte)0x4, (byte)0x0C, (byte)0x0, (byte)0xEF, isCECC ? (byte)0xa0 : (byte)0xa1, (byte)aWhichDimm, (byte)aWhichCPU);
	}
	
}
