/*
 * Decodes one blade's flat sensor byte block into 51 Sensor fields and renders them as a text
 * table. fromRaw walks the class's declared fields by reflection and gives each one a 12-byte
 * slice, so the order of the fields sets the byte layout. toFormatedString pairs each sensor with
 * a display label and a one-letter type code. The code chooses how status, reading, minimum and
 * maximum are filled into the inherited formatTemplate. getSensorDisplayNumber returns 51, the
 * same count as the fields and the report entries.
 */
package com.velvera.ipmi.microblade;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.text.MOut;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

public class SB_B10DRE extends AbstractSBEntity {

	/**
	 * Each field owns one 12-byte record at 12 × its position: cpu1Temp reads bytes 0–11, cpu2Temp
	 * 12–23 and pchTemp 24–35. Inserting, removing or reordering a field shifts every later
	 * sensor's bytes.
	 */
	public Sensor cpu1Temp = new Sensor();
	public Sensor cpu2Temp = new Sensor();
	public Sensor pchTemp = new Sensor();
	public Sensor cpu1vrmTemp = new Sensor();
	public Sensor cpu2vrmTemp = new Sensor();
	public Sensor dimmABvrmTemp = new Sensor();
	public Sensor dimmCDvrmTemp = new Sensor();
	public Sensor dimmEFvrmTemp = new Sensor();
	public Sensor dimmGHvrmTemp = new Sensor();
	public Sensor system1Temp = new Sensor();
	public Sensor system2Temp = new Sensor();
	public Sensor inletTemp = new Sensor();
	public Sensor AOC_IBHTTemp = new Sensor();
	public Sensor dimmA1Temp = new Sensor();
	public Sensor dimmA2Temp = new Sensor();
	public Sensor dimmB1Temp = new Sensor();
	public Sensor dimmB2Temp = new Sensor();
	public Sensor dimmC1Temp = new Sensor();
	public Sensor dimmC2Temp = new Sensor();
	public Sensor dimmD1Temp = new Sensor();
	public Sensor dimmD2Temp = new Sensor();
	public Sensor dimmE1Temp = new Sensor();
	public Sensor dimmE2Temp = new Sensor();
	public Sensor dimmF1Temp = new Sensor();
	public Sensor dimmF2Temp = new Sensor();
	public Sensor dimmG1Temp = new Sensor();
	public Sensor dimmG2Temp = new Sensor();
	public Sensor dimmH1Temp = new Sensor();
	public Sensor dimmH2Temp = new Sensor();
	public Sensor v12 = new Sensor();
	public Sensor v5SB = new Sensor();
	public Sensor v3P3 = new Sensor();
	/**
	 * Reported with type B, which prints the minimum but not the maximum.
	 */
	public Sensor vBAT = new Sensor();
	public Sensor vCCP0 = new Sensor();
	public Sensor vDDQAB = new Sensor();
	public Sensor vCCP1 = new Sensor();
	public Sensor vDDQCD = new Sensor();
	public Sensor v5 = new Sensor();
	public Sensor v3P3SB = new Sensor();
	public Sensor vDDQEF = new Sensor();
	public Sensor vDDQGH = new Sensor();
	public Sensor p1V5_PCH = new Sensor();
	public Sensor p1V2_AUX_BMC = new Sensor();
	public Sensor p1V05_PCH = new Sensor();
	public Sensor AOC_OPHTemp = new Sensor();
	/**
	 * Shown through getWatchDogStatus rather than as a numeric reading.
	 */
	public Sensor watchdog = new Sensor();
	/**
	 * Printed in watts with no minimum or maximum.
	 */
	public Sensor pwr = new Sensor();
	public Sensor AOM_B_4MTemp = new Sensor();
	public Sensor AOC_B25GTemp = new Sensor();
	public Sensor nvme1_SSDTemp = new Sensor();
	public Sensor storageTemp = new Sensor();

