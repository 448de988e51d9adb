/*
 * Decodes a 22-record sensor buffer for another board layout and renders a subset of the records
 * as table rows. fromRaw passes the full buffer to the superclass, then gives each Sensor its own
 * consecutive 12-byte slice in field order. toFormatedString reads those fields in a different
 * order and emits rows for only 19 of them; pchTemp, reserve1 and reserved are decoded but not
 * displayed. Every row dereferences a sensor field, so fromRaw must run before toFormatedString.
 */
package com.velvera.ipmi.microblade;

import com.velvera.ipmi.ByteUtility;

public class SB_B1SD2 extends AbstractSBEntity {
	/**
	 * One field per 12-byte record, declared in the same order fromRaw reads them from the buffer.
	 */
	public Sensor cpuTemp;
	public Sensor pchTemp;
	public Sensor reserve1;
	public Sensor systemTemp;
	public Sensor peripheralTemp;
	public Sensor dimmA1Temp;
	public Sensor dimmA2Temp;
	public Sensor dimmB1Temp;
	public Sensor dimmB2Temp;
	public Sensor vCPU;
	public Sensor vDIMM;
	public Sensor v12;
	public Sensor v5CC;
	public Sensor v3P3;
	public Sensor vBAT;
	public Sensor v5SB;
	public Sensor v3P3SB;
	public Sensor p1v5;
	public Sensor p1v2;
	public Sensor p1v05;
	public Sensor reserved;
	public Sensor watchdog;

	@Override
	public void fromRaw(byte[] raw) {
		// The superclass receives the whole buffer, including all 22 sensor records, before any
		// slicing happens here.
		super.fromRaw(raw);

		// Record n starts at 12*n: vCPU (n=9) at 108, vBAT (n=14) at 168, watchdog (n=21) at 252,
		// so the layout spans 264 bytes.
		int index = 0;
		// Each call creates new Sensor objects, so a repeated fromRaw fully replaces the previous
		// readings rather than merging with them.
		this.cpuTemp = new Sensor();
		cpuTemp.fromRaw(ByteUtility.getBytes(raw, index, 12));
		index += 12;
		this.pchTemp = new Sensor();
		pchTemp.fromRaw(ByteUtility.getBytes(raw, index, 12));
		index += 12;
		// The reserved record is still parsed and index still advanced, which keeps every later
		// sensor at its offset; dropping this block without the increment would shift all
		// following records by 12 bytes.
		this.reserve1 = new Sensor();
		reserve1.fromRaw(ByteUtility.getBytes(raw, index, 12));
		index += 12;
		this.systemTemp = new Sensor();
		systemTemp.fromRaw(ByteUtility.getBytes(raw, index, 12));
		index += 12;
		this.peripheralTemp = new Sensor();
		peripheralTemp.fromRaw(ByteUtility.getBytes(raw, index, 12));
		index += 12;
		this.dimmA1Temp = new Sensor();
		dimmA1Temp.fromRaw(ByteUtility.getBytes(raw, index, 12));
		index += 12;
		this.dimmA2Temp = new Sensor();
		dimmA2Temp.fromRaw(ByteUtility.getBytes(raw, index, 12));
		index += 12;
		this.dimmB1Temp = new Sensor();
		dimmB1Temp.fromRaw(ByteUtility.getBytes(raw, index, 12));
		index += 12;
		this.dimmB2Temp = new Sensor();
		dimmB2Temp.fromRaw(ByteUtility.getBytes(raw, index, 12));
		index += 12;
		this.vCPU = new Sensor();
		vCPU.fromRaw(ByteUtility.getBytes(raw, index, 12));
		index += 12;
		this.vDIMM = new Sensor();
		vDIMM.fromRaw(ByteUtility.getBytes(raw, index, 12));
		index += 12;
		this.v12 = new Sensor();
		v12.fromRaw(ByteUtility.getBytes(raw, index, 12));
		index += 12;
		this.v5CC = new Sensor();
		v5CC.fromRaw(ByteUtility.getBytes(raw, index, 12));
		index += 12;
		this.v3P3 = new Sensor();
		v3P3.fromRaw(ByteUtility.getBytes(raw, index, 12));
		index += 12;
		this.vBAT = new Sensor();
		vBAT.fromRaw(ByteUtility.getBytes(raw, index, 12));
		index += 12;
		this.v5SB = new Sensor();
		v5SB.fromRaw(ByteUtility.getBytes(raw, index, 12));
		index += 12;
		this.v3P3SB = new Sensor();
		v3P3SB.fromRaw(ByteUtility.getBytes(raw, index, 12));
		index += 12;
		this.p1v5 = new Sensor();
		p1v5.fromRaw(ByteUtility.getBytes(raw, index, 12));
		index += 12;
		this.p1v2 = new Sensor();
		p1v2.fromRaw(ByteUtility.getBytes(raw, index, 12));
		index += 12;
		this.p1v05 = new Sensor();
		p1v05.fromRaw(ByteUtility.getBytes(raw, index, 12));
		index += 12;
		// Like reserve1, this record is parsed only as part of the layout; it keeps watchdog at
		// offset 252.
		this.reserved = new Sensor();
		reserved.fromRaw(ByteUtility.getBytes(raw, index, 12));
		index += 12;
		this.watchdog = new Sensor();
		watchdog.fromRaw(ByteUtility.getBytes(raw, index, 12));
		index += 12;
	}

