/*
 * Decodes a block of sensor data into fourteen Sensor objects and renders them either as a
 * labelled debug dump or as rows of an aligned table. fromRaw must run first: it hands the whole
 * buffer to the superclass, then cuts consecutive 12-byte records and lets each Sensor parse its
 * own slice. toString and toFormatedString only read the resulting fields, and toFormatedString
 * dereferences every sensor, so it needs fromRaw to have been called. The table order differs from
 * the byte order, and vBAT appears in toString but has no table row.
 */
package com.velvera.ipmi.microblade;

import com.velvera.ipmi.ByteUtility;

public class SB_B1SA4F extends AbstractSBEntity {
	/**
	 * Each field holds one 12-byte record, and fields are declared in the same order fromRaw reads
	 * them from the buffer.
	 */
	public Sensor cpu1Temp;
	public Sensor system1Temp;
	public Sensor system2Temp;
	public Sensor dimmA1Temp;
	public Sensor dimmB1Temp;
	public Sensor v12SB;
	public Sensor v5SB;
	public Sensor v3P3SB;
	public Sensor v3P3;
	public Sensor vDDR;
	public Sensor vCCP;
	public Sensor vBAT;
	public Sensor watchdog;
	public Sensor pwr;

	@Override
	public void fromRaw(byte[] raw) {
		// The superclass receives the whole buffer, including these sensor bytes; toString later
		// hex-dumps the inherited raw field.
		super.fromRaw(raw);

		// The offset advances 12 bytes per sensor, so record n starts at 12*n: cpu1Temp at 0, vBAT
		// (n=11) at 132, pwr (n=13) at 156, and the layout ends at byte 168.
		int index = 0;

		// A fresh Sensor replaces any earlier one, so a second fromRaw call reparses from scratch
		// instead of merging into old values.
		this.cpu1Temp = new Sensor();
		cpu1Temp.fromRaw(ByteUtility.getBytes(raw, index, 12));
		index += 12;
		this.system1Temp = new Sensor();
		system1Temp.fromRaw(ByteUtility.getBytes(raw, index, 12));
		index += 12;
		this.system2Temp = new Sensor();
		system2Temp.fromRaw(ByteUtility.getBytes(raw, index, 12));
		index += 12;
		this.dimmA1Temp = new Sensor();
		dimmA1Temp.fromRaw(ByteUtility.getBytes(raw, index, 12));
		index += 12;
		this.dimmB1Temp = new Sensor();
		dimmB1Temp.fromRaw(ByteUtility.getBytes(raw, index, 12));
		index += 12;
		this.v12SB = new Sensor();
		v12SB.fromRaw(ByteUtility.getBytes(raw, index, 12));
		index += 12;
		this.v5SB = new Sensor();
		v5SB.fromRaw(ByteUtility.getBytes(raw, index, 12));
		index += 12;
		this.v3P3SB = new Sensor();
		v3P3SB.fromRaw(ByteUtility.getBytes(raw, index, 12));
		index += 12;
		this.v3P3 = new Sensor();
		v3P3.fromRaw(ByteUtility.getBytes(raw, index, 12));
		index += 12;
		this.vDDR = new Sensor();
		vDDR.fromRaw(ByteUtility.getBytes(raw, index, 12));
		index += 12;
		this.vCCP = new Sensor();
		vCCP.fromRaw(ByteUtility.getBytes(raw, index, 12));
		index += 12;
		this.vBAT = new Sensor();
		vBAT.fromRaw(ByteUtility.getBytes(raw, index, 12));
		index += 12;
		this.watchdog = new Sensor();
		watchdog.fromRaw(ByteUtility.getBytes(raw, index, 12));
		index += 12;
		this.pwr = new Sensor();
		pwr.fromRaw(ByteUtility.getBytes(raw, index, 12));
		index += 12;
	}

