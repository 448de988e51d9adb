package com.velvera.ssm.ipmi;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *         Sensors with an index of
 *         index * 300 + sensor value, see getSBIndex.
 */
public enum SBSensorEnum {
	Status("Status", 1), 
	Temperature("Temperature", 2), 
	Voltage("Voltage", 3), 
	Current("Current", 4), 
	Energy("Energy", 5);
	private static Logger logger = LoggerFactory
			.getLogger(PowerSensorEnum.class);
	private final String mShortname;
	private final int mValue;

	SBSensorEnum(String Shortname, int value) {
		this.mShortname = Shortname;
		this.mValue = value;
	}

	public int getValue() {
		return mValue;
	}

	public String getName() {
		return this.mShortname;
	}

	/**
	 * aPwIndex is the device index
	 * 
	 * @param aPwIndex
	 * @return
	 */
	public int getSBIndex(int aPwIndex) {
		// Device 1 with Voltage (3) gives 303. Values stay below 300, so indexes of different
		// devices never collide.
		return aPwIndex * 300 + getValue();
	}

	/**
	 * find the sensor by its value
	 * 
	 * @param value
	 * @return
	 */
	public static SBSensorEnum valueOf(int value) {
		// An unknown value gives null instead of an exception.
		SBSensorEnum[] values = SBSensorEnum.values();
		for (SBSensorEnum e : values) {
			if (e.getValue() == value) {
				return e;
			}
		}
		return null;
	}

	/**
	 * parse property string into SBSensorEnum
	 * 
	 * @param value
	 * @return
	 */
	public static SBSensorEnum parseString(String value) {
		SBSensorEnum[] values = SBSensorEnum.values();
		SBSensorEnum result = null;
		for (SBSensorEnum e : values) {
			// Exact, case-sensitive match; no match gives null.
			if (e.getName().equals(value)) {
				result = e;
				break;
			}
		}

		return result;
	}
}
