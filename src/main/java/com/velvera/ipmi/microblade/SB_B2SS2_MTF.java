/*
 * Decodes a block of 12-byte sensor records into this class's Sensor fields by reflection and
 * renders them as a table of rows. fromRaw walks every field declared in this class, in the order
 * reflection returns them, and each Sensor decodes its own slice. toFormatedString lists the same
 * sensors in its own display order and picks the row format from a one-letter type code. The
 * fields are created at declaration, so formatting before fromRaw finds zero readings and prints
 * N/A rows instead of failing.
 */
package com.velvera.ipmi.microblade;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.text.MOut;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The Class SB_B2SS2_MTF.
 * 
 */
public class SB_B2SS2_MTF extends AbstractSBEntity {
	
	/**
	 * fromRaw treats every field declared in this class as a sensor record, so each one must be a
	 * Sensor. A field of another type would fail the cast, and any added field shifts the offsets
	 * of the fields after it by 12 bytes.
	 */
	public Sensor cpuTemp = new Sensor();
	public Sensor pchTemp = new Sensor();
	public Sensor cpu1vrm1Temp = new Sensor();
	public Sensor cpu1vrm2Temp = new Sensor();
	public Sensor systemTemp = new Sensor();
	public Sensor peripheralTemp = new Sensor();
	public Sensor x710_10GTemp = new Sensor();
	public Sensor dimmA1Temp = new Sensor();
	public Sensor dimmB1Temp = new Sensor();
	public Sensor v12SB = new Sensor();
	public Sensor v5SB = new Sensor();
	public Sensor v3P3 = new Sensor();
	public Sensor vBAT = new Sensor();
	public Sensor vCPU = new Sensor();
	public Sensor vCCSA = new Sensor();
	public Sensor vDIMM = new Sensor();
	public Sensor v3P3SB = new Sensor();
	public Sensor watchdog = new Sensor();
	public Sensor pwr = new Sensor();
	
	/**
	 * Fills the declared sensor fields, in declaration order, from consecutive
	 * sensor records of the raw data.
	 *
	 * @param raw
	 *            the raw data
	 */
	@Override
	public void fromRaw(byte[] raw) {
		super.fromRaw(raw);
		int index = 0;
		// getDeclaredFields returns only the fields of this class, not inherited ones, so fields
		// of AbstractSBEntity never take a record slot.
		Field[] fields = this.getClass().getDeclaredFields();
		for (Field field : fields) {
			Sensor obj;
			try {
				// The existing object is refilled in place rather than replaced, so any reference
				// to these sensors held elsewhere sees the new values.
				obj = (Sensor) field.get(this);
				obj.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			// The offset advances even when field access fails, so one unreadable field does not
			// push later sensors onto the wrong bytes.
			index += Sensor.SENSOR_LENGTH;
		}
	}
	
	/**
	 * @return the formatted sensor table
	 */
	@Override
	public String toFormatedString() {
		StringBuffer formatedString = new StringBuffer();
		
		// The LinkedHashMap's insertion order is the display order. Each value holds the row label
		// and a type code: T for temperature, V for voltage, B for battery, W for watchdog and P
		// for power.
		LinkedHashMap<Sensor, String[]> map = new LinkedHashMap<>();
		map.put(cpuTemp, new String[]{"CPU Temp", "T"});
		map.put(systemTemp, new String[]{"System Temp", "T"});
		map.put(peripheralTemp, new String[]{"Peripheral Temp", "T"});
		map.put(x710_10GTemp, new String[]{"X710 10G Temp", "T"});
		map.put(pchTemp, new String[]{"PCH Temp", "T"});
		map.put(cpu1vrm1Temp, new String[]{"CPU1VRM1 Temp", "T"});
		map.put(cpu1vrm2Temp, new String[]{"CPU1VRM2 Temp", "T"});
		map.put(dimmA1Temp, new String[]{"P1_DIMMA1 Temp", "T"});
		map.put(dimmB1Temp, new String[]{"P1_DIMMB1 Temp", "T"});
		map.put(vCCSA, new String[]{"VCCSA", "V"});
		map.put(vCPU, new String[]{"Vcpu", "V"});
		map.put(vDIMM, new String[]{"VDIMM", "V"});
		map.put(v3P3, new String[]{"3.3VCC", "V"});
		map.put(v12SB, new String[]{"12VSB", "V"});
		map.put(v5SB, new String[]{"5VSB", "V"});
		map.put(v3P3SB, new String[]{"3.3VSB", "V"});
		map.put(vBAT, new String[]{"VBAT", "B"});
		map.put(watchdog, new String[]{"Watchdog", "W"});
		map.put(pwr, new String[]{"PW Consumption", "P"});
		
		for (Map.Entry<Sensor, String[]> entry : map.entrySet()) {
			try {
				Sensor sensor = entry.getKey();
				String name = entry.getValue()[0];
				String type = entry.getValue()[1];
				
				// The zero-reading test comes before the type checks, so any sensor with a raw
				// reading of 0 gets an all-N/A row.
				if (sensor.reading == 0) {
					formatedString.append(String.format(formatTemplate, "N/A", name, "N/A", "N/A", "N/A"));
				} else if ("T".equalsIgnoreCase(type)) {
					formatedString.append(String.format(
							formatTemplate,
							sensor.getStatusString(true),
							name,
							sensor.getHumanReading(sensor.reading) + "\u00b0C",
							sensor.getHumanReadingWithSign(sensor.min) + "\u00b0C",
							sensor.getHumanReadingWithSign(sensor.max) + "\u00b0C"));
				} else if ("V".equalsIgnoreCase(type)) {
					formatedString.append(String.format(formatTemplate, sensor.getStatusString(false), name,
							sensor.getHumanReading(sensor.reading) + " V", sensor.getHumanReading(sensor.min) + " V",
							sensor.getHumanReading(sensor.max) + " V"));
				} else if ("B".equalsIgnoreCase(type)) {
					// The B, W and P branches read the vBAT, watchdog and pwr fields directly, not
					// the entry's sensor, and use fixed labels. For the battery, only a status
					// containing "Lower" is shown; any other status becomes Normal.
					formatedString.append(String.format(formatTemplate,
							vBAT.getStatusString(false).contains("Lower") ? vBAT.getStatusString(false) : "Normal",
							"VBAT", vBAT.getHumanReading(vBAT.reading) + " V", vBAT.getHumanReading(vBAT.min) + " V",
							"N/A"));
				} else if ("W".equalsIgnoreCase(type)) {
					formatedString.append(String.format(formatTemplate, "Normal", "Watchdog",
							getWatchDogStatus(watchdog.reading), "N/A", "N/A"));
				} else if ("P".equalsIgnoreCase(type)) {
					formatedString.append(
							String.format(formatTemplate, "Normal", "PW Consumption",
									pwr.getHumanReading(pwr.reading) + " W", "N/A", "N/A"));
				} else {
					// An unknown type code appends no row and only prints a message.
					MOut.G().println("Sensor Type Not Found.");
				}
			} catch (Exception e) {
				// Catching exceptions per entry lets the remaining rows still be appended when
				// formatting one sensor throws.
				e.printStackTrace();
			}
		}

		return formatedString.toString();
	}
	
	/**
	 * Gets the sensor display number.
	 *
	 * @return the sensor display number
	 */
	@Override
	public int getSensorDisplayNumber() {
		return 20;
	}
}
