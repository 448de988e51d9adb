/*
 * Decodes a fixed-layout block of sensor records for one blade and renders it as a text table.
 * fromRaw lets the base class handle the array first, then walks every field declared in this
 * class and hands each Sensor its own 12-byte slice, so the field list itself is the byte layout.
 * toFormatedString later reads the values those calls stored, pairing each sensor with a display
 * label and a one-letter type code that chooses units and columns. fromRaw must run before
 * formatting, or each Sensor still holds whatever its constructor left.
 */
package com.velvera.ipmi.microblade;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.text.MOut;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds one Sensor per 12-byte record; the 100 fields from cpu1Temp to storageTemp define the
 * whole record layout.
 */
public class SB_B11QPI extends AbstractSBEntity {

	/**
	 * fromRaw reads every field declared here as a Sensor, so any new field must be a Sensor and
	 * its position sets its offset: field k starts at byte k*12, e.g. pchTemp, the fifth field,
	 * starts at byte 48.
	 */
	public Sensor cpu1Temp = new Sensor();
	public Sensor cpu2Temp = new Sensor();
	public Sensor cpu3Temp = new Sensor();
	public Sensor cpu4Temp = new Sensor();
	public Sensor pchTemp = new Sensor();
	public Sensor cpu1vrm1Temp = new Sensor();
	public Sensor cpu1vrm2Temp = new Sensor();
	public Sensor cpu2vrm1Temp = new Sensor();
	public Sensor cpu2vrm2Temp = new Sensor();
	public Sensor cpu3vrm1Temp = new Sensor();
	public Sensor cpu3vrm2Temp = new Sensor();
	public Sensor cpu4vrm1Temp = new Sensor();
	public Sensor cpu4vrm2Temp = new Sensor();
	public Sensor dimmABCvrmTemp = new Sensor();
	public Sensor dimmDEFvrmTemp = new Sensor();
	public Sensor dimmGHJvrmTemp = new Sensor();
	public Sensor dimmKLMvrmTemp = new Sensor();
	public Sensor dimmNPQvrmTemp = new Sensor();
	public Sensor dimmRSTvrmTemp = new Sensor();
	public Sensor dimmUVWvrmTemp = new Sensor();
	public Sensor dimmXYZvrmTemp = new Sensor();
	public Sensor system1Temp = new Sensor();
	public Sensor system2Temp = new Sensor();
	public Sensor inletTemp = new Sensor();
	public Sensor AOC_IBHTemp = new Sensor();
	public Sensor p1DimmA1Temp = new Sensor();
	public Sensor p1DimmA2Temp = new Sensor();
	public Sensor p1DimmB1Temp = new Sensor();
	public Sensor p1DimmB2Temp = new Sensor();
	public Sensor p1DimmC1Temp = new Sensor();
	public Sensor p1DimmC2Temp = new Sensor();
	public Sensor p1DimmD1Temp = new Sensor();
	public Sensor p1DimmD2Temp = new Sensor();
	public Sensor p1DimmE1Temp = new Sensor();
	public Sensor p1DimmE2Temp = new Sensor();
	public Sensor p1DimmF1Temp = new Sensor();
	public Sensor p1DimmF2Temp = new Sensor();
	public Sensor p2DimmA1Temp = new Sensor();
	public Sensor p2DimmA2Temp = new Sensor();
	public Sensor p2DimmB1Temp = new Sensor();
	public Sensor p2DimmB2Temp = new Sensor();
	public Sensor p2DimmC1Temp = new Sensor();
	public Sensor p2DimmC2Temp = new Sensor();
	public Sensor p2DimmD1Temp = new Sensor();
	public Sensor p2DimmD2Temp = new Sensor();
	public Sensor p2DimmE1Temp = new Sensor();
	public Sensor p2DimmE2Temp = new Sensor();
	public Sensor p2DimmF1Temp = new Sensor();
	public Sensor p2DimmF2Temp = new Sensor();
	public Sensor p3DimmA1Temp = new Sensor();
	public Sensor p3DimmA2Temp = new Sensor();
	public Sensor p3DimmB1Temp = new Sensor();
	public Sensor p3DimmB2Temp = new Sensor();
	public Sensor p3DimmC1Temp = new Sensor();
	public Sensor p3DimmC2Temp = new Sensor();
	public Sensor p3DimmD1Temp = new Sensor();
	public Sensor p3DimmD2Temp = new Sensor();
	public Sensor p3DimmE1Temp = new Sensor();
	public Sensor p3DimmE2Temp = new Sensor();
	public Sensor p3DimmF1Temp = new Sensor();
	public Sensor p3DimmF2Temp = new Sensor();
	public Sensor p4DimmA1Temp = new Sensor();
	public Sensor p4DimmA2Temp = new Sensor();
	public Sensor p4DimmB1Temp = new Sensor();
	public Sensor p4DimmB2Temp = new Sensor();
	public Sensor p4DimmC1Temp = new Sensor();
	public Sensor p4DimmC2Temp = new Sensor();
	public Sensor p4DimmD1Temp = new Sensor();
	public Sensor p4DimmD2Temp = new Sensor();
	public Sensor p4DimmE1Temp = new Sensor();
	public Sensor p4DimmE2Temp = new Sensor();
	public Sensor p4DimmF1Temp = new Sensor();
	public Sensor p4DimmF2Temp = new Sensor();
	/**
	 * v12SB is the 74th field, so it reads bytes 876 to 887.
	 */
	public Sensor v12SB = new Sensor();
	/**
	 * Occupies the 75th slot, bytes 888 to 899, so the sensors after it keep their offsets;
	 * toFormatedString never prints it.
	 */
	public Sensor reserved = new Sensor();
	public Sensor v3P3 = new Sensor();
	public Sensor vBAT = new Sensor();
	public Sensor vCpu1 = new Sensor();
	public Sensor vCpu2 = new Sensor();
	public Sensor vCpu3 = new Sensor();
	public Sensor vCpu4 = new Sensor();
	public Sensor v5SB = new Sensor();
	public Sensor v3P3SB = new Sensor();
	public Sensor vDIMMGHJ = new Sensor();
	public Sensor vDIMMKLM = new Sensor();
	public Sensor p1V8_PCH = new Sensor();
	public Sensor pVNN_PCH = new Sensor();
	public Sensor p1V05_PCH = new Sensor();
	public Sensor watchdog = new Sensor();
	public Sensor pwr = new Sensor();
	public Sensor AOM_B_4MTemp = new Sensor();
	public Sensor AOC_OPHTemp = new Sensor();
	public Sensor AOC2_IBHTemp = new Sensor();
	public Sensor AOM2_B_4MTemp = new Sensor();
	public Sensor AOC2_OPHTemp = new Sensor();
	public Sensor LSITemp = new Sensor();
	public Sensor AOC1_B25GTemp = new Sensor();
	public Sensor AOC2_B25GTemp = new Sensor();
	public Sensor nvme1_SSDTemp = new Sensor();
	/**
	 * As the 100th field it reads bytes 1188 to 1199, so the sensor records span 1200 bytes from
	 * offset 0.
	 */
	public Sensor storageTemp = new Sensor();