	/**
	 * Runs the superclass parse first, then decodes sensors from offset 0 of the same array, so
	 * the 51 records span bytes 0 to 611 (51 × 12 = 612 bytes).
	 */
	@Override
	public void fromRaw(byte[] data) {
		super.fromRaw(data);
		int offset = 0;
		// each declared sensor field takes a 12-byte record, in declaration order
		Field[] fields = this.getClass().getDeclaredFields();
		for (Field field : fields) {
			try {
				// Every declared field must be a Sensor. A field of any other type throws
				// ClassCastException, which this catch does not handle, so fromRaw ends there.
				Sensor fieldObj = (Sensor) field.get(this);
				byte[] itemData = ByteUtility.getBytes(data, offset, 12);
				fieldObj.fromRaw(itemData);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			// The offset advances even after a caught access failure, so the fields after it keep
			// their own records.
			offset += 12;
		}
	}

	/**
	 * Appends one formatted line per report entry, passing five values to formatTemplate: status,
	 * label, reading, minimum and maximum.
	 */
	@Override
	public String toFormatedString() {
		StringBuffer buffer = new StringBuffer();
		// Insertion order here, not field order, decides row order. For example, pchTemp is the
		// third field but the tenth row.
		LinkedHashMap<Sensor, String[]> report = new LinkedHashMap<Sensor, String[]>();
		report.put(cpu1Temp, new String[] { "CPU1 Temp", "T" });
		report.put(cpu2Temp, new String[] { "CPU2 Temp", "T" });
		report.put(system1Temp, new String[] { "System Temp", "T" });
		report.put(system2Temp, new String[] { "Peripheral Temp", "T" });
		report.put(inletTemp, new String[] { "Inlet Temp", "T" });
		report.put(AOC_IBHTTemp, new String[] { "AOC-IBH Temp", "T" });
		report.put(AOC_OPHTemp, new String[] { "AOC-OPH Temp", "T" });
		report.put(AOM_B_4MTemp, new String[] { "AOM-B-4M Temp", "T" });
		report.put(AOC_B25GTemp, new String[] { "AOC-B25G Temp", "T" });
		report.put(pchTemp, new String[] { "PCH Temp", "T" });
		report.put(cpu1vrmTemp, new String[] { "CPU1VRM Temp", "T" });
		report.put(cpu2vrmTemp, new String[] { "CPU2VRM Temp", "T" });
		report.put(dimmABvrmTemp, new String[] { "VDIMMABVRM Temp", "T" });
		report.put(dimmCDvrmTemp, new String[] { "VDIMMCDVRM Temp", "T" });
		report.put(dimmEFvrmTemp, new String[] { "VDIMMEFVRM Temp", "T" });
		report.put(dimmGHvrmTemp, new String[] { "VDIMMGHVRM Temp", "T" });
		report.put(dimmA1Temp, new String[] { "P1-DIMMA1 Temp", "T" });
		report.put(dimmA2Temp, new String[] { "P1-DIMMA2 Temp", "T" });
		report.put(dimmB1Temp, new String[] { "P1-DIMMB1 Temp", "T" });
		report.put(dimmB2Temp, new String[] { "P1-DIMMB2 Temp", "T" });
		report.put(dimmC1Temp, new String[] { "P1-DIMMC1 Temp", "T" });
		report.put(dimmC2Temp, new String[] { "P1-DIMMC2 Temp", "T" });
		report.put(dimmD1Temp, new String[] { "P1-DIMMD1 Temp", "T" });
		report.put(dimmD2Temp, new String[] { "P1-DIMMD2 Temp", "T" });
		report.put(dimmE1Temp, new String[] { "P2-DIMME1 Temp", "T" });
		report.put(dimmE2Temp, new String[] { "P2-DIMME2 Temp", "T" });
		report.put(dimmF1Temp, new String[] { "P2-DIMMF1 Temp", "T" });
		report.put(dimmF2Temp, new String[] { "P2-DIMMF2 Temp", "T" });
		report.put(dimmG1Temp, new String[] { "P2-DIMMG1 Temp", "T" });
		report.put(dimmG2Temp, new String[] { "P2-DIMMG2 Temp", "T" });
		report.put(dimmH1Temp, new String[] { "P2-DIMMH1 Temp", "T" });
		report.put(dimmH2Temp, new String[] { "P2-DIMMH2 Temp", "T" });
		report.put(vCCP0, new String[] { "Vcpu1", "V" });
		report.put(vCCP1, new String[] { "Vcpu2", "V" });
		report.put(vDDQAB, new String[] { "VDIMMAB", "V" });
		report.put(vDDQCD, new String[] { "VDIMMCD", "V" });
		report.put(vDDQEF, new String[] { "VDIMMEF", "V" });
		report.put(vDDQGH, new String[] { "VDIMMGH", "V" });
		report.put(v12, new String[] { "12V", "V" });
		report.put(v5, new String[] { "5VCC", "V" });
		report.put(v3P3, new String[] { "3.3VCC", "V" });
		report.put(v5SB, new String[] { "5VSB", "V" });
		report.put(v3P3SB, new String[] { "3.3VSB", "V" });
		report.put(p1V2_AUX_BMC, new String[] { "1.2V BMC", "V" });
		report.put(p1V5_PCH, new String[] { "1.5V PCH", "V" });
		report.put(p1V05_PCH, new String[] { "1.05V PCH", "V" });
		// B is used only for the battery; T marks temperatures, V voltages, W the watchdog and P
		// power.
		report.put(vBAT, new String[] { "VBAT", "B" });
		report.put(watchdog, new String[] { "Watchdog", "W" });
		report.put(pwr, new String[] { "PW Consumption", "P" });
		report.put(nvme1_SSDTemp, new String[] { "NVMe1_SSD Temp", "T" });
		report.put(storageTemp, new String[] { "Storage Temp", "T" });
		for (Map.Entry<Sensor, String[]> entry : report.entrySet()) {
			try {
				Sensor sensor = entry.getKey();
				String name = entry.getValue()[0];
				String type = entry.getValue()[1];
				// A zero reading counts as absent for every type, so a watchdog or power sensor at
				// 0 also gets an all-N/A row instead of its own branch.
				if (sensor.reading == 0) {
					buffer.append(String.format(formatTemplate, "N/A", name, "N/A", "N/A", "N/A"));
					continue;
				}
				if ("T".equalsIgnoreCase(type)) {
					// Temperatures pass true to getStatusString and print signed limits, while
					// voltages below pass false and print unsigned limits.
					buffer.append(String.format(formatTemplate, sensor.getStatusString(true), name, sensor.getHumanReading(sensor.reading) + "°C", sensor.getHumanReadingWithSign(sensor.min) + "°C", sensor.getHumanReadingWithSign(sensor.max) + "°C"));
				} else if ("V".equalsIgnoreCase(type)) {
					buffer.append(String.format(formatTemplate, sensor.getStatusString(false), name, sensor.getHumanReading(sensor.reading) + " V", sensor.getHumanReading(sensor.min) + " V", sensor.getHumanReading(sensor.max) + " V"));
				} else if ("B".equalsIgnoreCase(type)) {
					// The battery status is printed only when it contains "Lower"; any other
					// status shows as Normal.
					buffer.append(String.format(formatTemplate, vBAT.getStatusString(false).contains("Lower") ? vBAT.getStatusString(false) : "Normal", "VBAT", vBAT.getHumanReading(vBAT.reading) + " V", vBAT.getHumanReading(vBAT.min) + " V", "N/A"));
				} else if ("W".equalsIgnoreCase(type)) {
					buffer.append(String.format(formatTemplate, "Normal", "Watchdog", getWatchDogStatus(watchdog.reading), "N/A", "N/A"));
				} else if ("P".equalsIgnoreCase(type)) {
					buffer.append(String.format(formatTemplate, "Normal", "PW Consumption", pwr.getHumanReading(pwr.reading) + " W", "N/A", "N/A"));
				} else {
					// An unrecognised type code appends nothing, so that sensor gets no row.
					MOut.G().println("Sensor Type Not Found.");
				}
			} catch (Exception e) {
				// Catching inside the loop means a failure while formatting one sensor drops only
				// that row, and the remaining entries are still printed.
				e.printStackTrace();
			}
		}
		return buffer.toString();
	}

	/**
	 * Keep this count, the field list and the report entries in step when adding a sensor.
	 */
	@Override
	public int getSensorDisplayNumber() {
		return 51;
	}
}
