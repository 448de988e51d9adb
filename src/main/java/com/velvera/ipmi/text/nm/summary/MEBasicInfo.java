/*
 * Queries the management engine once, at construction, and keeps the platform name, a firmware
 * version string, the Node Manager version and the SEL time for printing later. The constructor
 * calls getInfo, which decodes fields from fixed offsets in the device ID response and then asks
 * for the SEL time. An IPMIException is printed and swallowed, so fields assigned before the
 * failure keep their new values and the rest keep their defaults. display centres the results to
 * the given width, and callers use getNmVersion to tell whether Node Manager is present (0.0 means
 * it is not).
 */
package com.velvera.ipmi.text.nm.summary;

import com.velvera.ipmi.DeviceInfo;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMINM20Command;
import com.velvera.ipmi.nm.Common;
import com.velvera.ipmi.util.StringUtil;

/**
 * 1. Get command Get Management Engine Firmware Device ID 
 * 2. Get Platform Name 
 * 3. Get Firmware Version
 * 4. Get Node Manager Version 
 * 5. Get Current Time */
public class MEBasicInfo {

	private static final int OFF_MAJOR_FW_REV = 2;

	private static final int OFF_MINOR_FW_REV = 3;

	private static final int OFF_PRODUCT_ID_MINOR = 9;

	private static final int OFF_IMPL_FW_VER = 11;

	private static final int OFF_FW_BUILD = 12;

	private static final int OFF_FW_BUILD_PATCH = 13;

	private IPMINM20Command ipmiCommand;

	private String platform = "Undefined";

	private double nmVersion = 0.0;

	private String fwVersion = null;

	private String time = null;

	public MEBasicInfo(IPMINM20Command ipmiCommand) {
		this.ipmiCommand = ipmiCommand;
		try {
			getInfo();
		} catch (IPMIException e) {
			System.out.format("[Error] Get ME Basic Information %s",
					e.getMessage() == null ? "" : ":" + e.getMessage());
		}
	}

	private void getInfo() throws IPMIException {

		DeviceInfo info = ipmiCommand.getDeviceID();
		
		// The byte is masked to its unsigned value so that keys above 127 still match; for
		// example, byte -2 becomes 254.
		platform = Common.PRODUCT_NAME.get(info.raw[OFF_PRODUCT_ID_MINOR]&0xFF);
		
		fwVersion = getFwVersion(info.raw);
		
		// Only the low nibble is used, so the value is always in the range 0 to 15.
		nmVersion = getNmVersion(info.raw[OFF_IMPL_FW_VER] & 0x0F);
		
		time = ipmiCommand.getSELTime();
		
	}
	
	/**
	 * Code 1 maps to 1.5 and codes 2 to 4 map to themselves, so 3 gives 3.0. Any other code gives
	 * 0.0, which display treats as "not implemented".
	 */
	private static double getNmVersion(int raw) {
		switch (raw) {
		case 0x01:
			return 1.5;
		case 0x02:
		case 0x03:
		case 0x04: 
			return raw;
		default:
			return 0.0;
		}
	}
	
	private static String getFwVersion(byte []raw) {

		return  (byte)(raw[OFF_MAJOR_FW_REV] & 0x7F) + "." +
		        (byte)((raw[OFF_MINOR_FW_REV] & 0xF0) >> 4) + "." +
		        (byte)(raw[OFF_MINOR_FW_REV] & 0x0F) + "." +
		        (((byte)((raw[OFF_FW_BUILD] & 0xFF) >> 4) == 0) ? "" : ((byte)((raw[OFF_FW_BUILD] & 0xFF) >> 4))) + 
		        (byte)(raw[OFF_FW_BUILD] & 0x0F) + (byte)((raw[OFF_FW_BUILD_PATCH] & 0xFF) >> 4);
	}

	public double getNmVersion() {
		return nmVersion;
	}

	public void display(int maxSize) {
		System.out.println(StringUtil.center(platform + " Platform", maxSize));
		// 0.0 also remains after a failed constructor query, so a failure reads the same as a
		// missing Node Manager.
		if (nmVersion == 0.0)
			System.out.println(StringUtil.center("Intel NM not implemented/enabled", maxSize));
		else {
			// %s prints the double as stored, for example "2.0" or "1.5".
			String version = String.format(
					"Intel Intelligent Power Node Manager %s (%s)", nmVersion,
					fwVersion);
			System.out.println(StringUtil.center(version, maxSize));
			System.out.println(StringUtil.center("SEL Time - " + time, maxSize));
		}		
	}
}