	@Override
	public String toString() {
		// Each label line is followed by the sensor's own toString; a sensor still null because
		// fromRaw never ran prints as "null" through string concatenation.
		StringBuffer sb = new StringBuffer();
		sb.append("cpu1Temp :\n" + this.cpu1Temp);
		sb.append("\nsystem1Temp :\n" + this.system1Temp);
		sb.append("\nsystem2Temp :\n" + this.system2Temp);
		sb.append("\ndimmA1Temp :\n" + this.dimmA1Temp);
		sb.append("\ndimmB1Temp :\n" + this.dimmB1Temp);
		sb.append("\nv12SB :\n" + this.v12SB);
		sb.append("\nv5SB :\n" + this.v5SB);
		sb.append("\nv3P3SB :\n" + this.v3P3SB);
		sb.append("\nv3P3 :\n" + this.v3P3);
		sb.append("\nvDDR :\n" + this.vDDR);
		sb.append("\nvCCP :\n" + this.vCCP);
		sb.append("\nvBAT :\n" + this.vBAT);
		sb.append("\nWatchdog :\n" + this.watchdog);
		sb.append("\nPW Consumption :\n" + this.pwr);
		// The hex dump of the inherited raw field shows the undecoded bytes alongside the parsed
		// values.
		sb.append("\nRAW :\n" + ByteUtility.bytesToHex(this.raw));
		return sb.toString();
	}

