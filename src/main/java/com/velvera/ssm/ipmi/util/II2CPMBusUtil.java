package com.velvera.ssm.ipmi.util;

import com.velvera.ssm.ipmi.PowerSensorEnum;
import com.velvera.ssm.ipmi.SensorBean;
import com.velvera.ssm.ipmi.SensorTypeEnum;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns power-supply sensor readings into SensorBean objects with fixed limits. Every bean built
 * here has source 1.
 */
public class II2CPMBusUtil {

	public static final double HI_LIMIT = 10000d;
	public static final double LOW_LIMIT = -10000d;
	public static final double FAN_LOW_LIMIT = 720.0d;

	public static String[] getSensorNames() {
		String[] sensorNames = { PowerSensorEnum.Fan1.getName(),
				PowerSensorEnum.Fan2.getName(),
				PowerSensorEnum.Temperature1.getName(),
				PowerSensorEnum.Temperature2.getName(),
				PowerSensorEnum.ACInputCurrent.getName(),
				PowerSensorEnum.DC12VOutputCurrent.getName(),
				PowerSensorEnum.ACInputPower.getName(),
				PowerSensorEnum.DC12VOutputPower.getName(),
				PowerSensorEnum.ACInputVoltage.getName(),
				PowerSensorEnum.DC12VOutputVoltage.getName(),
				PowerSensorEnum.Status.getName() };
		return sensorNames;
	}

	public static SensorBean cook2SensorBean(String aName, Object aValue,
			boolean aIsSystemWorking) {
		// A name containing "status" in any case becomes a status sensor. All other names go to
		// the two-argument method, which ignores the working flag.
		if (aName.toLowerCase().indexOf("status") > -1) {
			return getPowerStatusSensor(aName, aValue, aIsSystemWorking);
		} else {
			return cook2SensorBean(aName, aValue);
		}
	}

	/**
	 * Builds a sensor bean from the sensor name and raw value.
	 * 
	 * @return The sensor bean, null if the name matches no known sensor kind.
	 */
	public static SensorBean cook2SensorBean(String aName, Object aValue) {
		SensorBean sb = null;

		// These are separate ifs, not else-ifs, so when a name holds several keywords the last
		// match wins. For example, a name containing both "current" and "voltage" becomes a
		// voltage sensor. A name matching none of them returns null.
		if (aName.toLowerCase().indexOf("fan") > -1) {
			sb = getFanSensor(aName, aValue);
		}

		if (aName.toLowerCase().indexOf("temperature") > -1) {
			sb = getTempSensor(aName, aValue);
		}

		if (aName.toLowerCase().indexOf("current") > -1) {
			sb = getCurrentSensor(aName, aValue);
		}

		if (aName.toLowerCase().indexOf("power") > -1) {
			sb = getPowerSensor(aName, aValue);
		}

		if (aName.toLowerCase().indexOf("voltage") > -1) {
			sb = getVoltageSensor(aName, aValue);
		}
		
		// The factory limits copy the limits just set: HI_LIMIT above, and LOW_LIMIT or
		// FAN_LOW_LIMIT below.
		if(sb != null) {
			// set the defaults as the factory limits
			sb.setFactoryHiLimit(sb.getHiLimit());
			sb.setFactoryLowLimit(sb.getLowLimit());
		}

		return sb;

	}

	private static SensorBean getPowerStatusSensor(String aName,
			Object aValue, boolean aIsSystemWorking) {
		SensorBean sb = new SensorBean();
		sb.setMonitored(true);
		sb.setName(aName);
		sb.setSource(1);

		// aValue must not be null here.
		String str = aValue.toString();

		// a status without "ok" is critical only while the system is working
		if (str.toLowerCase().indexOf("ok") > -1 || !aIsSystemWorking) {
			sb.setReading(0d);
			sb.setState(0);
		} else {
			sb.setReading(2d);
			sb.setState(2);
		}

		sb.setSensorType(SensorTypeEnum.POWER.getValue());
		sb.setUnit("");

		return sb;
	}