	// Each declared sensor field takes 12 bytes of the raw data, in declaration order.
	@Override
	public void fromRaw(byte[] raw) {
		// The base class parses the same array first; the loop below still counts its offsets from
		// 0, not from where the base class stopped.
		super.fromRaw(raw);
		int index = 0;
		// getDeclaredFields returns only fields declared in this class, not inherited ones; a
		// field that is not a Sensor would throw ClassCastException, which the catch below does
		// not handle, ending the loop.
		Field[] fields = this.getClass().getDeclaredFields();
		for (Field field : fields) {
			try {
				((Sensor) field.get(this)).fromRaw(ByteUtility.getBytes(raw, index, 12));
			} catch (IllegalAccessException e) {
				// A field that cannot be read is logged and left as it was, and the loop goes on.
				e.printStackTrace();
			}
			// The offset advances even after a failed field, so one failure does not shift the
			// slices of all later sensors.
			index = index + 12;
		}
	}

	/**
	 * Produces one formatted row per mapped sensor, in the order the map is filled below.
	 */
	@Override
	public String toFormatedString() {
		StringBuffer formatedString = new StringBuffer();
		// Insertion order here is the output order, which differs from field order: the AOC and
		// AOM rows follow inletTemp before the DIMM rows, and nvme1_SSDTemp and storageTemp come
		// last. Each value holds the label and a type code: T, V, B, W or P.
		LinkedHashMap<Sensor, String[]> map = new LinkedHashMap<Sensor, String[]>();
		// T rows show the reading, min and max in degrees Celsius, with signed min and max.
		map.put(cpu1Temp, new String[] { "CPU1 Temp", "T" });
		map.put(cpu2Temp, new String[] { "CPU2 Temp", "T" });
		map.put(cpu3Temp, new String[] { "CPU3 Temp", "T" });
		map.put(cpu4Temp, new String[] { "CPU4 Temp", "T" });
		map.put(pchTemp, new String[] { "PCH Temp", "T" });
		map.put(cpu1vrm1Temp, new String[] { "CPU1VRM1 Temp", "T" });
		map.put(cpu1vrm2Temp, new String[] { "CPU1VRM2 Temp", "T" });
		map.put(cpu2vrm1Temp, new String[] { "CPU2VRM1 Temp", "T" });
		map.put(cpu2vrm2Temp, new String[] { "CPU2VRM2 Temp", "T" });
		map.put(cpu3vrm1Temp, new String[] { "CPU3VRM1 Temp", "T" });
		map.put(cpu3vrm2Temp, new String[] { "CPU3VRM2 Temp", "T" });
		map.put(cpu4vrm1Temp, new String[] { "CPU4VRM1 Temp", "T" });
		map.put(cpu4vrm2Temp, new String[] { "CPU4VRM2 Temp", "T" });
		map.put(dimmABCvrmTemp, new String[] { "DIMMABCVRM Temp", "T" });
		map.put(dimmDEFvrmTemp, new String[] { "DIMMDEFVRM Temp", "T" });
		map.put(dimmGHJvrmTemp, new String[] { "DIMMGHJVRM Temp", "T" });
		map.put(dimmKLMvrmTemp, new String[] { "DIMMKLMVRM Temp", "T" });
		map.put(dimmNPQvrmTemp, new String[] { "DIMMNPQVRM Temp", "T" });
		map.put(dimmRSTvrmTemp, new String[] { "DIMMRSTVRM Temp", "T" });
		map.put(dimmUVWvrmTemp, new String[] { "DIMMUVWVRM Temp", "T" });
		map.put(dimmXYZvrmTemp, new String[] { "DIMMXYZVRM Temp", "T" });
		map.put(system1Temp, new String[] { "System Temp", "T" });
		map.put(system2Temp, new String[] { "Peripheral Temp", "T" });
		map.put(inletTemp, new String[] { "Inlet Temp", "T" });
		map.put(AOC_IBHTemp, new String[] { "AOC-IBH Temp", "T" });
		map.put(AOC2_IBHTemp, new String[] { "AOC2-IBH Temp", "T" });
		map.put(AOC_OPHTemp, new String[] { "AOC-OPH Temp", "T" });
		map.put(AOC2_OPHTemp, new String[] { "AOC2-OPH Temp", "T" });
		map.put(AOC1_B25GTemp, new String[] { "AOC1-B25G Temp", "T" });
		map.put(AOC2_B25GTemp, new String[] { "AOC2-B25G Temp", "T" });
		map.put(LSITemp, new String[] { "AOC-LSI Temp", "T" });
		map.put(AOM_B_4MTemp, new String[] { "AOM-B-4M Temp", "T" });
		map.put(AOM2_B_4MTemp, new String[] { "AOM2-B-4M Temp", "T" });
		map.put(p1DimmA1Temp, new String[] { "P1-DIMMA1 Temp", "T" });
		map.put(p1DimmA2Temp, new String[] { "P1-DIMMA2 Temp", "T" });
		map.put(p1DimmB1Temp, new String[] { "P1-DIMMB1 Temp", "T" });
		map.put(p1DimmB2Temp, new String[] { "P1-DIMMB2 Temp", "T" });
		map.put(p1DimmC1Temp, new String[] { "P1-DIMMC1 Temp", "T" });
		map.put(p1DimmC2Temp, new String[] { "P1-DIMMC2 Temp", "T" });
		map.put(p1DimmD1Temp, new String[] { "P1-DIMMD1 Temp", "T" });
		map.put(p1DimmD2Temp, new String[] { "P1-DIMMD2 Temp", "T" });
		map.put(p1DimmE1Temp, new String[] { "P1-DIMME1 Temp", "T" });
		map.put(p1DimmE2Temp, new String[] { "P1-DIMME2 Temp", "T" });
		map.put(p1DimmF1Temp, new String[] { "P1-DIMMF1 Temp", "T" });
		map.put(p1DimmF2Temp, new String[] { "P1-DIMMF2 Temp", "T" });
		map.put(p2DimmA1Temp, new String[] { "P2-DIMMA1 Temp", "T" });
		map.put(p2DimmA2Temp, new String[] { "P2-DIMMA2 Temp", "T" });
		map.put(p2DimmB1Temp, new String[] { "P2-DIMMB1 Temp", "T" });
		map.put(p2DimmB2Temp, new String[] { "P2-DIMMB2 Temp", "T" });
		map.put(p2DimmC1Temp, new String[] { "P2-DIMMC1 Temp", "T" });
		map.put(p2DimmC2Temp, new String[] { "P2-DIMMC2 Temp", "T" });
		map.put(p2DimmD1Temp, new String[] { "P2-DIMMD1 Temp", "T" });
		map.put(p2DimmD2Temp, new String[] { "P2-DIMMD2 Temp", "T" });
		map.put(p2DimmE1Temp, new String[] { "P2-DIMME1 Temp", "T" });
		map.put(p2DimmE2Temp, new String[] { "P2-DIMME2 Temp", "T" });
		map.put(p2DimmF1Temp, new String[] { "P2-DIMMF1 Temp", "T" });
		map.put(p2DimmF2Temp, new String[] { "P2-DIMMF2 Temp", "T" });
		map.put(p3DimmA1Temp, new String[] { "P3-DIMMA1 Temp", "T" });
		map.put(p3DimmA2Temp, new String[] { "P3-DIMMA2 Temp", "T" });
		map.put(p3DimmB1Temp, new String[] { "P3-DIMMB1 Temp", "T" });
		map.put(p3DimmB2Temp, new String[] { "P3-DIMMB2 Temp", "T" });
		map.put(p3DimmC1Temp, new String[] { "P3-DIMMC1 Temp", "T" });
		map.put(p3DimmC2Temp, new String[] { "P3-DIMMC2 Temp", "T" });
		map.put(p3DimmD1Temp, new String[] { "P3-DIMMD1 Temp", "T" });
		map.put(p3DimmD2Temp, new String[] { "P3-DIMMD2 Temp", "T" });
		map.put(p3DimmE1Temp, new String[] { "P3-DIMME1 Temp", "T" });
		map.put(p3DimmE2Temp, new String[] { "P3-DIMME2 Temp", "T" });
		map.put(p3DimmF1Temp, new String[] { "P3-DIMMF1 Temp", "T" });
		map.put(p3DimmF2Temp, new String[] { "P3-DIMMF2 Temp", "T" });
		map.put(p4DimmA1Temp, new String[] { "P4-DIMMA1 Temp", "T" });
		map.put(p4DimmA2Temp, new String[] { "P4-DIMMA2 Temp", "T" });
		map.put(p4DimmB1Temp, new String[] { "P4-DIMMB1 Temp", "T" });
		map.put(p4DimmB2Temp, new String[] { "P4-DIMMB2 Temp", "T" });
		map.put(p4DimmC1Temp, new String[] { "P4-DIMMC1 Temp", "T" });
		map.put(p4DimmC2Temp, new String[] { "P4-DIMMC2 Temp", "T" });
		map.put(p4DimmD1Temp, new String[] { "P4-DIMMD1 Temp", "T" });
		map.put(p4DimmD2Temp, new String[] { "P4-DIMMD2 Temp", "T" });
		map.put(p4DimmE1Temp, new String[] { "P4-DIMME1 Temp", "T" });
		map.put(p4DimmE2Temp, new String[] { "P4-DIMME2 Temp", "T" });
		map.put(p4DimmF1Temp, new String[] { "P4-DIMMF1 Temp", "T" });
		map.put(p4DimmF2Temp, new String[] { "P4-DIMMF2 Temp", "T" });
		// V rows show reading, min and max in volts, without the signed conversion used for
		// temperatures.
		map.put(v12SB, new String[] { "12VSB", "V" });
		map.put(v3P3, new String[] { "3.3VCC", "V" });
		// The B code prints no measured value at all; only the status is taken from this sensor.
		map.put(vBAT, new String[] { "VBAT", "B" });
		map.put(vCpu1, new String[] { "Vcpu1", "V" });
		map.put(vCpu2, new String[] { "Vcpu2", "V" });
		map.put(vCpu3, new String[] { "Vcpu3", "V" });
		map.put(vCpu4, new String[] { "Vcpu4", "V" });
		map.put(v5SB, new String[] { "5VSB", "V" });
		map.put(v3P3SB, new String[] { "3.3VSB", "V" });
		map.put(vDIMMGHJ, new String[] { "VDIMMGHJ", "V" });
		map.put(vDIMMKLM, new String[] { "VDIMMKLM", "V" });
		map.put(p1V8_PCH, new String[] { "1.8V PCH", "V" });
		map.put(pVNN_PCH, new String[] { "VNN PCH", "V" });
		map.put(p1V05_PCH, new String[] { "1.05V PCH", "V" });
		// The W code shows a status text decoded from the raw reading instead of a number.
		map.put(watchdog, new String[] { "Watchdog", "W" });
		// The P code shows only the current reading, in watts, with no limits.
		map.put(pwr, new String[] { "PW Consumption", "P" });
		map.put(nvme1_SSDTemp, new String[] { "NVMe1_SSDTemp", "T" });
		map.put(storageTemp, new String[] { "Storage Temp", "T" });

		// Each entry yields at most one row, and an entry that fails does not stop the rest.
		for (Map.Entry<Sensor, String[]> entry : map.entrySet()) {
			try {
				Sensor sensor = entry.getKey();
				String name = entry.getValue()[0];
				String type = entry.getValue()[1];

				// This check comes before the type dispatch, so a zero reading gives an all N/A
				// row for any code, including the watchdog and power rows.
				if (sensor.reading == 0) {
					formatedString.append(String.format(formatTemplate, "N/A", name, "N/A", "N/A", "N/A"));
					continue;
				}

				// Codes are compared ignoring case, so "t" would also select this branch.
				if ("T".equalsIgnoreCase(type)) {
					// Temperatures pass true to getStatusString while every other type passes
					// false; min and max go through getHumanReadingWithSign, unlike the voltage
					// branch.
					formatedString.append(String.format(formatTemplate, sensor.getStatusString(true), name, sensor.getHumanReading(sensor.reading) + "°C", sensor.getHumanReadingWithSign(sensor.min) + "°C", sensor.getHumanReadingWithSign(sensor.max) + "°C"));
				} else if ("V".equalsIgnoreCase(type)) {
					// Reading, min and max all use getHumanReading, each followed by " V".
					formatedString.append(String.format(formatTemplate, sensor.getStatusString(false), name, sensor.getHumanReading(sensor.reading) + " V", sensor.getHumanReading(sensor.min) + " V", sensor.getHumanReading(sensor.max) + " V"));
				} else if ("B".equalsIgnoreCase(type)) {
					// The status shows vBAT's own status string only when it contains "Lower",
					// else "Normal"; the label is fixed to "VBAT" and the reading column to
					// "presence", whatever the map entry holds.
					formatedString.append(String.format(formatTemplate, vBAT.getStatusString(false).contains("Lower") ? vBAT.getStatusString(false) : "Normal", "VBAT", "presence", "N/A", "N/A"));
				} else if ("W".equalsIgnoreCase(type)) {
					// Status is always "Normal"; getWatchDogStatus turns the raw reading into the
					// text for the reading column.
					formatedString.append(String.format(formatTemplate, "Normal", "Watchdog", getWatchDogStatus(watchdog.reading), "N/A", "N/A"));
				} else if ("P".equalsIgnoreCase(type)) {
					// Status is always "Normal", and the label is fixed rather than taken from the
					// map.
					formatedString.append(String.format(formatTemplate, "Normal", "PW Consumption", pwr.getHumanReading(pwr.reading) + " W", "N/A", "N/A"));
				} else {
					// An unknown code adds no row to the output; only this message is printed.
					MOut.G().println("Sensor Type Not Found.");
				}
			} catch (Exception e) {
				// Any exception while building one row is logged and only that row is dropped; the
				// loop goes on with the next entry.
				e.printStackTrace();
			}
		}

		// The rows are concatenated with no separator beyond what formatTemplate itself contains.
		return formatedString.toString();
	}

	@Override
	public int getSensorDisplayNumber() {
		// Matches the count of Sensor fields declared in this class, including reserved.
		return 100;
	}
}