	@Override
	public String toFormatedString() {
		// Builds one row per displayed sensor, each a String.format of the inherited
		// formatTemplate with five arguments: status, label, reading, min and max.
		StringBuffer formatedString = new StringBuffer();

		// A reading of exactly 0 is taken as no data and yields an all-N/A row; because the test
		// is on the raw reading field, a real zero value is also shown as N/A.
		if (cpu1Temp.reading == 0) {
			formatedString.append(String.format(formatTemplate, "N/A", "CPU Temp", "N/A", "N/A", "N/A"));
		}
		else {
			// Temperature rows pass true to getStatusString and format the thresholds with
			// getHumanReadingWithSign, so min and max carry a sign while the current reading does
			// not; every value gets a degree-Celsius suffix.
			formatedString.append(
				String.format(formatTemplate, cpu1Temp.getStatusString(true), "CPU Temp",
					cpu1Temp.getHumanReading(cpu1Temp.reading) + "\u00B0C", cpu1Temp.getHumanReadingWithSign(cpu1Temp.min) + "\u00B0C",
					cpu1Temp.getHumanReadingWithSign(cpu1Temp.max) + "\u00B0C"));
		}

		if (system1Temp.reading == 0) {
			formatedString.append(String.format(formatTemplate, "N/A", "System Temp", "N/A", "N/A", "N/A"));
		}
		else {
			formatedString.append(String.format(formatTemplate, system1Temp.getStatusString(true), "System Temp",
				system1Temp.getHumanReading(system1Temp.reading) + "\u00B0C",
				system1Temp.getHumanReadingWithSign(system1Temp.min) + "\u00B0C", system1Temp.getHumanReadingWithSign(system1Temp.max) + "\u00B0C"));
		}

		if (system2Temp.reading == 0) {
			formatedString.append(String.format(formatTemplate, "N/A", "Peripheral Temp", "N/A", "N/A", "N/A"));
		}
		else {
			formatedString
				.append(String.format(formatTemplate, system2Temp.getStatusString(true), "Peripheral Temp",
					system2Temp.getHumanReading(system2Temp.reading) + "\u00B0C",
					system2Temp.getHumanReadingWithSign(system2Temp.min) + "\u00B0C", system2Temp.getHumanReadingWithSign(system2Temp.max) + "\u00B0C"));
		}

		if (dimmA1Temp.reading == 0) {
			formatedString.append(String.format(formatTemplate, "N/A", "DIMM A1 Temp", "N/A", "N/A", "N/A"));
		}
		else {
			formatedString.append(String.format(formatTemplate, dimmA1Temp.getStatusString(true), "DIMM A1 Temp",
				dimmA1Temp.getHumanReading(dimmA1Temp.reading) + "\u00B0C",
				dimmA1Temp.getHumanReadingWithSign(dimmA1Temp.min) + "\u00B0C", dimmA1Temp.getHumanReadingWithSign(dimmA1Temp.max) + "\u00B0C"));
		}

		if (dimmB1Temp.reading == 0) {
			formatedString.append(String.format(formatTemplate, "N/A", "DIMM B1 Temp", "N/A", "N/A", "N/A"));
		}
		else {
			formatedString.append(String.format(formatTemplate, dimmB1Temp.getStatusString(true), "DIMM B1 Temp",
				dimmB1Temp.getHumanReading(dimmB1Temp.reading) + "\u00B0C",
				dimmB1Temp.getHumanReadingWithSign(dimmB1Temp.min) + "\u00B0C", dimmB1Temp.getHumanReadingWithSign(dimmB1Temp.max) + "\u00B0C"));
		}

		// Voltage rows switch to getStatusString(false) and use unsigned getHumanReading for
		// reading, min and max, each with a volt suffix. The table lists VCORE before VDIMM and
		// 12VSB, which is not the parse order.
		if (vCCP.reading == 0) {
			formatedString.append(String.format(formatTemplate, "N/A", "VCORE", "N/A", "N/A", "N/A"));
		}
		else {
			formatedString.append(String.format(formatTemplate, vCCP.getStatusString(false) , "VCORE" ,
				vCCP.getHumanReading(vCCP.reading) + " V" , vCCP.getHumanReading(vCCP.min) + " V" , vCCP.getHumanReading(vCCP.max) + " V"));
		}

		if (vDDR.reading == 0) {
			formatedString.append(String.format(formatTemplate, "N/A", "VDIMM", "N/A", "N/A", "N/A"));
		}
		else {
			formatedString.append(String.format(formatTemplate, vDDR.getStatusString(false), "VDIMM" ,
				vDDR.getHumanReading(vDDR.reading) + " V" , vDDR.getHumanReading(vDDR.min) + " V" , vDDR.getHumanReading(vDDR.max) + " V"));
		}

		if (v12SB.reading == 0) {
			formatedString.append(String.format(formatTemplate, "N/A", "12VSB", "N/A", "N/A", "N/A"));
		}
		else {
			formatedString.append(String.format(formatTemplate, v12SB.getStatusString(false) , "12VSB" ,
				v12SB.getHumanReading(v12SB.reading) + " V" , v12SB.getHumanReading(v12SB.min) + " V" , v12SB.getHumanReading(v12SB.max) + " V"));
		}

		if (v3P3.reading == 0) {
			formatedString.append(String.format(formatTemplate, "N/A", "3.3VCC", "N/A", "N/A", "N/A"));
		}
		else {
			formatedString.append(String.format(formatTemplate, v3P3.getStatusString(false) , "3.3VCC" ,
				v3P3.getHumanReading(v3P3.reading) + " V" , v3P3.getHumanReading(v3P3.min) + " V" , v3P3.getHumanReading(v3P3.max) + " V"));
		}

		if (v5SB.reading == 0) {
			formatedString.append(String.format(formatTemplate, "N/A", "5VSB", "N/A", "N/A", "N/A"));
		}
		else {
			formatedString.append(String.format(formatTemplate, v5SB.getStatusString(false) , "5VSB" ,
				v5SB.getHumanReading(v5SB.reading) + " V" , v5SB.getHumanReading(v5SB.min) + " V" , v5SB.getHumanReading(v5SB.max) + " V"));
		}

		if (v3P3SB.reading == 0) {
			formatedString.append(String.format(formatTemplate, "N/A", "3V3SB", "N/A", "N/A", "N/A"));
		}
		else {
			formatedString.append(String.format(formatTemplate, v3P3SB.getStatusString(false) , "3V3SB" ,
				v3P3SB.getHumanReading(v3P3SB.reading) + " V" , v3P3SB.getHumanReading(v3P3SB.min) + " V" , v3P3SB.getHumanReading(v3P3SB.max) + " V"));
		}

		if (watchdog.reading == 0) {
			formatedString.append(String.format(formatTemplate, "N/A", "Watchdog", "N/A", "N/A", "N/A"));
		}
		else {
			// The watchdog status column is fixed at Normal; the reading column holds the text
			// from the inherited getWatchDogStatus, and there are no thresholds.
			formatedString.append(String.format(formatTemplate, "Normal", "Watchdog", this.getWatchDogStatus(watchdog.reading), "N/A", "N/A"));
		}

		if (pwr.reading == 0) {
			formatedString.append(String.format(formatTemplate, "N/A", "PW Consumption", "N/A", "N/A", "N/A"));
		}
		else {
			// Power shows only its reading, in watts, with a fixed Normal status and no
			// thresholds.
			formatedString.append(String.format(formatTemplate, "Normal", "PW Consumption",
				pwr.getHumanReading(pwr.reading) + " W", "N/A", "N/A"));
		}

		return formatedString.toString();
	}

	@Override
	public int getSensorDisplayNumber() {
		// A constant, independent of how many rows were rendered as N/A.
		return 14;
	}
}
