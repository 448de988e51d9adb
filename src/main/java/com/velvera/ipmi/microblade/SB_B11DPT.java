/*
 * Models one blade board's sensor readings and turns them into a text table. fromRaw first passes
 * the whole byte array to the parent class, then cuts it into fixed 12-byte records and gives each
 * record to the matching Sensor field in turn. toFormatedString then walks a fixed label table and
 * builds one formatted row per sensor, choosing the row layout by a one-letter type code. Call
 * fromRaw before formatting; otherwise every Sensor keeps its initial values.
 */
package com.velvera.ipmi.microblade;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.text.MOut;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

public class SB_B11DPT extends AbstractSBEntity {

	/**
	 * Every field declared in this class counts as one sensor slot for fromRaw, so a new field of
	 * any kind shifts the offsets of the fields after it and must be a Sensor.
	 */
	public Sensor cpu1Temp = new Sensor();
	public Sensor cpu2Temp = new Sensor();
	public Sensor pchTemp = new Sensor();
	public Sensor cpu1vrm1Temp = new Sensor();
	public Sensor cpu1vrm2Temp = new Sensor();
	public Sensor cpu2vrm1Temp = new Sensor();
	public Sensor cpu2vrm2Temp = new Sensor();
	public Sensor dimmABCvrmTemp = new Sensor();
	public Sensor dimmDEFvrmTemp = new Sensor();
	public Sensor dimmGHJvrmTemp = new Sensor();
	public Sensor dimmKLMvrmTemp = new Sensor();
	public Sensor system1Temp = new Sensor();
	public Sensor system2Temp = new Sensor();
	public Sensor lsiTemp = new Sensor();
	public Sensor inletTemp = new Sensor();
	public Sensor AOC_IBHTemp = new Sensor();
	public Sensor dimmA1Temp = new Sensor();
	public Sensor dimmA2Temp = new Sensor();
	public Sensor dimmB1Temp = new Sensor();
	public Sensor dimmC1Temp = new Sensor();
	public Sensor dimmD1Temp = new Sensor();
	public Sensor dimmD2Temp = new Sensor();
	public Sensor dimmE1Temp = new Sensor();
	public Sensor dimmF1Temp = new Sensor();
	public Sensor dimmG1Temp = new Sensor();
	public Sensor dimmG2Temp = new Sensor();
	public Sensor dimmH1Temp = new Sensor();
	public Sensor dimmJ1Temp = new Sensor();
	public Sensor dimmK1Temp = new Sensor();
	public Sensor dimmK2Temp = new Sensor();
	public Sensor dimmL1Temp = new Sensor();
	public Sensor dimmM1Temp = new Sensor();
	public Sensor v12 = new Sensor();
	public Sensor v5 = new Sensor();
	public Sensor v3P3 = new Sensor();
	public Sensor vBAT = new Sensor();
	public Sensor vCPU1 = new Sensor();
	public Sensor vDIMMABC = new Sensor();
	public Sensor vCPU2 = new Sensor();
	public Sensor vDIMMDEF = new Sensor();
	public Sensor v5SB = new Sensor();
	public Sensor v3P3SB = new Sensor();
	public Sensor vDIMMGHJ = new Sensor();
	public Sensor vDIMMKLM = new Sensor();
	public Sensor p1v8 = new Sensor();
	public Sensor pvnn = new Sensor();
	public Sensor p1v05 = new Sensor();
	public Sensor AOC_OPHTemp = new Sensor();
	public Sensor watchdog = new Sensor();
	public Sensor pwr = new Sensor();
	public Sensor AOM_B_4MTemp = new Sensor();
	public Sensor AOC_B25GTemp = new Sensor();
	public Sensor nvme1_SSDTemp = new Sensor();
	public Sensor storageTemp = new Sensor();


	// Each declared sensor field takes the next 12-byte record, in declaration order.
	@Override
	public void fromRaw(byte[] raw) {
		// The parent reads the same array, yet the sensor records below are still counted from
		// offset 0 of raw, not from after any parent data.
		super.fromRaw(raw);
		int index = 0;
		// Each field value is cast to Sensor, so a declared field of another type would throw
		// ClassCastException here, which this catch does not handle.
		for (Field field : this.getClass().getDeclaredFields()) {
			try {
				((Sensor) field.get(this)).fromRaw(
						ByteUtility.getBytes(raw, index, 12));
			} catch (IllegalAccessException e) {
				// If a field cannot be read, its record is skipped but the offset still advances,
				// so the fields after it keep their positions.
				e.printStackTrace();
			}
			// Offsets grow by 12 per field: the third field, pchTemp, reads bytes 24 to 35. The 54
			// fields read 648 bytes in all.
			index += 12;
		}
	}

