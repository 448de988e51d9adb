/*
 * Decodes one fixed block of raw sensor data into nineteen Sensor objects and renders them as a
 * text table with one row per sensor. fromRaw must run before toFormatedString. fromRaw passes the
 * whole array to the parent parser, then cuts the same array into consecutive 12-byte records and
 * parses each one with Sensor.fromRaw. toFormatedString reads those fields and fills the inherited
 * formatTemplate once per sensor with five values: status, label, reading, minimum and maximum.
 * Rows with a zero reading show N/A in every column.
 */
package com.velvera.ipmi.microblade;

import com.velvera.ipmi.ByteUtility;

public class SB_B2SS1 extends AbstractSBEntity {
	/**
	 * Every field stays null until fromRaw assigns it, so calling toFormatedString first would
	 * throw a NullPointerException on the first reading check. The field order here matches the
	 * byte order that fromRaw uses.
	 */
	public Sensor cpuTemp;
	public Sensor pchTemp;
	public Sensor cpu1vrmTemp;
	public Sensor systemTemp;
	public Sensor peripheralTemp;
	public Sensor dimmA1Temp;
	public Sensor dimmA2Temp;
	public Sensor dimmB1Temp;
	public Sensor dimmB2Temp;
	public Sensor vCPU;
	public Sensor vDDQ;
	public Sensor vCCSA;
	public Sensor v12SB;
	public Sensor v5SB;
	public Sensor v3P3;
	public Sensor vBAT;
	public Sensor v3P3Dual;
	public Sensor watchdog;
	public Sensor pwr;

	/**
	 * Each sensor is rebuilt as a new object, so calling this again replaces all nineteen fields
	 * instead of updating them.
	 */
	@Override
	public void fromRaw(byte[] raw) {
		// The parent parser gets the whole array. Parsing below still starts at offset 0 of that
		// same array, not after anything the parent consumed.
		super.fromRaw(raw);
		// Sensors are read back to back in declaration order, 12 bytes each. cpuTemp is at 0,
		// pchTemp at 12, cpu1vrmTemp at 24, and so on.
		int index = 0;
		// Inserting or reordering a sensor here shifts the offsets of every sensor after it.
		cpuTemp = new Sensor();
		cpuTemp.fromRaw(ByteUtility.getBytes(raw, index, 12));
		index += 12;
		pchTemp = new Sensor();
		pchTemp.fromRaw(ByteUtility.getBytes(raw, index, 12));
		index += 12;
		cpu1vrmTemp = new Sensor();
		cpu1vrmTemp.fromRaw(ByteUtility.getBytes(raw, index, 12));
		index += 12;
		systemTemp = new Sensor();
		systemTemp.fromRaw(ByteUtility.getBytes(raw, index, 12));
		index += 12;
		peripheralTemp = new Sensor();
		peripheralTemp.fromRaw(ByteUtility.getBytes(raw, index, 12));
		index += 12;
		dimmA1Temp = new Sensor();
		dimmA1Temp.fromRaw(ByteUtility.getBytes(raw, index, 12));
		index += 12;
		dimmA2Temp = new Sensor();
		dimmA2Temp.fromRaw(ByteUtility.getBytes(raw, index, 12));
		index += 12;
		dimmB1Temp = new Sensor();
		dimmB1Temp.fromRaw(ByteUtility.getBytes(raw, index, 12));
		index += 12;
		dimmB2Temp = new Sensor();
		dimmB2Temp.fromRaw(ByteUtility.getBytes(raw, index, 12));
		index += 12;
		vCPU = new Sensor();
		vCPU.fromRaw(ByteUtility.getBytes(raw, index, 12));
		index += 12;
		vDDQ = new Sensor();
		vDDQ.fromRaw(ByteUtility.getBytes(raw, index, 12));
		index += 12;
		vCCSA = new Sensor();
		vCCSA.fromRaw(ByteUtility.getBytes(raw, index, 12));
		index += 12;
		v12SB = new Sensor();
		v12SB.fromRaw(ByteUtility.getBytes(raw, index, 12));
		index += 12;
		v5SB = new Sensor();
		v5SB.fromRaw(ByteUtility.getBytes(raw, index, 12));
		index += 12;
		v3P3 = new Sensor();
		v3P3.fromRaw(ByteUtility.getBytes(raw, index, 12));
		index += 12;
		vBAT = new Sensor();
		vBAT.fromRaw(ByteUtility.getBytes(raw, index, 12));
		index += 12;
		v3P3Dual = new Sensor();
		v3P3Dual.fromRaw(ByteUtility.getBytes(raw, index, 12));
		index += 12;
		watchdog = new Sensor();
		watchdog.fromRaw(ByteUtility.getBytes(raw, index, 12));
		index += 12;
		// pwr is the nineteenth record, so it starts at 18 × 12 = 216 and ends at byte 227. The
		// layout needs a 228-byte array.
		pwr = new Sensor();
		pwr.fromRaw(ByteUtility.getBytes(raw, index, 12));
		index += 12;
	}

