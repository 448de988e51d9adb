/*
 * Parses another blade's sensor byte block into 42 Sensor fields and formats them as a text
 * report. fromRaw gives each declared field, in turn, a 12-byte slice through reflection.
 * toFormatedString walks a label map whose type code chooses the per-row formatting with the
 * inherited formatTemplate. The battery row prints the word presence instead of a measured
 * voltage.
 */
package com.velvera.ipmi.microblade;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.text.MOut;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

public class SB_B10KNM extends AbstractSBEntity {
	
	/**
	 * Layout follows field position: cpu1Temp takes bytes 0–11, pchTemp 12–23 and cpu1vrm1Temp
	 * 24–35. All 42 fields need 504 bytes.
	 */
	public Sensor cpu1Temp = new Sensor();
	public Sensor pchTemp = new Sensor();
	
	public Sensor cpu1vrm1Temp = new Sensor();
	/**
	 * Parsed and keeping its 12-byte slot, but it has no report entry; vCCPTemp is the same.
	 */
	public Sensor cpu1vrm2Temp = new Sensor();
	public Sensor dimmABCvrmTemp = new Sensor();
	public Sensor dimmDEFvrmTemp = new Sensor();
	
	
	public Sensor system1Temp = new Sensor();
	public Sensor system2Temp = new Sensor();
	public Sensor inletTemp = new Sensor();
	public Sensor AOC_IBHTTemp = new Sensor();
	
	public Sensor vCCPTemp = new Sensor();
	public Sensor vCCUTemp = new Sensor();
	public Sensor vCC_CLRTemp = new Sensor();
	public Sensor vCC_MLBTemp = new Sensor();
	
	public Sensor p1DimmA1Temp = new Sensor();
	public Sensor p1DimmB1Temp = new Sensor();
	public Sensor p1DimmC1Temp = new Sensor();
	public Sensor p1DimmD1Temp = new Sensor();
	public Sensor p1DimmE1Temp = new Sensor();
	public Sensor p1DimmF1Temp = new Sensor();
	
	public Sensor v12SB = new Sensor();
	public Sensor v5SB = new Sensor();
	public Sensor v3P3 = new Sensor();
	
	public Sensor vBAT = new Sensor();
	
	public Sensor vCpu_core = new Sensor();
	public Sensor vCCU = new Sensor();
	public Sensor vCCCLR = new Sensor();
	public Sensor vDIMMABC = new Sensor();
	public Sensor vDIMMDEF = new Sensor();
	public Sensor v3P3SB = new Sensor();
	
	public Sensor vCCMLB = new Sensor();
	public Sensor vCCPIO = new Sensor();
	public Sensor p1V05_PCH = new Sensor();
	
	public Sensor vCCP0123 = new Sensor();
	public Sensor p1V5_PCH = new Sensor();
	public Sensor vCCP4567 = new Sensor();
	
	public Sensor AOC_OPHTemp = new Sensor();
	public Sensor watchdog = new Sensor();
	public Sensor pwr = new Sensor();
	
	public Sensor AOM_B_4MTemp = new Sensor();
	public Sensor AOC_B25GTemp = new Sensor();
	public Sensor nvme1_SSDTemp = new Sensor();