	@Override
	public String toFormatedString() {
		// Each row is a String.format of the inherited formatTemplate with five arguments: status,
		// label, reading, min and max.
		StringBuffer formatedString = new StringBuffer();

		// A reading of exactly 0 is treated as no data and produces an all-N/A row; because the
		// test is on the raw reading field, a real zero value is shown as N/A too.
		if (cpuTemp.reading == 0) {
			formatedString.append(String.format(formatTemplate, "N/A", "CPU Temp", "N/A", "N/A", "N/A"));
		}
		else {
			// Temperature rows pass true to getStatusString and use getHumanReadingWithSign for
			// min and max, so the thresholds carry a sign while the current reading does not; all
			// three get a degree-Celsius suffix.
			formatedString.append(
				String.format(formatTemplate, cpuTemp.getStatusString(true), "CPU Temp",
					cpuTemp.getHumanReading(cpuTemp.reading) + "\u00B0C", cpuTemp.getHumanReadingWithSign(cpuTemp.min) + "\u00B0C",
					cpuTemp.getHumanReadingWithSign(cpuTemp.max) + "\u00B0C"));
		}

		if (systemTemp.reading == 0) {
			formatedString.append(String.format(formatTemplate, "N/A", "System Temp", "N/A", "N/A", "N/A"));
		}
		else {
			formatedString.append(String.format(formatTemplate, systemTemp.getStatusString(true), "System Temp",
				systemTemp.getHumanReading(systemTemp.reading) + "\u00B0C",
				systemTemp.getHumanReadingWithSign(systemTemp.min) + "\u00B0C", systemTemp.getHumanReadingWithSign(systemTemp.max) + "\u00B0C"));
		}

		if (peripheralTemp.reading == 0) {
			formatedString.append(String.format(formatTemplate, "N/A", "Peripheral Temp", "N/A", "N/A", "N/A"));
		}
		else {
			formatedString
				.append(String.format(formatTemplate, peripheralTemp.getStatusString(true), "Peripheral Temp",
					peripheralTemp.getHumanReading(peripheralTemp.reading) + "\u00B0C",
					peripheralTemp.getHumanReadingWithSign(peripheralTemp.min) + "\u00B0C", peripheralTemp.getHumanReadingWithSign(peripheralTemp.max) + "\u00B0C"));
		}

		if (dimmA1Temp.reading == 0) {
			formatedString.append(String.format(formatTemplate, "N/A", "DIMMA1 Temp", "N/A", "N/A", "N/A"));
		}
		else {
			formatedString.append(String.format(formatTemplate, dimmA1Temp.getStatusString(true), "DIMMA1 Temp",
				dimmA1Temp.getHumanReading(dimmA1Temp.reading) + "\u00B0C",
				dimmA1Temp.getHumanReadingWithSign(dimmA1Temp.min) + "\u00B0C", dimmA1Temp.getHumanReadingWithSign(dimmA1Temp.max) + "\u00B0C"));
		}

		if (dimmA2Temp.reading == 0) {
			formatedString.append(String.format(formatTemplate, "N/A", "DIMMA2 Temp", "N/A", "N/A", "N/A"));
		}
		else {
			formatedString.append(String.format(formatTemplate, dimmA2Temp.getStatusString(true), "DIMMA2 Temp",
				dimmA2Temp.getHumanReading(dimmA2Temp.reading) + "\u00B0C",
				dimmA2Temp.getHumanReadingWithSign(dimmA2Temp.min) + "\u00B0C", dimmA2Temp.getHumanReadingWithSign(dimmA2Temp.max) + "\u00B0C"));
		}

		if (dimmB1Temp.reading == 0) {
			formatedString.append(String.format(formatTemplate, "N/A", "DIMMB1 Temp", "N/A", "N/A", "N/A"));
		}
		else {
			formatedString.append(String.format(formatTemplate, dimmB1Temp.getStatusString(true), "DIMMB1 Temp",
				dimmB1Temp.getHumanReading(dimmB1Temp.reading) + "\u00B0C",
				dimmB1Temp.getHumanReadingWithSign(dimmB1Temp.min) + "\u00B0C", dimmB1Temp.getHumanReadingWithSign(dimmB1Temp.max) + "\u00B0C"));
		}

		if (dimmB2Temp.reading == 0) {
			formatedString.append(String.format(formatTemplate, "N/A", "DIMMB2 Temp", "N/A", "N/A", "N/A"));
		}
		else {
			formatedString.append(String.format(formatTemplate, dimmB2Temp.getStatusString(true), "DIMMB2 Temp",
				dimmB2Temp.getHumanReading(dimmB2Temp.reading) + "\u00B0C",
				dimmB2Temp.getHumanReadingWithSign(dimmB2Temp.min) + "\u00B0C", dimmB2Temp.getHumanReadingWithSign(dimmB2Temp.max) + "\u00B0C"));
		}

		// Voltage rows use getStatusString(false) and unsigned getHumanReading for reading, min
		// and max, each with a volt suffix.
		if (vCPU.reading == 0) {
			formatedString.append(String.format(formatTemplate, "N/A", "Vcpu", "N/A", "N/A", "N/A"));
		}
		else {
			formatedString.append(String.format(formatTemplate, vCPU.getStatusString(false) , "Vcpu" ,
				vCPU.getHumanReading(vCPU.reading) + " V" , vCPU.getHumanReading(vCPU.min) + " V" , vCPU.getHumanReading(vCPU.max) + " V"));
		}

		if (vDIMM.reading == 0) {
			formatedString.append(String.format(formatTemplate, "N/A", "VDIMM", "N/A", "N/A", "N/A"));
		}
		else {
			formatedString.append(String.format(formatTemplate, vDIMM.getStatusString(false), "VDIMM" ,
				vDIMM.getHumanReading(vDIMM.reading) + " V" , vDIMM.getHumanReading(vDIMM.min) + " V" , vDIMM.getHumanReading(vDIMM.max) + " V"));
		}

		if (v12.reading == 0) {
			formatedString.append(String.format(formatTemplate, "N/A", "12VSB", "N/A", "N/A", "N/A"));
		}
		else {
			formatedString.append(String.format(formatTemplate, v12.getStatusString(false) , "12VSB" ,
				v12.getHumanReading(v12.reading) + " V" , v12.getHumanReading(v12.min) + " V" , v12.getHumanReading(v12.max) + " V"));
		}

		if (v5CC.reading == 0) {
			formatedString.append(String.format(formatTemplate, "N/A", "5VCC", "N/A", "N/A", "N/A"));
		}
		else {
			formatedString.append(String.format(formatTemplate, v5CC.getStatusString(false) , "5VCC" ,
				v5CC.getHumanReading(v5CC.reading) + " V" , v5CC.getHumanReading(v5CC.min) + " V" , v5CC.getHumanReading(v5CC.max) + " V"));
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
			formatedString.append(String.format(formatTemplate, "N/A", "3.3VSB", "N/A", "N/A", "N/A"));
		}
		else {
			formatedString.append(String.format(formatTemplate, v3P3SB.getStatusString(false) , "3.3VSB" ,
				v3P3SB.getHumanReading(v3P3SB.reading) + " V" , v3P3SB.getHumanReading(v3P3SB.min) + " V" , v3P3SB.getHumanReading(v3P3SB.max) + " V"));
		}

		// The table shows p1v2, then p1v5, then p1v05, which reverses the p1v5/p1v2 parse order;
		// when reordering rows, keep each label paired with its own sensor.
		if (p1v2.reading == 0) {
			formatedString.append(String.format(formatTemplate, "N/A", "1.2V BMC", "N/A", "N/A", "N/A"));
		}
		else {
			formatedString.append(String.format(formatTemplate, p1v2.getStatusString(false) , "1.2V BMC" ,
				p1v2.getHumanReading(p1v2.reading) + " V" , p1v2.getHumanReading(p1v2.min) + " V" , p1v2.getHumanReading(p1v2.max) + " V"));
		}

		if (p1v5.reading == 0) {
			formatedString.append(String.format(formatTemplate, "N/A", "1.5V PCH", "N/A", "N/A", "N/A"));
		}
		else {
			formatedString.append(String.format(formatTemplate, p1v5.getStatusString(false) , "1.5V PCH" ,
				p1v5.getHumanReading(p1v5.reading) + " V" , p1v5.getHumanReading(p1v5.min) + " V" , p1v5.getHumanReading(p1v5.max) + " V"));
		}

		if (p1v05.reading == 0) {
			formatedString.append(String.format(formatTemplate, "N/A", "1.05V PCH", "N/A", "N/A", "N/A"));
		}
		else {
			formatedString.append(String.format(formatTemplate, p1v05.getStatusString(false) , "1.05V PCH" ,
				p1v05.getHumanReading(p1v05.reading) + " V" , p1v05.getHumanReading(p1v05.min) + " V" , p1v05.getHumanReading(p1v05.max) + " V"));
		}

		if (vBAT.reading == 0) {
			formatedString.append(String.format(formatTemplate, "N/A", "VBAT", "N/A", "N/A", "N/A"));
		}
		else {
			// The battery status is passed through only when getStatusString(false) contains
			// "Lower"; any other status text is shown as Normal. The max column is fixed at N/A,
			// so only the lower threshold is displayed, and getStatusString is called twice, once
			// for the test and once for the value.
			formatedString.append(String.format(formatTemplate, vBAT.getStatusString(false).contains("Lower") ? vBAT.getStatusString(false) : "Normal" , "VBAT" ,
				vBAT.getHumanReading(vBAT.reading) + " V" , vBAT.getHumanReading(vBAT.min) + " V" , "N/A"));
		}

		if (watchdog.reading == 0) {
			formatedString.append(String.format(formatTemplate, "N/A", "Watchdog", "N/A", "N/A", "N/A"));
		}
		else {
			// The watchdog status column is fixed at Normal; the reading column is the text from
			// the inherited getWatchDogStatus, with no thresholds.
			formatedString.append(String.format(formatTemplate, "Normal", "Watchdog", this.getWatchDogStatus(watchdog.reading), "N/A", "N/A"));
		}

		return formatedString.toString();
	}

	@Override
	public int getSensorDisplayNumber() {
		// Equals the 22 records fromRaw decodes, a larger number than the 19 rows toFormatedString
		// appends.
		return 22;
	}
}