	@Override
	public String toFormatedString() {
		StringBuffer formatedString = new StringBuffer();
		// A raw reading of exactly zero means no value is available. The row then shows N/A for
		// status, reading, min and max. Temperature rows pass true to getStatusString and print
		// min and max through getHumanReadingWithSign with a degree-Celsius suffix.
		if (cpuTemp.reading == 0)
			formatedString.append(String.format(formatTemplate, "N/A", "CPU Temp", "N/A", "N/A", "N/A"));
		else
			formatedString.append(String.format(formatTemplate, cpuTemp.getStatusString(true), "CPU Temp",
					cpuTemp.getHumanReading(cpuTemp.reading) + "\u00b0C",
					cpuTemp.getHumanReadingWithSign(cpuTemp.min) + "\u00b0C",
					cpuTemp.getHumanReadingWithSign(cpuTemp.max) + "\u00b0C"));
		// Rows are output in a different order from the byte layout: system and peripheral
		// temperatures come before PCH and CPU1VRM. Reordering rows here changes only the display,
		// not parsing.
		if (systemTemp.reading == 0)
			formatedString.append(String.format(formatTemplate, "N/A", "System Temp", "N/A", "N/A", "N/A"));
		else
			formatedString.append(String.format(formatTemplate, systemTemp.getStatusString(true), "System Temp",
					systemTemp.getHumanReading(systemTemp.reading) + "\u00b0C",
					systemTemp.getHumanReadingWithSign(systemTemp.min) + "\u00b0C",
					systemTemp.getHumanReadingWithSign(systemTemp.max) + "\u00b0C"));
		if (peripheralTemp.reading == 0)
			formatedString.append(String.format(formatTemplate, "N/A", "Peripheral Temp", "N/A", "N/A", "N/A"));
		else
			formatedString.append(String.format(formatTemplate, peripheralTemp.getStatusString(true),
					"Peripheral Temp", peripheralTemp.getHumanReading(peripheralTemp.reading) + "\u00b0C",
					peripheralTemp.getHumanReadingWithSign(peripheralTemp.min) + "\u00b0C",
					peripheralTemp.getHumanReadingWithSign(peripheralTemp.max) + "\u00b0C"));
		if (pchTemp.reading == 0)
			formatedString.append(String.format(formatTemplate, "N/A", "PCH Temp", "N/A", "N/A", "N/A"));
		else
			formatedString.append(String.format(formatTemplate, pchTemp.getStatusString(true), "PCH Temp",
					pchTemp.getHumanReading(pchTemp.reading) + "\u00b0C",
					pchTemp.getHumanReadingWithSign(pchTemp.min) + "\u00b0C",
					pchTemp.getHumanReadingWithSign(pchTemp.max) + "\u00b0C"));
		if (cpu1vrmTemp.reading == 0)
			formatedString.append(String.format(formatTemplate, "N/A", "CPU1VRM Temp", "N/A", "N/A", "N/A"));
		else
			formatedString.append(String.format(formatTemplate, cpu1vrmTemp.getStatusString(true), "CPU1VRM Temp",
					cpu1vrmTemp.getHumanReading(cpu1vrmTemp.reading) + "\u00b0C",
					cpu1vrmTemp.getHumanReadingWithSign(cpu1vrmTemp.min) + "\u00b0C",
					cpu1vrmTemp.getHumanReadingWithSign(cpu1vrmTemp.max) + "\u00b0C"));

		// Each of the four DIMM temperature rows follows the same zero-check and signed min/max
		// pattern as the CPU row.
		if (dimmA1Temp.reading == 0)
			formatedString.append(String.format(formatTemplate, "N/A", "DIMMA1 Temp", "N/A", "N/A", "N/A"));
		else
			formatedString.append(String.format(formatTemplate, dimmA1Temp.getStatusString(true), "DIMMA1 Temp",
					dimmA1Temp.getHumanReading(dimmA1Temp.reading) + "\u00b0C",
					dimmA1Temp.getHumanReadingWithSign(dimmA1Temp.min) + "\u00b0C",
					dimmA1Temp.getHumanReadingWithSign(dimmA1Temp.max) + "\u00b0C"));

		if (dimmA2Temp.reading == 0)
			formatedString.append(String.format(formatTemplate, "N/A", "DIMMA2 Temp", "N/A", "N/A", "N/A"));
		else
			formatedString.append(String.format(formatTemplate, dimmA2Temp.getStatusString(true), "DIMMA2 Temp",
					dimmA2Temp.getHumanReading(dimmA2Temp.reading) + "\u00b0C",
					dimmA2Temp.getHumanReadingWithSign(dimmA2Temp.min) + "\u00b0C",
					dimmA2Temp.getHumanReadingWithSign(dimmA2Temp.max) + "\u00b0C"));

		if (dimmB1Temp.reading == 0)
			formatedString.append(String.format(formatTemplate, "N/A", "DIMMB1 Temp", "N/A", "N/A", "N/A"));
		else
			formatedString.append(String.format(formatTemplate, dimmB1Temp.getStatusString(true), "DIMMB1 Temp",
					dimmB1Temp.getHumanReading(dimmB1Temp.reading) + "\u00b0C",
					dimmB1Temp.getHumanReadingWithSign(dimmB1Temp.min) + "\u00b0C",
					dimmB1Temp.getHumanReadingWithSign(dimmB1Temp.max) + "\u00b0C"));

		if (dimmB2Temp.reading == 0)
			formatedString.append(String.format(formatTemplate, "N/A", "DIMMB2 Temp", "N/A", "N/A", "N/A"));
		else
			formatedString.append(String.format(formatTemplate, dimmB2Temp.getStatusString(true), "DIMMB2 Temp",
					dimmB2Temp.getHumanReading(dimmB2Temp.reading) + "\u00b0C",
					dimmB2Temp.getHumanReadingWithSign(dimmB2Temp.min) + "\u00b0C",
					dimmB2Temp.getHumanReadingWithSign(dimmB2Temp.max) + "\u00b0C"));

		// Voltage rows pass false to getStatusString and print min and max with plain
		// getHumanReading and a " V" suffix, unlike the signed temperature thresholds. Labels can
		// differ from field names; vDDQ appears as VDIMM and v3P3Dual as 3.3VSB.
		if (vCCSA.reading == 0)
			formatedString.append(String.format(formatTemplate, "N/A", "VCCSA", "N/A", "N/A", "N/A"));
		else
			formatedString.append(String.format(formatTemplate, vCCSA.getStatusString(false), "VCCSA",
					vCCSA.getHumanReading(vCCSA.reading) + " V", vCCSA.getHumanReading(vCCSA.min) + " V",
					vCCSA.getHumanReading(vCCSA.max) + " V"));
		if (vCPU.reading == 0)
			formatedString.append(String.format(formatTemplate, "N/A", "Vcpu", "N/A", "N/A", "N/A"));
		else
			formatedString.append(String.format(formatTemplate, vCPU.getStatusString(false), "Vcpu",
					vCPU.getHumanReading(vCPU.reading) + " V", vCPU.getHumanReading(vCPU.min) + " V",
					vCPU.getHumanReading(vCPU.max) + " V"));
		if (vDDQ.reading == 0)
			formatedString.append(String.format(formatTemplate, "N/A", "VDIMM", "N/A", "N/A", "N/A"));
		else
			formatedString.append(String.format(formatTemplate, vDDQ.getStatusString(false), "VDIMM",
					vDDQ.getHumanReading(vDDQ.reading) + " V", vDDQ.getHumanReading(vDDQ.min) + " V",
					vDDQ.getHumanReading(vDDQ.max) + " V"));

		if (v12SB.reading == 0)
			formatedString.append(String.format(formatTemplate, "N/A", "12VSB", "N/A", "N/A", "N/A"));
		else
			formatedString.append(String.format(formatTemplate, v12SB.getStatusString(false), "12VSB",
					v12SB.getHumanReading(v12SB.reading) + " V", v12SB.getHumanReading(v12SB.min) + " V",
					v12SB.getHumanReading(v12SB.max) + " V"));
		if (v5SB.reading == 0)
			formatedString.append(String.format(formatTemplate, "N/A", "5VSB", "N/A", "N/A", "N/A"));
		else
			formatedString.append(String.format(formatTemplate, v5SB.getStatusString(false), "5VSB",
					v5SB.getHumanReading(v5SB.reading) + " V", v5SB.getHumanReading(v5SB.min) + " V",
					v5SB.getHumanReading(v5SB.max) + " V"));
		if (v3P3.reading == 0)
			formatedString.append(String.format(formatTemplate, "N/A", "3.3VCC", "N/A", "N/A", "N/A"));
		else
			formatedString.append(String.format(formatTemplate, v3P3.getStatusString(false), "3.3VCC",
					v3P3.getHumanReading(v3P3.reading) + " V", v3P3.getHumanReading(v3P3.min) + " V",
					v3P3.getHumanReading(v3P3.max) + " V"));
		if (v3P3Dual.reading == 0)
			formatedString.append(String.format(formatTemplate, "N/A", "3.3VSB", "N/A", "N/A", "N/A"));
		else
			formatedString.append(String.format(formatTemplate, v3P3Dual.getStatusString(false), "3.3VSB",
					v3P3Dual.getHumanReading(v3P3Dual.reading) + " V", v3P3Dual.getHumanReading(v3P3Dual.min) + " V",
					v3P3Dual.getHumanReading(v3P3Dual.max) + " V"));
		// For VBAT, the computed status is shown only if its text contains "Lower". Any other
		// status is replaced by "Normal". The max column is always N/A, so only the lower
		// threshold is displayed.
		if (vBAT.reading == 0)
			formatedString.append(String.format(formatTemplate, "N/A", "VBAT", "N/A", "N/A", "N/A"));
		else
			formatedString.append(String.format(formatTemplate,
					(vBAT.getStatusString(false).contains("Lower") ? vBAT.getStatusString(false) : "Normal"), "VBAT",
					vBAT.getHumanReading(vBAT.reading) + " V", vBAT.getHumanReading(vBAT.min) + " V", "N/A"));
		// For the watchdog, the status column is always "Normal". The reading column comes from
		// the inherited getWatchDogStatus and is not a scaled number. Min and max are N/A.
		if (watchdog.reading == 0)
			formatedString.append(String.format(formatTemplate, "N/A", "Watchdog", "N/A", "N/A", "N/A"));
		else
			formatedString.append(String.format(formatTemplate, "Normal", "Watchdog",
					getWatchDogStatus(watchdog.reading), "N/A", "N/A"));
		// Power consumption is shown in watts with a fixed "Normal" status and no thresholds. Only
		// its reading goes through getHumanReading.
		if (pwr.reading == 0)
			formatedString.append(String.format(formatTemplate, "N/A", "PW Consumption", "N/A", "N/A", "N/A"));
		else
			formatedString.append(String.format(formatTemplate, "Normal", "PW Consumption",
					pwr.getHumanReading(pwr.reading) + " W", "N/A", "N/A"));

		// The result joins all nineteen formatted rows in the order appended above. Any separators
		// come from formatTemplate itself.
		return formatedString.toString();
	}

	/**
	 * This returns a constant that is not derived from the fields or the rows built above. Callers
	 * that size output by this number depend on it being kept in step with toFormatedString when
	 * sensors are added or removed.
	 */
	@Override
	public int getSensorDisplayNumber(){
		return 20;
	}
}