	/**
	 * After the superclass parse, decodes sensors starting at offset 0 of the same array.
	 */
	@Override
	public void fromRaw(byte[] data) {
		super.fromRaw(data);
		int offset = 0;
		// each declared sensor field takes a 12-byte record, in declaration order
		Field[] fields = this.getClass().getDeclaredFields();
		for (Field field : fields) {
			try {
				// A declared field that is not a Sensor raises ClassCastException, which is not
				// caught here and aborts the parse.
				Sensor fieldObj = (Sensor)field.get(this);
				byte[] itemData = ByteUtility.getBytes(data, offset, 12);
				fieldObj.fromRaw(itemData);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			// Advancing outside the try keeps later fields aligned even when one field's read
			// fails.
			offset += 12;
		}
	}

	/**
	 * Produces at most one line per map entry. The map has 40 entries for the 42 parsed sensors.
	 */
	@Override
	public String toFormatedString() {
		StringBuffer buffer = new StringBuffer();
		LinkedHashMap<Sensor, String[]> report = new LinkedHashMap<Sensor, String[]>(); //use LinkedHashMap will not change the order, compare to HashMap
		
		// Each value is {label, type code}, and the code decides which branch formats the row.
		report.put(cpu1Temp, new String[] { "CPU Temp", "T" });
		report.put(pchTemp, new String[] { "PCH Temp", "T" });
		
		report.put(cpu1vrm1Temp, new String[] { "CPUVRM Temp", "T" });
		report.put(vCCUTemp, new String[] { "VCCU Temp", "T" });
		report.put(vCC_CLRTemp, new String[] { "VCC CLR Temp", "T" });
		report.put(vCC_MLBTemp, new String[] { "VCC MLB Temp", "T" });
		
		report.put(dimmABCvrmTemp, new String[] { "DIMMABCVRM Temp", "T" });
		report.put(dimmDEFvrmTemp, new String[] { "DIMMDEFVRM Temp", "T" });
		
		report.put(system1Temp, new String[] { "System Temp", "T" });
		report.put(system2Temp, new String[] { "Peripheral Temp", "T" });
		report.put(inletTemp, new String[] { "Inlet Temp", "T" });
		report.put(AOC_B25GTemp, new String[] { "AOC-B25G Temp", "T" });
		report.put(AOC_IBHTTemp, new String[] { "AOC-IBH Temp", "T" });
		report.put(AOC_OPHTemp, new String[] { "AOC-OPH Temp", "T" });
		report.put(AOM_B_4MTemp, new String[] { "AOM-B-4M Temp", "T" });
		
		report.put(p1DimmA1Temp, new String[] { "P1-DIMMA1 Temp", "T" });
		report.put(p1DimmB1Temp, new String[] { "P1-DIMMB1 Temp", "T" });
		report.put(p1DimmC1Temp, new String[] { "P1-DIMMC1 Temp", "T" });
		report.put(p1DimmD1Temp, new String[] { "P1-DIMMD1 Temp", "T" });
		report.put(p1DimmE1Temp, new String[] { "P1-DIMME1 Temp", "T" });
		report.put(p1DimmF1Temp, new String[] { "P1-DIMMF1 Temp", "T" });
		
		report.put(v12SB, new String[] { "12VSB", "V" });
		report.put(v5SB, new String[] { "5VSB", "V" });
		report.put(v3P3SB, new String[] { "3.3VSB", "V" });
		
		report.put(v3P3, new String[] { "3.3VCC", "V" });
		
		report.put(vBAT, new String[] { "VBAT", "B" });
		
		report.put(vCpu_core, new String[] { "Vcpu_core", "V" });
		report.put(vCCU, new String[] { "VCCU", "V" });
		report.put(vCCCLR, new String[] { "VCCCLR", "V" });
		report.put(vCCPIO, new String[] { "VCCPIO", "V" });
		report.put(vDIMMABC, new String[] { "VDIMMABC", "V" });
		report.put(vDIMMDEF, new String[] { "VDIMMDEF", "V" });
		
		report.put(vCCMLB, new String[] { "VCCMLB", "V" });
		report.put(vCCP0123, new String[] { "VCCP0123", "V" });
		report.put(vCCP4567, new String[] { "VCCP4567", "V" });
		
		
		report.put(p1V05_PCH, new String[] { "1.05V PCH", "V" });
		report.put(p1V5_PCH, new String[] { "1.5V PCH", "V" });
		
		report.put(watchdog, new String[] { "Watchdog", "W" });
		report.put(pwr, new String[] { "PW Consumption", "P" });
		report.put(nvme1_SSDTemp, new String[] { "NVMe1_SSD Temp", "T" });

		for (Map.Entry<Sensor, String[]> entry : report.entrySet()) {
			try {
				Sensor sensor = entry.getKey();
				String name = entry.getValue()[0];
				String type = entry.getValue()[1];
				// Zero is treated as no reading for every type, including watchdog and power,
				// which then print N/A instead of their own text.
				if (sensor.reading == 0) {
					buffer.append(String.format(formatTemplate, "N/A", name, "N/A", "N/A", "N/A"));
					continue;
				}
				// Temperatures use getStatusString(true) with signed limits; voltages use
				// getStatusString(false) with plain limits.
				if ("T".equalsIgnoreCase(type)) {
					buffer.append(String.format(formatTemplate, sensor.getStatusString(true), name, sensor.getHumanReading(sensor.reading) + "°C", sensor.getHumanReadingWithSign(sensor.min) + "°C",
							sensor.getHumanReadingWithSign(sensor.max) + "°C"));
				} else if ("V".equalsIgnoreCase(type)) {
					buffer.append(String.format(formatTemplate, sensor.getStatusString(false), name, sensor.getHumanReading(sensor.reading) + " V", sensor.getHumanReading(sensor.min) + " V",
							sensor.getHumanReading(sensor.max) + " V"));
				} else if ("B".equalsIgnoreCase(type)) {
					// The reading column is always the fixed word presence. The status is printed
					// only when it contains "Lower", and any other status shows as Normal.
					buffer.append(String.format(formatTemplate, vBAT.getStatusString(false).contains("Lower") ? vBAT.getStatusString(false) : "Normal", "VBAT", "presence",
							"N/A", "N/A"));
				} else if ("W".equalsIgnoreCase(type)) {
					buffer.append(String.format(formatTemplate, "Normal", "Watchdog", getWatchDogStatus(watchdog.reading), "N/A", "N/A"));
				} else if ("P".equalsIgnoreCase(type)) {
					buffer.append(String.format(formatTemplate, "Normal", "PW Consumption", pwr.getHumanReading(pwr.reading) + " W", "N/A", "N/A"));
				} else {
					// An unknown type code only logs a message and adds no row.
					MOut.G().println("Sensor Type Not Found.");
				}
			} catch (Exception e) {
				// An exception while formatting one sensor skips just that row and the loop moves
				// on.
				e.printStackTrace();
			}
		}
		
		return buffer.toString();
	}

	/**
	 * Returns 42, the number of sensor fields; the report map itself holds 40 entries.
	 */
	@Override
	public int getSensorDisplayNumber() {
		return 42;
	}
}
