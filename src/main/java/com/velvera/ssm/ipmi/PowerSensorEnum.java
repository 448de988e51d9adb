package com.velvera.ssm.ipmi;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *         Power supply sensors; a sensor index is
 *         power supply index * 3000 + sensor value, see genPSIndex.
 */
public enum PowerSensorEnum {
	Status("Status", 1), 
	Fan1("Fan1", 2), 
	Fan2("Fan2", 3), 
	Temperature1(
			"Temperature1", 4), 
			Temperature2("Temperature2", 5), 
			ACInputCurrent(
					"ACInputCurrent", 6), 
					DC12VOutputCurrent("DC12VOutputCurrent", 7), 
					ACInputPower(
							"ACInputPower", 8), 
							DC12VOutputPower("DC12VOutputPower", 9), 
							ACInputVoltage(
									"ACInputVoltage", 10), 
									DC12VOutputVoltage("DC12VOutputVoltage", 11);
	private static Logger logger = LoggerFactory
			.getLogger(PowerSensorEnum.class);
	private final String mShortname;
	private final int mValue;

	PowerSensorEnum(String Shortname, int value) {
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
	 * aPwIndex is power supply index
	 * 
	 * @param aPwIndex
	 * @return
	 */
	public int genPSIndex(int aPwIndex) {
		// Power supply 2 with ACInputPower (8) gives 6008. Sensor values stay below 3000, so each
		// index maps back to one supply and sensor.
		return aPwIndex * 3000 + getValue();
	}

	/**
	 * find the sensor by its value
	 * 
	 * @param value
	 * @return
	 */
	public static PowerSensorEnum valueOf(int value) {
		// Overloads the built-in valueOf(String); an unknown value gives null instead of an
		// exception.
		PowerSensorEnum[] values = PowerSensorEnum.values();
		for (PowerSensorEnum e : values) {
			if (e.getValue() == value) {
				return e;
			}
		}
		return null;
	}

	/**
	 * parse property string into PowerSensorEnum
	 * 
	 * @param value
	 * @return
	 */
	public static PowerSensorEnum parseString(String value) {
		PowerSensorEnum[] values = PowerSensorEnum.values();
		PowerSensorEnum result = null;
		for (PowerSensorEnum e : values) {
			// Exact, case-sensitive match on the short name; null or unknown input gives null.
			if (e.getName().equals(value)) {
				result = e;
				break;
			}
		}

		return result;
	}
}
