package com.velvera.ssm.ipmi.util;

import com.velvera.ssm.plugin.IPluginState;

/**
 * Access to the BMC over KCS. KCSReading picks LinuxKCSTool or SsmKCSTool as the implementation
 * and calls it only once KCS is ready. Otherwise it returns null, or a CRITICAL state with
 * NO_IPMI_BMC_FOUND for setUserPassword, without calling this interface.
 */
public interface IKCSTool {

	/**
	 * Check if BMC IPMI is supported.
	 * 
	 * @return True if IPMI is supported.
	 */
	boolean hasIPMI();

	/**
	 * Get IP address of BMC.
	 * 
	 * @return IP address of BMC.
	 */
	String getIPMIAddress();

	/**
	 * Get MAC address of BMC.
	 * 
	 * @return MAC address of BMC.
	 */
	String getMAC();

	/**
	 * Get GUID.
	 * 
	 * @return GUID.
	 */
	String getGUID();

	/**
	 * Get firmware type.
	 * 
	 * @return Firmware type.
	 */
	String getFirmwareType();

	/**
	 * Get firmware revision.
	 * 
	 * @return Firmware revision.
	 */
	String getFirmwareRevision();

	/**
	 * Get temperature of a GPU dev.
	 * 
	 * @param slave_dev
	 *            Slave number.
	 * @return  String of GPU temperature.
	 */
	String getGPUTemperature(int slave_dev);

	/**
	 * Set user name and password.
	 * 
	 * @param aUserName
	 *            User login name.
	 * @param aPasswd
	 *            User login password.
	 */
	IPluginState setUserPassword(String aUserName, String aPasswd);

	/**
	 * Get temperature readings of DDR3 DIMM.
	 * 
	 * @return Temperature readings of DDR3 DIMM.
	 */
	String getDDR3TemperatureReadings();

	/**
	 * Get high temperature limits of DDR3 DIMM.
	 * 
	 * @return High temperature limits of DDR3 DIMM.
	 */
	String getDDR3TemperatureHighLimits();

	/**
	 * Get Byte value returned by BMC.
	 * 
	 * @param slave_8bit
	 *            Slave address (8-bit).
	 * @param offset
	 *            Offset number.
	 * @return Byte value returned by BMC.
	 */
	Byte getPowerSupplyByte(byte slave_8bit, byte offset);

	/**
	 * Get Byte array value returned by BMC.
	 * 
	 * @param slave_8bit
	 *            Slave address (8-bit).
	 * @param offset
	 *            Offset number.
	 * @return Byte array value returned by BMC.
	 */
	Byte[] getPowerSupplyWord(byte slave_8bit, byte offset);
}