	private static SensorBean getFanSensor(String aName, Object aValue) {
		SensorBean sb = new SensorBean();
		sb.setMonitored(true);
		sb.setName(aName);
		// Double.class.cast needs aValue to be a Double; an Integer or a String throws
		// ClassCastException. The temperature and power builders parse toString() instead.
		sb.setReading(Double.class.cast(aValue));
		sb.setSensorType(SensorTypeEnum.FAN.getValue());
		sb.setUnit("RPM");

		sb.setLowLimit(FAN_LOW_LIMIT);
		sb.setHiLimit(HI_LIMIT);
		sb.setSource(1);

		// fan speed 0 probably means the power supply is not inserted,
		// so the sensor is not monitored
		if (sb.getReading() == 0.0) {
			sb.setMonitored(false);
		}

		return sb;
	}

	private static SensorBean getTempSensor(String aName, Object aValue) {
		SensorBean sb = new SensorBean();
		sb.setMonitored(true);
		sb.setName(aName);
		// Any value whose text parses as a number works, e.g. "45.5". Non-numeric text throws
		// NumberFormatException.
		sb.setReading(new Double(aValue.toString()));
		sb.setSensorType(SensorTypeEnum.TEMPERATURE.getValue());
		sb.setUnit("C");

		sb.setLowLimit(LOW_LIMIT); // no low limit is provide in BMC, so
									// use minimum value.
		sb.setHiLimit(HI_LIMIT);
		sb.setSource(1);

		// A reading of exactly 0 leaves the temperature sensor unmonitored, as for fans.
		if (sb.getReading() == 0.0) {
			sb.setMonitored(false);
		}

		return sb;
	}

	private static SensorBean getCurrentSensor(String aName, Object aValue) {
		SensorBean sb = new SensorBean();
		sb.setMonitored(true);
		sb.setName(aName);
		sb.setReading(Double.class.cast(aValue));
		sb.setSensorType(SensorTypeEnum.CURRENT.getValue());
		sb.setUnit("A");

		sb.setLowLimit(LOW_LIMIT); // no low limit is provide in BMC, so
									// use minimum value.
		sb.setHiLimit(HI_LIMIT);
		sb.setSource(1);

		return sb;
	}

	private static SensorBean getPowerSensor(String aName, Object aValue) {
		SensorBean sb = new SensorBean();
		sb.setMonitored(true);
		sb.setName(aName);
		sb.setReading(new Double(aValue.toString()));
		sb.setSensorType(SensorTypeEnum.WATT.getValue());
		sb.setUnit("W");

		sb.setLowLimit(LOW_LIMIT); // no low limit is provide in BMC, so
									// use minimum value.
		sb.setHiLimit(HI_LIMIT);
		sb.setSource(1);

		return sb;
	}

	private static SensorBean getVoltageSensor(String aName, Object aValue) {
		SensorBean sb = new SensorBean();
		sb.setMonitored(true);
		sb.setName(aName);
		sb.setReading(Double.class.cast(aValue));
		sb.setSensorType(SensorTypeEnum.VOLTAGE.getValue());
		sb.setUnit("Volts");

		sb.setLowLimit(LOW_LIMIT); // no low limit is provide in BMC, so
									// use minimum value.
		sb.setHiLimit(HI_LIMIT);
		sb.setSource(1);

		return sb;
	}

	/**
	 * find() with "^" only matches at the start and is case-sensitive. "PS1 Fan" matches, but "Fan
	 * PS1" and "ps1 Fan" do not.
	 */
	public static boolean isPowerSupplySensor(String aName) {
		// power supply sensor names start with "PS[0-9]"
		Pattern pattern = Pattern.compile("^PS[0-9]");
		Matcher matcher = pattern.matcher(aName);
		return matcher.find();
	}

}