	@Override
	public String toFormatedString() {
		StringBuffer formatedString = new StringBuffer();
		// LinkedHashMap keeps insertion order, so rows print in this order, not in parse order.
		// Each value holds a display label and a type code (T, V, B, W or P).
		LinkedHashMap<Sensor, String[]> map = new LinkedHashMap<Sensor, String[]>();
		map.put(cpu1Temp, new String[] { "CPU1 Temp", "T" });
		map.put(cpu2Temp, new String[] { "CPU2 Temp", "T" });
		map.put(pchTemp, new String[] { "PCH Temp", "T" });
		map.put(cpu1vrm1Temp, new String[] { "CPU1VRM1 Temp", "T" });
		map.put(cpu1vrm2Temp, new String[] { "CPU1VRM2 Temp", "T" });
		map.put(cpu2vrm1Temp, new String[] { "CPU2VRM1 Temp", "T" });
		map.put(cpu2vrm2Temp, new String[] { "CPU2VRM2 Temp", "T" });
		map.put(dimmABCvrmTemp, new String[] { "VDIMMABCVRM Temp", "T" });
		map.put(dimmDEFvrmTemp, new String[] { "VDIMMDEFVRM Temp", "T" });		
		map.put(dimmGHJvrmTemp, new String[] { "VDIMMGHJVRM Temp", "T" });
		map.put(dimmKLMvrmTemp, new String[] { "VDIMMKLMVRM Temp", "T" });
		// Labels come only from this table and need not match field names: system2Temp prints as
		// "Peripheral Temp" and dimmG1Temp as "P2-DIMMA1 Temp".
		map.put(system1Temp, new String[] { "System Temp", "T" });
		map.put(system2Temp, new String[] { "Peripheral Temp", "T" });
		map.put(inletTemp, new String[] { "Inlet Temp", "T" });
		map.put(AOC_B25GTemp, new String[] { "AOC-B25G Temp", "T" });
		map.put(AOC_IBHTemp, new String[] { "AOC-IBH Temp", "T" });
		map.put(AOC_OPHTemp, new String[] { "AOC-OPH Temp", "T" });
		map.put(lsiTemp, new String[] { "AOC-LSI Temp", "T" });
		map.put(AOM_B_4MTemp, new String[] { "AOM-B-4M Temp", "T" });
		map.put(dimmA1Temp, new String[] { "P1-DIMMA1 Temp", "T" });
		map.put(dimmA2Temp, new String[] { "P1-DIMMA2 Temp", "T" });		
		map.put(dimmB1Temp, new String[] { "P1-DIMMB1 Temp", "T" });
		map.put(dimmC1Temp, new String[] { "P1-DIMMC1 Temp", "T" });
		map.put(dimmD1Temp, new String[] { "P1-DIMMD1 Temp", "T" });
		map.put(dimmD2Temp, new String[] { "P1-DIMMD2 Temp", "T" });
		map.put(dimmE1Temp, new String[] { "P1-DIMME1 Temp", "T" });
		map.put(dimmF1Temp, new String[] { "P1-DIMMF1 Temp", "T" });
		map.put(dimmG1Temp, new String[] { "P2-DIMMA1 Temp", "T" });
		map.put(dimmG2Temp, new String[] { "P2-DIMMA2 Temp", "T" });
		map.put(dimmH1Temp, new String[] { "P2-DIMMB1 Temp", "T" });
		map.put(dimmJ1Temp, new String[] { "P2-DIMMC1 Temp", "T" });
		map.put(dimmK1Temp, new String[] { "P2-DIMMD1 Temp", "T" });
		map.put(dimmK2Temp, new String[] { "P2-DIMMD2 Temp", "T" });
		map.put(dimmL1Temp, new String[] { "P2-DIMME1 Temp", "T" });
		map.put(dimmM1Temp, new String[] { "P2-DIMMF1 Temp", "T" });
		map.put(storageTemp, new String[] { "Storage Temp", "T" });
		map.put(v12, new String[] { "12V", "V" });
		map.put(v5, new String[] { "5VCC", "V" });
		map.put(v3P3, new String[] { "3.3VCC", "V" });
		map.put(vBAT, new String[] { "VBAT", "B" });
		map.put(vCPU1, new String[] { "Vcpu1", "V" });
		map.put(vCPU2, new String[] { "Vcpu2", "V" });
		map.put(vDIMMABC, new String[] { "VDIMMABC", "V" });
		map.put(vDIMMDEF, new String[] { "VDIMMDEF", "V" });
		map.put(vDIMMGHJ, new String[] { "VDIMMGHJ", "V" });
		map.put(vDIMMKLM, new String[] { "VDIMMKLM", "V" });
		map.put(v5SB, new String[] { "5VSB", "V" });
		map.put(v3P3SB, new String[] { "3.3VSB", "V" });
		map.put(pvnn, new String[] { "VNN PCH", "V" });
		map.put(p1v8, new String[] { "1.8V PCH", "V" });
		map.put(p1v05, new String[] { "1.05V PCH", "V" });
		map.put(watchdog, new String[] { "Watchdog", "W" });
		map.put(pwr, new String[] { "PW Consumption", "P" });
		map.put(nvme1_SSDTemp, new String[] { "NVMe1_SSDTemp", "T" });
		
		// The try sits inside the loop, so one failing sensor loses only its own row.
		for (Map.Entry<Sensor, String[]> entry : map.entrySet()) {
			try {
				Sensor sensor = entry.getKey();
				String name = entry.getValue()[0];
				String type = entry.getValue()[1];
				// A raw reading of 0 counts as no data, whatever the type code, and gives a row of
				// "N/A" values under the sensor's label.
				if (sensor.reading == 0) {
					formatedString.append(String.format(formatTemplate, "N/A",
									name, "N/A", "N/A", "N/A"));
				} else {
					
					// Temperatures pass true to getStatusString and print min and max with the
					// signed converter, each with a degrees Celsius suffix.
					if ("T".equalsIgnoreCase(type)) {
						formatedString.append(String.format(formatTemplate,
								sensor.getStatusString(true),
								name,
								sensor.getHumanReading(sensor.reading) + "\u00b0C",
								sensor.getHumanReadingWithSign(sensor.min) + "\u00b0C",
								sensor.getHumanReadingWithSign(sensor.max) + "\u00b0C"));
					} else if ("V".equalsIgnoreCase(type)) {
						// Voltages pass false to getStatusString and print reading, min and max
						// with the unsigned converter.
						formatedString.append(String.format(formatTemplate,
								sensor.getStatusString(false),
								name,
								sensor.getHumanReading(sensor.reading) + " V",
								sensor.getHumanReading(sensor.min) + " V",
								sensor.getHumanReading(sensor.max) + " V"));
					} else if ("B".equalsIgnoreCase(type)) {
						// The battery row shows vBAT's status only when it contains "Lower" and
						// otherwise shows "Normal". The reading column is always the word
						// "presence".
						formatedString.append(String
								.format(formatTemplate,
										(vBAT.getStatusString(false).contains("Lower")? vBAT.getStatusString(false): "Normal"),
										"VBAT", "presence", "N/A", "N/A"));
					} else if ("W".equalsIgnoreCase(type)) {
						// The watchdog row is always "Normal". Its reading column is the text
						// getWatchDogStatus gives for the raw reading.
						formatedString.append(String.format(formatTemplate, "Normal",
								"Watchdog", getWatchDogStatus(watchdog.reading),
								"N/A", "N/A"));
					} else if ("P".equalsIgnoreCase(type)) {
						// The power row prints only the converted reading with a " W" suffix.
						// Status is always "Normal", and min and max are "N/A".
						formatedString.append(String.format(formatTemplate, "Normal",
								"PW Consumption", pwr.getHumanReading(pwr.reading)
										+ " W", "N/A", "N/A"));
					} else {
						// An unknown type code only prints a message, so that sensor gets no row.
						MOut.G().println("Sensor Type Not Found.");
					}
				}
			} catch (Exception e) {
				// Per-row errors are printed and the loop goes on, so the returned string can have
				// fewer rows than there are sensors.
				e.printStackTrace();
			}
		}
		return formatedString.toString();
	}

	@Override
	public int getSensorDisplayNumber() {
		// 54 matches both the number of sensor fields and the number of label-table entries.
		return 54;
	}

}
