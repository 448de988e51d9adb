/*
 * Decodes one fixed block of sensor data into 62 named Sensor objects and renders them as a
 * five-column text table. fromRaw first hands the whole array to the superclass, then walks the
 * same array from offset 0 in 12-byte steps, giving each slot to its own new Sensor.
 * toFormatedString reads those fields back and prints one row per sensor, in a grouped order that
 * differs from the byte order. The public fields are the only state the two methods share, so
 * fromRaw must run before toFormatedString, or the first field access throws a
 * NullPointerException. getSensorDisplayNumber reports the 62 rows that table holds.
 */
package com.velvera.ipmi.microblade;

import com.velvera.ipmi.ByteUtility;

/**
 * The slot order and 12-byte slot width used by fromRaw, the row order and units used by
 * toFormatedString, and the count in getSensorDisplayNumber are all fixed in this class. Adding or
 * removing a sensor means changing all three together, or later slots are read from the wrong
 * bytes and the row count no longer matches.
 */
public class SB_B11DPE extends AbstractSBEntity {
	
	/**
	 * Every field is null until the first fromRaw call and is then replaced by a brand-new Sensor
	 * on each call. A reference a caller kept from an earlier call keeps that call's values rather
	 * than seeing the new ones.
	 */
	public Sensor cpu1Temp;
	public Sensor cpu2Temp;
	public Sensor pchTemp;
	public Sensor cpu1vrm1Temp;
	public Sensor cpu1vrm2Temp;
	public Sensor cpu2vrm1Temp;
	public Sensor cpu2vrm2Temp;
	/**
	 * The four VRM temperature fields starting here are filled from slots 7 to 10, which is bytes
	 * 84 to 131 of the input.
	 */
	public Sensor dimmABCvrmTemp;
	public Sensor dimmDEFvrmTemp;
	public Sensor dimmGHJvrmTemp;
	public Sensor dimmKLMvrmTemp;
	public Sensor system1Temp;
	public Sensor system2Temp;
	public Sensor lsiTemp;
	public Sensor inletTemp;
	public Sensor AOC_IBHTemp;
	/**
	 * The 24 DIMM temperature fields, twelve for P1 and twelve for P2, are filled from slots 16 to
	 * 39, which is bytes 192 to 479.
	 */
	public Sensor p1dimmA1Temp;
	public Sensor p1dimmA2Temp;
	public Sensor p1dimmB1Temp;
	public Sensor p1dimmB2Temp;
	public Sensor p1dimmC1Temp;
	public Sensor p1dimmC2Temp;
	public Sensor p1dimmD1Temp;
	public Sensor p1dimmD2Temp;
	public Sensor p1dimmE1Temp;
	public Sensor p1dimmE2Temp;
	public Sensor p1dimmF1Temp;
	public Sensor p1dimmF2Temp;
	public Sensor p2dimmA1Temp;
	public Sensor p2dimmA2Temp;
	public Sensor p2dimmB1Temp;
	public Sensor p2dimmB2Temp;
	public Sensor p2dimmC1Temp;
	public Sensor p2dimmC2Temp;
	public Sensor p2dimmD1Temp;
	public Sensor p2dimmD2Temp;
	public Sensor p2dimmE1Temp;
	public Sensor p2dimmE2Temp;
	public Sensor p2dimmF1Temp;
	public Sensor p2dimmF2Temp;
	/**
	 * The voltage fields v12 through p1v05 are filled from slots 40 to 54, which is bytes 480 to
	 * 659.
	 */
	public Sensor v12;
	public Sensor v5;
	public Sensor v3P3;
	public Sensor vBAT;
	public Sensor vCPU1;
	public Sensor vDIMMABC;
	public Sensor vCPU2;
	public Sensor vDIMMDEF;
	public Sensor v5SB;
	public Sensor v3P3SB;
	public Sensor vDIMMGHJ;
	public Sensor vDIMMKLM;
	public Sensor p1v8;
	public Sensor pvnn;
	public Sensor p1v05;
	/**
	 * The remaining fields come from slots 55 to 61, bytes 660 to 743. They are one temperature,
	 * then the watchdog and power entries, then four more temperatures.
	 */
	public Sensor AOC_OPHTemp;
	/**
	 * watchdog and pwr are decoded exactly like the temperature and voltage sensors. Only
	 * toFormatedString treats them differently, showing a status text or a wattage with no min or
	 * max.
	 */
	public Sensor watchdog;
	public Sensor pwr;
	public Sensor AOM_B_4MTemp;
	public Sensor AOC_B25GTemp;
	public Sensor nvme1_SSDTemp;
	public Sensor storageTemp;
	
	
	@Override
	public void fromRaw(byte[] raw){
		// The superclass receives the whole array, not a sub-range. The slicing below keeps its
		// own index starting at 0, so it skips no bytes on the superclass's account.
		super.fromRaw(raw);
		// index is the running byte offset, and slot k begins at 12 × k. The 62 slots therefore
		// read bytes 0 through 743. For example, slot 61 starts at 61 × 12 = 732 and ends at 743.
		int index = 0;
		
		// 0 CPU1 Temp 12
		cpu1Temp = new Sensor();
		// Slot 0 is bytes 0 to 11. getBytes is asked for a 12-byte slice at the current offset,
		// and the new Sensor decodes only that slice.
		cpu1Temp.fromRaw(ByteUtility.getBytes(raw, index, 12));
		// Advancing by exactly 12 after every slot keeps each later slot aligned. A different step
		// anywhere would shift every following sensor onto the wrong bytes.
		index += 12;
		
		// 1 CPU2 Temp 12
		cpu2Temp = new Sensor();
		// Slot 1 covers bytes 12 to 23.
		cpu2Temp.fromRaw(ByteUtility.getBytes(raw, index, 12));
		index += 12;
		
		// 2 PCH Temp 12
		pchTemp = new Sensor();
		// Slot 2 covers bytes 24 to 35.
		pchTemp.fromRaw(ByteUtility.getBytes(raw, index, 12));
		index += 12;
		
		// 3 CPU1 VRM1 Temp 12
		cpu1vrm1Temp = new Sensor();
		// Slot 3 covers bytes 36 to 47, the first of four VRM temperatures read back to back.
		cpu1vrm1Temp.fromRaw(ByteUtility.getBytes(raw, index, 12));
		index += 12;

		// 4 CPU1 VRM2 Temp 12
		cpu1vrm2Temp = new Sensor();
		cpu1vrm2Temp.fromRaw(ByteUtility.getBytes(raw, index, 12));
		index += 12;
		
		// 5 CPU2 VRM1 Temp 12
		cpu2vrm1Temp = new Sensor();
		cpu2vrm1Temp.fromRaw(ByteUtility.getBytes(raw, index, 12));
		index += 12;

		// 6 CPU2 VRM2 Temp 12
		cpu2vrm2Temp = new Sensor();
		cpu2vrm2Temp.fromRaw(ByteUtility.getBytes(raw, index, 12));
		index += 12;
		
		// 7 DIMMABC VRM Temp 12
		dimmABCvrmTemp = new Sensor();
		// Slot 7 covers bytes 84 to 95, the first of the four memory VRM temperatures.
		dimmABCvrmTemp.fromRaw(ByteUtility.getBytes(raw, index, 12));
		index += 12;
		
		// 8 DIMMDEF VRM Temp 12
		dimmDEFvrmTemp = new Sensor();
		dimmDEFvrmTemp.fromRaw(ByteUtility.getBytes(raw, index, 12));
		index += 12;
		
		// 9 DIMMGHJ VRM Temp 12
		dimmGHJvrmTemp = new Sensor();
		dimmGHJvrmTemp.fromRaw(ByteUtility.getBytes(raw, index, 12));
		index += 12;
		
		// 10 DIMMKLM VRM Temp 12
		dimmKLMvrmTemp = new Sensor();
		dimmKLMvrmTemp.fromRaw(ByteUtility.getBytes(raw, index, 12));
		index += 12;
		
		// 11 System Temp 12
		system1Temp = new Sensor();
		// Slot 11 covers bytes 132 to 143.
		system1Temp.fromRaw(ByteUtility.getBytes(raw, index, 12));
		index += 12;
		
		// 12 Peripheral Temp 12
		system2Temp = new Sensor();
		// Slot 12, bytes 144 to 155, lands in system2Temp. The table shows this field under the
		// label Peripheral Temp.
		system2Temp.fromRaw(ByteUtility.getBytes(raw, index, 12));
		index += 12;
		
		// 13 AOC-LSI Temp 12
		lsiTemp = new Sensor();
		// Slot 13, bytes 156 to 167, lands in lsiTemp. The table prints it later, with the other
		// add-on temperatures, not after slot 12.
		lsiTemp.fromRaw(ByteUtility.getBytes(raw, index, 12));
		index += 12;
		
		// 14 Inlet Temp 12
		inletTemp = new Sensor();
		// Slot 14 covers bytes 168 to 179.
		inletTemp.fromRaw(ByteUtility.getBytes(raw, index, 12));
		index += 12;
		
		// 15 AOC-IBH Temp 12
		AOC_IBHTemp = new Sensor();
		// Slot 15 covers bytes 180 to 191.
		AOC_IBHTemp.fromRaw(ByteUtility.getBytes(raw, index, 12));
		index += 12;
		
		// 16 P1-DIMMA1 Temp 12
		p1dimmA1Temp = new Sensor();
		// Slot 16 covers bytes 192 to 203, the first of the twelve P1 DIMM temperatures.
		p1dimmA1Temp.fromRaw(ByteUtility.getBytes(raw, index, 12));
		index += 12;
		
		// 17 P1-DIMMA2 Temp 12
		p1dimmA2Temp = new Sensor();
		p1dimmA2Temp.fromRaw(ByteUtility.getBytes(raw, index, 12));
		index += 12;
		
		// 18 P1-DIMMB1 Temp 12
		p1dimmB1Temp = new Sensor();
		p1dimmB1Temp.fromRaw(ByteUtility.getBytes(raw, index, 12));
		index += 12;
		
		// 19 P1-DIMMB2 Temp 12
		p1dimmB2Temp = new Sensor();
		p1dimmB2Temp.fromRaw(ByteUtility.getBytes(raw, index, 12));
		index += 12;
		
		// 20 P1-DIMMC1 Temp 12
		p1dimmC1Temp = new Sensor();
		p1dimmC1Temp.fromRaw(ByteUtility.getBytes(raw, index, 12));
		index += 12;

		// 21 P1-DIMMC2 Temp 12
		p1dimmC2Temp = new Sensor();
		p1dimmC2Temp.fromRaw(ByteUtility.getBytes(raw, index, 12));
		index += 12;
		
		// 22 P1-DIMMD1 Temp 12
		p1dimmD1Temp = new Sensor();
		p1dimmD1Temp.fromRaw(ByteUtility.getBytes(raw, index, 12));
		index += 12;

		// 23 P1-DIMMD2 Temp 12
		p1dimmD2Temp = new Sensor();
		p1dimmD2Temp.fromRaw(ByteUtility.getBytes(raw, index, 12));
		index += 12;
		
		// 24 P1-DIMME1 Temp 12
		p1dimmE1Temp = new Sensor();
		// Slot 24 covers bytes 288 to 299.
		p1dimmE1Temp.fromRaw(ByteUtility.getBytes(raw, index, 12));
		index += 12;

		// 25 P1-DIMME2 Temp 12
		p1dimmE2Temp = new Sensor();
		p1dimmE2Temp.fromRaw(ByteUtility.getBytes(raw, index, 12));
		index += 12;
		
		// 26 P1-DIMMF1 Temp 12
		p1dimmF1Temp = new Sensor();
		p1dimmF1Temp.fromRaw(ByteUtility.getBytes(raw, index, 12));
		index += 12;

		// 27 P1-DIMMF2 Temp 12
		p1dimmF2Temp = new Sensor();
		p1dimmF2Temp.fromRaw(ByteUtility.getBytes(raw, index, 12));
		index += 12;
		
		// 28 P2-DIMMA1 Temp 12
		p2dimmA1Temp = new Sensor();
		// Slot 28 covers bytes 336 to 347, the first of the twelve P2 DIMM temperatures.
		p2dimmA1Temp.fromRaw(ByteUtility.getBytes(raw, index, 12));
		index += 12;
		
		// 29 P2-DIMMA2 Temp 12
		p2dimmA2Temp = new Sensor();
		p2dimmA2Temp.fromRaw(ByteUtility.getBytes(raw, index, 12));
		index += 12;
		
		// 30 P2-DIMMB1 Temp 12
		p2dimmB1Temp = new Sensor();
		p2dimmB1Temp.fromRaw(ByteUtility.getBytes(raw, index, 12));
		index += 12;
		
		// 31 P2-DIMMB2 Temp 12
		p2dimmB2Temp = new Sensor();
		p2dimmB2Temp.fromRaw(ByteUtility.getBytes(raw, index, 12));
		index += 12;
		
		// 32 P2-DIMMC1 Temp 12
		p2dimmC1Temp = new Sensor();
		p2dimmC1Temp.fromRaw(ByteUtility.getBytes(raw, index, 12));
		index += 12;

		// 33 P2-DIMMC2 Temp 12
		p2dimmC2Temp = new Sensor();
		p2dimmC2Temp.fromRaw(ByteUtility.getBytes(raw, index, 12));
		index += 12;
		
		// 34 P2-DIMMD1 Temp 12
		p2dimmD1Temp = new Sensor();
		p2dimmD1Temp.fromRaw(ByteUtility.getBytes(raw, index, 12));
		index += 12;

		// 35 P2-DIMMD2 Temp 12
		p2dimmD2Temp = new Sensor();
		// Slot 35 covers bytes 420 to 431.
		p2dimmD2Temp.fromRaw(ByteUtility.getBytes(raw, index, 12));
		index += 12;
		
		// 36 P2-DIMME1 Temp 12
		p2dimmE1Temp = new Sensor();
		p2dimmE1Temp.fromRaw(ByteUtility.getBytes(raw, index, 12));
		index += 12;

		// 37 P2-DIMME2 Temp 12
		p2dimmE2Temp = new Sensor();
		p2dimmE2Temp.fromRaw(ByteUtility.getBytes(raw, index, 12));
		index += 12;
		
		// 38 P2-DIMMF1 Temp 12
		p2dimmF1Temp = new Sensor();
		p2dimmF1Temp.fromRaw(ByteUtility.getBytes(raw, index, 12));
		index += 12;

		// 39 P2-DIMMF2 Temp 12
		p2dimmF2Temp = new Sensor();
		// Slot 39 covers bytes 468 to 479, the last DIMM temperature.
		p2dimmF2Temp.fromRaw(ByteUtility.getBytes(raw, index, 12));
		index += 12;

		// 40 12V 12
		v12 = new Sensor();
		// Slot 40 covers bytes 480 to 491, the first of the voltage slots.
		v12.fromRaw(ByteUtility.getBytes(raw, index, 12));
		index += 12;
		
		// 41 5V 12
		v5 = new Sensor();
		v5.fromRaw(ByteUtility.getBytes(raw, index, 12));
		index += 12;
		
		// 42 3.3VCC 12
		v3P3 = new Sensor();
		v3P3.fromRaw(ByteUtility.getBytes(raw, index, 12));
		index += 12;
		
		// 43 VBAT 12
		vBAT = new Sensor();
		// Slot 43 covers bytes 516 to 527. The table uses this sensor's reading only to test for
		// zero and its status text, never its number.
		vBAT.fromRaw(ByteUtility.getBytes(raw, index, 12));
		index += 12;
		
		// 44 Vcpu1 12
		vCPU1 = new Sensor();
		vCPU1.fromRaw(ByteUtility.getBytes(raw, index, 12));
		index += 12;
		
		// 45 VDIMMABC 12
		vDIMMABC = new Sensor();
		vDIMMABC.fromRaw(ByteUtility.getBytes(raw, index, 12));
		index += 12;
		
		// 46 Vcpu2 12
		vCPU2 = new Sensor();
		vCPU2.fromRaw(ByteUtility.getBytes(raw, index, 12));
		index += 12;
		
		// 47 VDIMMDEF 12
		vDIMMDEF = new Sensor();
		vDIMMDEF.fromRaw(ByteUtility.getBytes(raw, index, 12));
		index += 12;
		
		// 48 5VSB 12
		v5SB = new Sensor();
		// Slot 48 covers bytes 576 to 587.
		v5SB.fromRaw(ByteUtility.getBytes(raw, index, 12));
		index += 12;
		
		// 49 3.3VSB 12
		v3P3SB = new Sensor();
		v3P3SB.fromRaw(ByteUtility.getBytes(raw, index, 12));
		index += 12;
		
		// 50 VDIMMGHJ 12
		vDIMMGHJ = new Sensor();
		vDIMMGHJ.fromRaw(ByteUtility.getBytes(raw, index, 12));
		index += 12;

		// 51 VDIMMKLM 12
		vDIMMKLM = new Sensor();
		vDIMMKLM.fromRaw(ByteUtility.getBytes(raw, index, 12));
		index += 12;
		
		// 52 1.8V PCH 12
		p1v8 = new Sensor();
		// Slot 52 covers bytes 624 to 635.
		p1v8.fromRaw(ByteUtility.getBytes(raw, index, 12));
		index += 12;
		
		// 53 VNN PCH 12
		pvnn = new Sensor();
		pvnn.fromRaw(ByteUtility.getBytes(raw, index, 12));
		index += 12;
		
		// 54 1.05V PCH 12
		p1v05 = new Sensor();
		p1v05.fromRaw(ByteUtility.getBytes(raw, index, 12));
		index += 12;
		
		// 55 AOC-OPH Temp 12
		AOC_OPHTemp = new Sensor();
		// Slot 55 covers bytes 660 to 671.
		AOC_OPHTemp.fromRaw(ByteUtility.getBytes(raw, index, 12));
		index += 12;
		
		// 56 Watch Dog 12
		watchdog = new Sensor();
		// Slot 56 covers bytes 672 to 683.
		watchdog.fromRaw(ByteUtility.getBytes(raw, index, 12));
		index += 12;
		
		// 57 PW Consumption 12
		pwr = new Sensor();
		// Slot 57 covers bytes 684 to 695.
		pwr.fromRaw(ByteUtility.getBytes(raw, index, 12));
		index += 12;
		
		// 58 AOM-B-4M Temp 12
		AOM_B_4MTemp = new Sensor();
		AOM_B_4MTemp.fromRaw(ByteUtility.getBytes(raw, index, 12));
		index += 12;
		
		// 59 AOC-B25G Temp 12
		AOC_B25GTemp = new Sensor();
		// Slot 59 covers bytes 708 to 719.
		AOC_B25GTemp.fromRaw(ByteUtility.getBytes(raw, index, 12));
		index += 12;

		//60 NVMe1_SSDTemp
		nvme1_SSDTemp = new Sensor();
		// Slot 60 covers bytes 720 to 731.
		nvme1_SSDTemp.fromRaw(ByteUtility.getBytes(raw, index, 12));
		index += 12;
		
		//61 Storage Temp
		storageTemp = new Sensor();
		// Slot 61 covers bytes 732 to 743, the last bytes this method reads.
		storageTemp.fromRaw(ByteUtility.getBytes(raw, index, 12));
		index += 12;
		
	 }

	/**
	 * The table is built one row per sensor. A sensor whose raw reading is 0 gets an all-N/A row;
	 * otherwise its status and values come from the Sensor helpers with a unit suffix.
	 * Temperatures use the signed helper for min and max, voltages use the plain one, and the
	 * VBAT, watchdog and power rows each have their own shape.
	 */
	@Override
	public String toFormatedString(){
		// There are five left-justified columns: status, label, reading, min and max. Each row
		// begins with a space and ends with a space before the newline. Widths are minimums, so a
		// shorter value is padded: N/A in the reading column becomes N/A plus nine spaces.
		String formatTemplate = " %-15s | %-15s | %-12s | %-7s | %-7s \n";
		
		// Rows are appended in display order to this local buffer, which is returned as one string
		// at the end.
		StringBuffer formatedString = new StringBuffer();
		
		// 0 CPU1 Temp
		if (cpu1Temp.reading == 0) {
			// Only the reading is tested. A raw reading of exactly 0 makes the status and all
			// three value columns N/A, so a sensor that reads 0 is shown the same way as one with
			// no data.
			formatedString.append(String.format(formatTemplate, "N/A",
					"CPU1 Temp", "N/A", "N/A", "N/A"));
		} else {
			
			// getStatusString(true) gives the temperature form of the status. The reading goes
			// through getHumanReading, while min and max go through getHumanReadingWithSign, and
			// each gets the degree-Celsius suffix. Min and max are printed even when they are 0,
			// since only the reading decides the N/A path.
			formatedString.append(String.format(formatTemplate, cpu1Temp
					.getStatusString(true),
					"CPU1 Temp", cpu1Temp
							.getHumanReading(cpu1Temp.reading)
							+ "\u00b0C", cpu1Temp
							.getHumanReadingWithSign(cpu1Temp.min)
							+ "\u00b0C", cpu1Temp
							.getHumanReadingWithSign(cpu1Temp.max)
							+ "\u00b0C"));
		}
		
		// 1 CPU2 Temp
		if (cpu2Temp.reading == 0) {
			formatedString.append(String.format(formatTemplate, "N/A",
					"CPU2 Temp", "N/A", "N/A", "N/A"));
		} else {
			
			// Every temperature block below repeats this shape with only the field and label
			// changed. A change to the column layout or units has to be made in each block.
			formatedString.append(String.format(formatTemplate, cpu2Temp
					.getStatusString(true),
					"CPU2 Temp", cpu2Temp
							.getHumanReading(cpu2Temp.reading)
							+ "\u00b0C", cpu2Temp
							.getHumanReadingWithSign(cpu2Temp.min)
							+ "\u00b0C", cpu2Temp
							.getHumanReadingWithSign(cpu2Temp.max)
							+ "\u00b0C"));
		}
		
		// 2 PCH Temp
		if (pchTemp.reading == 0) {
			formatedString.append(String.format(formatTemplate, "N/A",
					"PCH Temp", "N/A", "N/A", "N/A"));
		} else {
			
			formatedString.append(String.format(formatTemplate, pchTemp
					.getStatusString(true),
					"PCH Temp", pchTemp
							.getHumanReading(pchTemp.reading)
							+ "\u00b0C", pchTemp
							.getHumanReadingWithSign(pchTemp.min)
							+ "\u00b0C", pchTemp
							.getHumanReadingWithSign(pchTemp.max)
							+ "\u00b0C"));
		}
		
		// 3 CPU1 VRM1 Temp
		if (cpu1vrm1Temp.reading == 0) {
			formatedString.append(String.format(formatTemplate, "N/A",
					"CPU1 VRM1 Temp", "N/A", "N/A", "N/A"));
		} else {
			
			formatedString.append(String.format(formatTemplate, cpu1vrm1Temp
					.getStatusString(true),
					"CPU1 VRM1 Temp", cpu1vrm1Temp
							.getHumanReading(cpu1vrm1Temp.reading)
							+ "\u00b0C", cpu1vrm1Temp
							.getHumanReadingWithSign(cpu1vrm1Temp.min)
							+ "\u00b0C", cpu1vrm1Temp
							.getHumanReadingWithSign(cpu1vrm1Temp.max)
							+ "\u00b0C"));
		}
		
		// 4 CPU1 VRM2 Temp
		if (cpu1vrm2Temp.reading == 0) {
			formatedString.append(String.format(formatTemplate, "N/A",
					"CPU1 VRM2 Temp", "N/A", "N/A", "N/A"));
		} else {
			
			formatedString.append(String.format(formatTemplate, cpu1vrm2Temp
					.getStatusString(true),
					"CPU1 VRM2 Temp", cpu1vrm2Temp
							.getHumanReading(cpu1vrm2Temp.reading)
							+ "\u00b0C", cpu1vrm2Temp
							.getHumanReadingWithSign(cpu1vrm2Temp.min)
							+ "\u00b0C", cpu1vrm2Temp
							.getHumanReadingWithSign(cpu1vrm2Temp.max)
							+ "\u00b0C"));
		}
		
		// 5 CPU2 VRM1 Temp
		if (cpu2vrm1Temp.reading == 0) {
			formatedString.append(String.format(formatTemplate, "N/A",
					"CPU2 VRM1 Temp", "N/A", "N/A", "N/A"));
		} else {
			
			formatedString.append(String.format(formatTemplate, cpu2vrm1Temp
					.getStatusString(true),
					"CPU2 VRM1 Temp", cpu2vrm1Temp
							.getHumanReading(cpu2vrm1Temp.reading)
							+ "\u00b0C", cpu2vrm1Temp
							.getHumanReadingWithSign(cpu2vrm1Temp.min)
							+ "\u00b0C", cpu2vrm1Temp
							.getHumanReadingWithSign(cpu2vrm1Temp.max)
							+ "\u00b0C"));
		}
		
		// 6 CPU2 VRM2 Temp
		if (cpu2vrm2Temp.reading == 0) {
			formatedString.append(String.format(formatTemplate, "N/A",
					"CPU2 VRM2 Temp", "N/A", "N/A", "N/A"));
		} else {
			
			formatedString.append(String.format(formatTemplate, cpu2vrm2Temp
					.getStatusString(true),
					"CPU2 VRM2 Temp", cpu2vrm2Temp
							.getHumanReading(cpu2vrm2Temp.reading)
							+ "\u00b0C", cpu2vrm2Temp
							.getHumanReadingWithSign(cpu2vrm2Temp.min)
							+ "\u00b0C", cpu2vrm2Temp
							.getHumanReadingWithSign(cpu2vrm2Temp.max)
							+ "\u00b0C"));
		}
		
		// 7 DIMMABC VRM Temp
		if (dimmABCvrmTemp.reading == 0) {
			// DIMMABC VRM Temp is 16 characters, one over the 15-wide label column. The label is
			// not cut, so this row's later columns sit one place further right, in both the N/A
			// form and the value form below.
			formatedString.append(String.format(formatTemplate, "N/A",
					"DIMMABC VRM Temp", "N/A", "N/A", "N/A"));
		} else {
			
			formatedString.append(String.format(formatTemplate, dimmABCvrmTemp
					.getStatusString(true),
					"DIMMABC VRM Temp", dimmABCvrmTemp
							.getHumanReading(dimmABCvrmTemp.reading)
							+ "\u00b0C", dimmABCvrmTemp
							.getHumanReadingWithSign(dimmABCvrmTemp.min)
							+ "\u00b0C", dimmABCvrmTemp
							.getHumanReadingWithSign(dimmABCvrmTemp.max)
							+ "\u00b0C"));
		}
		
		// 8 DIMMDEF VRM Temp
		if (dimmDEFvrmTemp.reading == 0) {
			formatedString.append(String.format(formatTemplate, "N/A",
					"DIMMDEF VRM Temp", "N/A", "N/A", "N/A"));
		} else {
			
			formatedString.append(String.format(formatTemplate, dimmDEFvrmTemp
					.getStatusString(true),
					"DIMMDEF VRM Temp", dimmDEFvrmTemp
							.getHumanReading(dimmDEFvrmTemp.reading)
							+ "\u00b0C", dimmDEFvrmTemp
							.getHumanReadingWithSign(dimmDEFvrmTemp.min)
							+ "\u00b0C", dimmDEFvrmTemp
							.getHumanReadingWithSign(dimmDEFvrmTemp.max)
							+ "\u00b0C"));
		}
		
		// 9 DIMMGHJ VRM Temp
		if (dimmGHJvrmTemp.reading == 0) {
			formatedString.append(String.format(formatTemplate, "N/A",
					"DIMMGHJ VRM Temp", "N/A", "N/A", "N/A"));
		} else {
			
			formatedString.append(String.format(formatTemplate, dimmGHJvrmTemp
					.getStatusString(true),
					"DIMMGHJ VRM Temp", dimmGHJvrmTemp
							.getHumanReading(dimmGHJvrmTemp.reading)
							+ "\u00b0C", dimmGHJvrmTemp
							.getHumanReadingWithSign(dimmGHJvrmTemp.min)
							+ "\u00b0C", dimmGHJvrmTemp
							.getHumanReadingWithSign(dimmGHJvrmTemp.max)
							+ "\u00b0C"));
		}
		
		// 10 DIMMKLM VRM Temp
		if (dimmKLMvrmTemp.reading == 0) {
			formatedString.append(String.format(formatTemplate, "N/A",
					"DIMMKLM VRM Temp", "N/A", "N/A", "N/A"));
		} else {
			
			formatedString.append(String.format(formatTemplate, dimmKLMvrmTemp
					.getStatusString(true),
					"DIMMKLM VRM Temp", dimmKLMvrmTemp
							.getHumanReading(dimmKLMvrmTemp.reading)
							+ "\u00b0C", dimmKLMvrmTemp
							.getHumanReadingWithSign(dimmKLMvrmTemp.min)
							+ "\u00b0C", dimmKLMvrmTemp
							.getHumanReadingWithSign(dimmKLMvrmTemp.max)
							+ "\u00b0C"));
		}
		
		// 11 System Temp
		if (system1Temp.reading == 0) {
			formatedString.append(String.format(formatTemplate, "N/A",
					"System Temp", "N/A", "N/A", "N/A"));
		} else {
			
			formatedString.append(String.format(formatTemplate, system1Temp
					.getStatusString(true),
					"System Temp", system1Temp
							.getHumanReading(system1Temp.reading)
							+ "\u00b0C", system1Temp
							.getHumanReadingWithSign(system1Temp.min)
							+ "\u00b0C", system1Temp
							.getHumanReadingWithSign(system1Temp.max)
							+ "\u00b0C"));
		}
		
		// 12 Peripheral Temp
		if (system2Temp.reading == 0) {
			formatedString.append(String.format(formatTemplate, "N/A",
					"Peripheral Temp", "N/A", "N/A", "N/A"));
		} else {
			
			// The label printed here is Peripheral Temp, taken from this literal, even though the
			// field is system2Temp.
			formatedString.append(String.format(formatTemplate, system2Temp
					.getStatusString(true),
					"Peripheral Temp", system2Temp
							.getHumanReading(system2Temp.reading)
							+ "\u00b0C", system2Temp
							.getHumanReadingWithSign(system2Temp.min)
							+ "\u00b0C", system2Temp
							.getHumanReadingWithSign(system2Temp.max)
							+ "\u00b0C"));
		}
		
		// 14 Inlet Temp
		if (inletTemp.reading == 0) {
			// Slot 13 is not printed at this point, so Inlet Temp, slot 14, follows Peripheral
			// Temp directly.
			formatedString.append(String.format(formatTemplate, "N/A",
					"Inlet Temp", "N/A", "N/A", "N/A"));
		} else {
			
			formatedString.append(String.format(formatTemplate, inletTemp
					.getStatusString(true),
					"Inlet Temp", inletTemp
							.getHumanReading(inletTemp.reading)
							+ "\u00b0C", inletTemp
							.getHumanReadingWithSign(inletTemp.min)
							+ "\u00b0C", inletTemp
							.getHumanReadingWithSign(inletTemp.max)
							+ "\u00b0C"));
		}
		
		//59 AOC-B25G Temp
		if (AOC_B25GTemp.reading == 0) {
			// Slot 59 is printed right after the inlet row and ahead of slots 15, 55, 13 and 58,
			// so the add-on temperatures appear as one group. The table order is set only by the
			// order of these blocks, not by byte order.
			formatedString.append(String.format(formatTemplate, "N/A",
					"AOC-B25G Temp", "N/A", "N/A", "N/A"));
		} else {
			
			formatedString.append(String.format(formatTemplate, AOC_B25GTemp
					.getStatusString(true),
					"AOC-B25G Temp", AOC_B25GTemp
							.getHumanReading(AOC_B25GTemp.reading)
							+ "\u00b0C", AOC_B25GTemp
							.getHumanReadingWithSign(AOC_B25GTemp.min)
							+ "\u00b0C", AOC_B25GTemp
							.getHumanReadingWithSign(AOC_B25GTemp.max)
							+ "\u00b0C"));
		}
		
		// 15 AOC-IBH Temp
		if (AOC_IBHTemp.reading == 0) {
			formatedString.append(String.format(formatTemplate, "N/A",
					"AOC-IBH Temp", "N/A", "N/A", "N/A"));
		} else {
			
			formatedString.append(String.format(formatTemplate, AOC_IBHTemp
					.getStatusString(true),
					"AOC-IBH Temp", AOC_IBHTemp
							.getHumanReading(AOC_IBHTemp.reading)
							+ "\u00b0C", AOC_IBHTemp
							.getHumanReadingWithSign(AOC_IBHTemp.min)
							+ "\u00b0C", AOC_IBHTemp
							.getHumanReadingWithSign(AOC_IBHTemp.max)
							+ "\u00b0C"));
		}
		
		// 55 AOC-OPH Temp
		if (AOC_OPHTemp.reading == 0) {
			formatedString.append(String.format(formatTemplate, "N/A",
					"AOC-OPH Temp", "N/A", "N/A", "N/A"));
		} else {
			
			formatedString.append(String.format(formatTemplate, AOC_OPHTemp
					.getStatusString(true),
					"AOC-OPH Temp", AOC_OPHTemp
							.getHumanReading(AOC_OPHTemp.reading)
							+ "\u00b0C", AOC_OPHTemp
							.getHumanReadingWithSign(AOC_OPHTemp.min)
							+ "\u00b0C", AOC_OPHTemp
							.getHumanReadingWithSign(AOC_OPHTemp.max)
							+ "\u00b0C"));
		}
		
		// 13 AOC-LSI Temp
		if (lsiTemp.reading == 0) {
			// lsiTemp, decoded from slot 13, is printed here inside the add-on group.
			formatedString.append(String.format(formatTemplate, "N/A",
					"AOC-LSI Temp", "N/A", "N/A", "N/A"));
		} else {
			
			formatedString.append(String.format(formatTemplate, lsiTemp
					.getStatusString(true),
					"AOC-LSI Temp", lsiTemp
							.getHumanReading(lsiTemp.reading)
							+ "\u00b0C", lsiTemp
							.getHumanReadingWithSign(lsiTemp.min)
							+ "\u00b0C", lsiTemp
							.getHumanReadingWithSign(lsiTemp.max)
							+ "\u00b0C"));
		}
		
		// 58 AOM-B-4M Temp
		if (AOM_B_4MTemp.reading == 0) {
			formatedString.append(String.format(formatTemplate, "N/A",
					"AOM-B-4M Temp", "N/A", "N/A", "N/A"));
		} else {
			
			formatedString.append(String.format(formatTemplate, AOM_B_4MTemp
					.getStatusString(true),
					"AOM-B-4M Temp", AOM_B_4MTemp
							.getHumanReading(AOM_B_4MTemp.reading)
							+ "\u00b0C", AOM_B_4MTemp
							.getHumanReadingWithSign(AOM_B_4MTemp.min)
							+ "\u00b0C", AOM_B_4MTemp
							.getHumanReadingWithSign(AOM_B_4MTemp.max)
							+ "\u00b0C"));
		}
		
		// 16 P1-DIMMA1 Temp
		if (p1dimmA1Temp.reading == 0) {
			// The 24 DIMM rows follow in slot order 16 to 39, with all twelve P1 rows before the
			// P2 rows.
			formatedString.append(String.format(formatTemplate, "N/A",
					"P1-DIMMA1 Temp", "N/A", "N/A", "N/A"));
		} else {
			
			formatedString.append(String.format(formatTemplate, p1dimmA1Temp
					.getStatusString(true),
					"P1-DIMMA1 Temp", p1dimmA1Temp
							.getHumanReading(p1dimmA1Temp.reading)
							+ "\u00b0C", p1dimmA1Temp
							.getHumanReadingWithSign(p1dimmA1Temp.min)
							+ "\u00b0C", p1dimmA1Temp
							.getHumanReadingWithSign(p1dimmA1Temp.max)
							+ "\u00b0C"));
		}
		
		// 17 P1-DIMMA2 Temp
		if (p1dimmA2Temp.reading == 0) {
			formatedString.append(String.format(formatTemplate, "N/A",
					"P1-DIMMA2 Temp", "N/A", "N/A", "N/A"));
		} else {
			
			formatedString.append(String.format(formatTemplate, p1dimmA2Temp
					.getStatusString(true),
					"P1-DIMMA2 Temp", p1dimmA2Temp
							.getHumanReading(p1dimmA2Temp.reading)
							+ "\u00b0C", p1dimmA2Temp
							.getHumanReadingWithSign(p1dimmA2Temp.min)
							+ "\u00b0C", p1dimmA2Temp
							.getHumanReadingWithSign(p1dimmA2Temp.max)
							+ "\u00b0C"));
		}
		
		// 18 P1-DIMMB1 Temp
		if (p1dimmB1Temp.reading == 0) {
			formatedString.append(String.format(formatTemplate, "N/A",
					"P1-DIMMB1 Temp", "N/A", "N/A", "N/A"));
		} else {
			
			formatedString.append(String.format(formatTemplate, p1dimmB1Temp
					.getStatusString(true),
					"P1-DIMMB1 Temp", p1dimmB1Temp
							.getHumanReading(p1dimmB1Temp.reading)
							+ "\u00b0C", p1dimmB1Temp
							.getHumanReadingWithSign(p1dimmB1Temp.min)
							+ "\u00b0C", p1dimmB1Temp
							.getHumanReadingWithSign(p1dimmB1Temp.max)
							+ "\u00b0C"));
		}
		
		// 19 P1-DIMMB2 Temp
		if (p1dimmB2Temp.reading == 0) {
			formatedString.append(String.format(formatTemplate, "N/A",
					"P1-DIMMB2 Temp", "N/A", "N/A", "N/A"));
		} else {
			
			formatedString.append(String.format(formatTemplate, p1dimmB2Temp
					.getStatusString(true),
					"P1-DIMMB2 Temp", p1dimmB2Temp
							.getHumanReading(p1dimmB2Temp.reading)
							+ "\u00b0C", p1dimmB2Temp
							.getHumanReadingWithSign(p1dimmB2Temp.min)
							+ "\u00b0C", p1dimmB2Temp
							.getHumanReadingWithSign(p1dimmB2Temp.max)
							+ "\u00b0C"));
		}
		
		// 20 P1-DIMMC1 Temp
		if (p1dimmC1Temp.reading == 0) {
			formatedString.append(String.format(formatTemplate, "N/A",
					"P1-DIMMC1 Temp", "N/A", "N/A", "N/A"));
		} else {
			
			formatedString.append(String.format(formatTemplate, p1dimmC1Temp
					.getStatusString(true),
					"P1-DIMMC1 Temp", p1dimmC1Temp
							.getHumanReading(p1dimmC1Temp.reading)
							+ "\u00b0C", p1dimmC1Temp
							.getHumanReadingWithSign(p1dimmC1Temp.min)
							+ "\u00b0C", p1dimmC1Temp
							.getHumanReadingWithSign(p1dimmC1Temp.max)
							+ "\u00b0C"));
		}
		
		// 21 P1-DIMMC2 Temp
		if (p1dimmC2Temp.reading == 0) {
			formatedString.append(String.format(formatTemplate, "N/A",
					"P1-DIMMC2 Temp", "N/A", "N/A", "N/A"));
		} else {
			
			formatedString.append(String.format(formatTemplate, p1dimmC2Temp
					.getStatusString(true),
					"P1-DIMMC2 Temp", p1dimmC2Temp
							.getHumanReading(p1dimmC2Temp.reading)
							+ "\u00b0C", p1dimmC2Temp
							.getHumanReadingWithSign(p1dimmC2Temp.min)
							+ "\u00b0C", p1dimmC2Temp
							.getHumanReadingWithSign(p1dimmC2Temp.max)
							+ "\u00b0C"));
		}
		
		// 22 P1-DIMMD1 Temp
		if (p1dimmD1Temp.reading == 0) {
			formatedString.append(String.format(formatTemplate, "N/A",
					"P1-DIMMD1 Temp", "N/A", "N/A", "N/A"));
		} else {
			
			formatedString.append(String.format(formatTemplate, p1dimmD1Temp
					.getStatusString(true),
					"P1-DIMMD1 Temp", p1dimmD1Temp
							.getHumanReading(p1dimmD1Temp.reading)
							+ "\u00b0C", p1dimmD1Temp
							.getHumanReadingWithSign(p1dimmD1Temp.min)
							+ "\u00b0C", p1dimmD1Temp
							.getHumanReadingWithSign(p1dimmD1Temp.max)
							+ "\u00b0C"));
		}
		
		// 23 P1-DIMMD2 Temp
		if (p1dimmD2Temp.reading == 0) {
			formatedString.append(String.format(formatTemplate, "N/A",
					"P1-DIMMD2 Temp", "N/A", "N/A", "N/A"));
		} else {
			
			formatedString.append(String.format(formatTemplate, p1dimmD2Temp
					.getStatusString(true),
					"P1-DIMMD2 Temp", p1dimmD2Temp
							.getHumanReading(p1dimmD2Temp.reading)
							+ "\u00b0C", p1dimmD2Temp
							.getHumanReadingWithSign(p1dimmD2Temp.min)
							+ "\u00b0C", p1dimmD2Temp
							.getHumanReadingWithSign(p1dimmD2Temp.max)
							+ "\u00b0C"));
		}
		
		// 24 P1-DIMME1 Temp
		if (p1dimmE1Temp.reading == 0) {
			formatedString.append(String.format(formatTemplate, "N/A",
					"P1-DIMME1 Temp", "N/A", "N/A", "N/A"));
		} else {
			
			formatedString.append(String.format(formatTemplate, p1dimmE1Temp
					.getStatusString(true),
					"P1-DIMME1 Temp", p1dimmE1Temp
							.getHumanReading(p1dimmE1Temp.reading)
							+ "\u00b0C", p1dimmE1Temp
							.getHumanReadingWithSign(p1dimmE1Temp.min)
							+ "\u00b0C", p1dimmE1Temp
							.getHumanReadingWithSign(p1dimmE1Temp.max)
							+ "\u00b0C"));
		}
		
		// 25 P1-DIMME2 Temp
		if (p1dimmE2Temp.reading == 0) {
			formatedString.append(String.format(formatTemplate, "N/A",
					"P1-DIMME2 Temp", "N/A", "N/A", "N/A"));
		} else {
			
			formatedString.append(String.format(formatTemplate, p1dimmE2Temp
					.getStatusString(true),
					"P1-DIMME2 Temp", p1dimmE2Temp
							.getHumanReading(p1dimmE2Temp.reading)
							+ "\u00b0C", p1dimmE2Temp
							.getHumanReadingWithSign(p1dimmE2Temp.min)
							+ "\u00b0C", p1dimmE2Temp
							.getHumanReadingWithSign(p1dimmE2Temp.max)
							+ "\u00b0C"));
		}
		
		// 26 P1-DIMMF1 Temp
		if (p1dimmF1Temp.reading == 0) {
			formatedString.append(String.format(formatTemplate, "N/A",
					"P1-DIMMF1 Temp", "N/A", "N/A", "N/A"));
		} else {
			
			formatedString.append(String.format(formatTemplate, p1dimmF1Temp
					.getStatusString(true),
					"P1-DIMMF1 Temp", p1dimmF1Temp
							.getHumanReading(p1dimmF1Temp.reading)
							+ "\u00b0C", p1dimmF1Temp
							.getHumanReadingWithSign(p1dimmF1Temp.min)
							+ "\u00b0C", p1dimmF1Temp
							.getHumanReadingWithSign(p1dimmF1Temp.max)
							+ "\u00b0C"));
		}
		
		// 27 P1-DIMMF2 Temp
		if (p1dimmF2Temp.reading == 0) {
			formatedString.append(String.format(formatTemplate, "N/A",
					"P1-DIMMF2 Temp", "N/A", "N/A", "N/A"));
		} else {
			
			formatedString.append(String.format(formatTemplate, p1dimmF2Temp
					.getStatusString(true),
					"P1-DIMMF2 Temp", p1dimmF2Temp
							.getHumanReading(p1dimmF2Temp.reading)
							+ "\u00b0C", p1dimmF2Temp
							.getHumanReadingWithSign(p1dimmF2Temp.min)
							+ "\u00b0C", p1dimmF2Temp
							.getHumanReadingWithSign(p1dimmF2Temp.max)
							+ "\u00b0C"));
		}
		
		// 28 P2-DIMMA1 Temp
		if (p2dimmA1Temp.reading == 0) {
			// First P2 DIMM row, slot 28.
			formatedString.append(String.format(formatTemplate, "N/A",
					"P2-DIMMA1 Temp", "N/A", "N/A", "N/A"));
		} else {
			
			formatedString.append(String.format(formatTemplate, p2dimmA1Temp
					.getStatusString(true),
					"P2-DIMMA1 Temp", p2dimmA1Temp
							.getHumanReading(p2dimmA1Temp.reading)
							+ "\u00b0C", p2dimmA1Temp
							.getHumanReadingWithSign(p2dimmA1Temp.min)
							+ "\u00b0C", p2dimmA1Temp
							.getHumanReadingWithSign(p2dimmA1Temp.max)
							+ "\u00b0C"));
		}
		
		// 29 P2-DIMMA2 Temp
		if (p2dimmA2Temp.reading == 0) {
			formatedString.append(String.format(formatTemplate, "N/A",
					"P2-DIMMA2 Temp", "N/A", "N/A", "N/A"));
		} else {
			
			formatedString.append(String.format(formatTemplate, p2dimmA2Temp
					.getStatusString(true),
					"P2-DIMMA2 Temp", p2dimmA2Temp
							.getHumanReading(p2dimmA2Temp.reading)
							+ "\u00b0C", p2dimmA2Temp
							.getHumanReadingWithSign(p2dimmA2Temp.min)
							+ "\u00b0C", p2dimmA2Temp
							.getHumanReadingWithSign(p2dimmA2Temp.max)
							+ "\u00b0C"));
		}
		
		// 30 P2-DIMMB1 Temp
		if (p2dimmB1Temp.reading == 0) {
			formatedString.append(String.format(formatTemplate, "N/A",
					"P2-DIMMB1 Temp", "N/A", "N/A", "N/A"));
		} else {
			
			formatedString.append(String.format(formatTemplate, p2dimmB1Temp
					.getStatusString(true),
					"P2-DIMMB1 Temp", p2dimmB1Temp
							.getHumanReading(p2dimmB1Temp.reading)
							+ "\u00b0C", p2dimmB1Temp
							.getHumanReadingWithSign(p2dimmB1Temp.min)
							+ "\u00b0C", p2dimmB1Temp
							.getHumanReadingWithSign(p2dimmB1Temp.max)
							+ "\u00b0C"));
		}
		
		// 31 P2-DIMMB2 Temp
		if (p2dimmB2Temp.reading == 0) {
			formatedString.append(String.format(formatTemplate, "N/A",
					"P2-DIMMB2 Temp", "N/A", "N/A", "N/A"));
		} else {
			
			formatedString.append(String.format(formatTemplate, p2dimmB2Temp
					.getStatusString(true),
					"P2-DIMMB2 Temp", p2dimmB2Temp
							.getHumanReading(p2dimmB2Temp.reading)
							+ "\u00b0C", p2dimmB2Temp
							.getHumanReadingWithSign(p2dimmB2Temp.min)
							+ "\u00b0C", p2dimmB2Temp
							.getHumanReadingWithSign(p2dimmB2Temp.max)
							+ "\u00b0C"));
		}
		
		// 32 P2-DIMMC1 Temp
		if (p2dimmC1Temp.reading == 0) {
			formatedString.append(String.format(formatTemplate, "N/A",
					"P2-DIMMC1 Temp", "N/A", "N/A", "N/A"));
		} else {
			
			formatedString.append(String.format(formatTemplate, p2dimmC1Temp
					.getStatusString(true),
					"P2-DIMMC1 Temp", p2dimmC1Temp
							.getHumanReading(p2dimmC1Temp.reading)
							+ "\u00b0C", p2dimmC1Temp
							.getHumanReadingWithSign(p2dimmC1Temp.min)
							+ "\u00b0C", p2dimmC1Temp
							.getHumanReadingWithSign(p2dimmC1Temp.max)
							+ "\u00b0C"));
		}
		
		// 33 P2-DIMMC2 Temp
		if (p2dimmC2Temp.reading == 0) {
			formatedString.append(String.format(formatTemplate, "N/A",
					"P2-DIMMC2 Temp", "N/A", "N/A", "N/A"));
		} else {
			
			formatedString.append(String.format(formatTemplate, p2dimmC2Temp
					.getStatusString(true),
					"P2-DIMMC2 Temp", p2dimmC2Temp
							.getHumanReading(p2dimmC2Temp.reading)
							+ "\u00b0C", p2dimmC2Temp
							.getHumanReadingWithSign(p2dimmC2Temp.min)
							+ "\u00b0C", p2dimmC2Temp
							.getHumanReadingWithSign(p2dimmC2Temp.max)
							+ "\u00b0C"));
		}
		
		// 34 P2-DIMMD1 Temp
		if (p2dimmD1Temp.reading == 0) {
			formatedString.append(String.format(formatTemplate, "N/A",
					"P2-DIMMD1 Temp", "N/A", "N/A", "N/A"));
		} else {
			
			formatedString.append(String.format(formatTemplate, p2dimmD1Temp
					.getStatusString(true),
					"P2-DIMMD1 Temp", p2dimmD1Temp
							.getHumanReading(p2dimmD1Temp.reading)
							+ "\u00b0C", p2dimmD1Temp
							.getHumanReadingWithSign(p2dimmD1Temp.min)
							+ "\u00b0C", p2dimmD1Temp
							.getHumanReadingWithSign(p2dimmD1Temp.max)
							+ "\u00b0C"));
		}
		
		// 35 P2-DIMMD2 Temp
		if (p2dimmD2Temp.reading == 0) {
			formatedString.append(String.format(formatTemplate, "N/A",
					"P2-DIMMD2 Temp", "N/A", "N/A", "N/A"));
		} else {
			
			formatedString.append(String.format(formatTemplate, p2dimmD2Temp
					.getStatusString(true),
					"P2-DIMMD2 Temp", p2dimmD2Temp
							.getHumanReading(p2dimmD2Temp.reading)
							+ "\u00b0C", p2dimmD2Temp
							.getHumanReadingWithSign(p2dimmD2Temp.min)
							+ "\u00b0C", p2dimmD2Temp
							.getHumanReadingWithSign(p2dimmD2Temp.max)
							+ "\u00b0C"));
		}
		
		// 36 P2-DIMME1 Temp
		if (p2dimmE1Temp.reading == 0) {
			formatedString.append(String.format(formatTemplate, "N/A",
					"P2-DIMME1 Temp", "N/A", "N/A", "N/A"));
		} else {
			
			formatedString.append(String.format(formatTemplate, p2dimmE1Temp
					.getStatusString(true),
					"P2-DIMME1 Temp", p2dimmE1Temp
							.getHumanReading(p2dimmE1Temp.reading)
							+ "\u00b0C", p2dimmE1Temp
							.getHumanReadingWithSign(p2dimmE1Temp.min)
							+ "\u00b0C", p2dimmE1Temp
							.getHumanReadingWithSign(p2dimmE1Temp.max)
							+ "\u00b0C"));
		}
		
		// 37 P2-DIMME2 Temp
		if (p2dimmE2Temp.reading == 0) {
			formatedString.append(String.format(formatTemplate, "N/A",
					"P2-DIMME2 Temp", "N/A", "N/A", "N/A"));
		} else {
			
			formatedString.append(String.format(formatTemplate, p2dimmE2Temp
					.getStatusString(true),
					"P2-DIMME2 Temp", p2dimmE2Temp
							.getHumanReading(p2dimmE2Temp.reading)
							+ "\u00b0C", p2dimmE2Temp
							.getHumanReadingWithSign(p2dimmE2Temp.min)
							+ "\u00b0C", p2dimmE2Temp
							.getHumanReadingWithSign(p2dimmE2Temp.max)
							+ "\u00b0C"));
		}
		
		// 38 P2-DIMMF1 Temp
		if (p2dimmF1Temp.reading == 0) {
			formatedString.append(String.format(formatTemplate, "N/A",
					"P2-DIMMF1 Temp", "N/A", "N/A", "N/A"));
		} else {
			
			formatedString.append(String.format(formatTemplate, p2dimmF1Temp
					.getStatusString(true),
					"P2-DIMMF1 Temp", p2dimmF1Temp
							.getHumanReading(p2dimmF1Temp.reading)
							+ "\u00b0C", p2dimmF1Temp
							.getHumanReadingWithSign(p2dimmF1Temp.min)
							+ "\u00b0C", p2dimmF1Temp
							.getHumanReadingWithSign(p2dimmF1Temp.max)
							+ "\u00b0C"));
		}
		
		// 39 P2-DIMMF2 Temp
		if (p2dimmF2Temp.reading == 0) {
			// Last DIMM row, slot 39. The voltage rows follow.
			formatedString.append(String.format(formatTemplate, "N/A",
					"P2-DIMMF2 Temp", "N/A", "N/A", "N/A"));
		} else {
			
			formatedString.append(String.format(formatTemplate, p2dimmF2Temp
					.getStatusString(true),
					"P2-DIMMF2 Temp", p2dimmF2Temp
							.getHumanReading(p2dimmF2Temp.reading)
							+ "\u00b0C", p2dimmF2Temp
							.getHumanReadingWithSign(p2dimmF2Temp.min)
							+ "\u00b0C", p2dimmF2Temp
							.getHumanReadingWithSign(p2dimmF2Temp.max)
							+ "\u00b0C"));
		}
		
		// 40 12V
		if (v12.reading == 0) {
			formatedString.append(String.format(formatTemplate, "N/A",
					"12VSB", "N/A", "N/A", "N/A"));
		} else {

			// Voltage rows pass false to getStatusString. They use getHumanReading for the
			// reading, min and max alike, with no signed form, and each value gets a " V" suffix.
			formatedString.append(String.format(formatTemplate, v12
					.getStatusString(false),
					"12V", v12
							.getHumanReading(v12.reading)
							+ " V", v12.getHumanReading(v12.min)
							+ " V", v12.getHumanReading(v12.max)
							+ " V"));
			
		}
		
		// 41 5V
		if (v5.reading == 0) {
			formatedString.append(String.format(formatTemplate, "N/A",
					"5V", "N/A", "N/A", "N/A"));
		} else {

			formatedString.append(String.format(formatTemplate, v5
					.getStatusString(false),
					"5V", v5
							.getHumanReading(v5.reading)
							+ " V", v5.getHumanReading(v5.min)
							+ " V", v5.getHumanReading(v5.max)
							+ " V"));
			
		}
		
		// 42 3.3V
		if (v3P3.reading == 0) {
			formatedString.append(String.format(formatTemplate, "N/A",
					"3.3VCC", "N/A", "N/A", "N/A"));
		} else {

			formatedString.append(String.format(formatTemplate, v3P3
					.getStatusString(false),
					"3.3VCC", v3P3
							.getHumanReading(v3P3.reading)
							+ " V", v3P3.getHumanReading(v3P3.min)
							+ " V", v3P3.getHumanReading(v3P3.max)
							+ " V"));
			
		}
		
		// 43 VBAT
		if (vBAT.reading == 0) {
			formatedString.append(String.format(formatTemplate, "N/A",
					"VBAT", "N/A", "N/A", "N/A"));
		} else {

			// VBAT is reduced to a presence check. The status column keeps the sensor's own status
			// text only when it contains "Lower", and any other text becomes Normal. The reading
			// column is the literal word presence rather than a number, and min and max are N/A.
			formatedString.append(String.format(formatTemplate, vBAT
					.getStatusString(false).contains("Lower") ? vBAT.getStatusString(false) : "Normal",
					"VBAT", "presence", "N/A", "N/A"));
			
		}
		
		// 44 Vcpu1
		if (vCPU1.reading == 0) {
			formatedString.append(String.format(formatTemplate, "N/A",
					"Vcpu1", "N/A", "N/A", "N/A"));
		} else {

			formatedString.append(String.format(formatTemplate, vCPU1
					.getStatusString(false),
					"Vcpu1", vCPU1
							.getHumanReading(vCPU1.reading)
							+ " V", vCPU1.getHumanReading(vCPU1.min)
							+ " V", vCPU1.getHumanReading(vCPU1.max)
							+ " V"));
			
		}
		
		// 46 Vcpu2
		if (vCPU2.reading == 0) {
			formatedString.append(String.format(formatTemplate, "N/A",
					"Vcpu2", "N/A", "N/A", "N/A"));
		} else {

			// Vcpu2, slot 46, is printed before VDIMMABC, slot 45, so the two processor voltage
			// rows are adjacent.
			formatedString.append(String.format(formatTemplate, vCPU2
					.getStatusString(false),
					"Vcpu2", vCPU2
							.getHumanReading(vCPU2.reading)
							+ " V", vCPU2.getHumanReading(vCPU2.min)
							+ " V", vCPU2.getHumanReading(vCPU2.max)
							+ " V"));
			
		}
		
		// 45 VDIMMABC
		if (vDIMMABC.reading == 0) {
			formatedString.append(String.format(formatTemplate, "N/A",
					"VDIMMABC", "N/A", "N/A", "N/A"));
		} else {

			formatedString.append(String.format(formatTemplate, vDIMMABC
					.getStatusString(false),
					"VDIMMABC", vDIMMABC
							.getHumanReading(vDIMMABC.reading)
							+ " V", vDIMMABC.getHumanReading(vDIMMABC.min)
							+ " V", vDIMMABC.getHumanReading(vDIMMABC.max)
							+ " V"));
			
		}
		
		// 47 VDIMMDEF
		if (vDIMMDEF.reading == 0) {
			formatedString.append(String.format(formatTemplate, "N/A",
					"VDIMMDEF", "N/A", "N/A", "N/A"));
		} else {

			formatedString.append(String.format(formatTemplate, vDIMMDEF
					.getStatusString(false),
					"VDIMMDEF", vDIMMDEF
							.getHumanReading(vDIMMDEF.reading)
							+ " V", vDIMMDEF.getHumanReading(vDIMMDEF.min)
							+ " V", vDIMMDEF.getHumanReading(vDIMMDEF.max)
							+ " V"));
			
		}
		
		// 50 VDIMMGHJ
		if (vDIMMGHJ.reading == 0) {
			formatedString.append(String.format(formatTemplate, "N/A",
					"VDIMMGHJ", "N/A", "N/A", "N/A"));
		} else {

			// VDIMMGHJ and VDIMMKLM, slots 50 and 51, are printed beside the other memory
			// voltages. They come ahead of 5VSB and 3.3VSB from slots 48 and 49.
			formatedString.append(String.format(formatTemplate, vDIMMGHJ
					.getStatusString(false),
					"VDIMMGHJ", vDIMMGHJ
							.getHumanReading(vDIMMGHJ.reading)
							+ " V", vDIMMGHJ.getHumanReading(vDIMMGHJ.min)
							+ " V", vDIMMGHJ.getHumanReading(vDIMMGHJ.max)
							+ " V"));
			
		}
		
		// 51 VDIMMKLM
		if (vDIMMKLM.reading == 0) {
			formatedString.append(String.format(formatTemplate, "N/A",
					"VDIMMKLM", "N/A", "N/A", "N/A"));
		} else {

			formatedString.append(String.format(formatTemplate, vDIMMKLM
					.getStatusString(false),
					"VDIMMKLM", vDIMMKLM
							.getHumanReading(vDIMMKLM.reading)
							+ " V", vDIMMKLM.getHumanReading(vDIMMKLM.min)
							+ " V", vDIMMKLM.getHumanReading(vDIMMKLM.max)
							+ " V"));
			
		}
		
		// 48 5VSB
		if (v5SB.reading == 0) {
			formatedString.append(String.format(formatTemplate, "N/A",
					"5VSB", "N/A", "N/A", "N/A"));
		} else {

			formatedString.append(String.format(formatTemplate, v5SB
					.getStatusString(false),
					"5VSB", v5SB
							.getHumanReading(v5SB.reading)
							+ " V", v5SB.getHumanReading(v5SB.min)
							+ " V", v5SB.getHumanReading(v5SB.max)
							+ " V"));
			
		}
		
		// 49 3.3VSB
		if (v3P3SB.reading == 0) {
			formatedString.append(String.format(formatTemplate, "N/A",
					"3.3VSB", "N/A", "N/A", "N/A"));
		} else {

			formatedString.append(String.format(formatTemplate, v3P3SB
					.getStatusString(false),
					"3.3VSB", v3P3SB
							.getHumanReading(v3P3SB.reading)
							+ " V", v3P3SB.getHumanReading(v3P3SB.min)
							+ " V", v3P3SB.getHumanReading(v3P3SB.max)
							+ " V"));
			
		}
		
		// 53 VNN
		if (pvnn.reading == 0) {
			formatedString.append(String.format(formatTemplate, "N/A",
					"VNN PCH", "N/A", "N/A", "N/A"));
		} else {

			// VNN PCH, slot 53, is printed before 1.8V PCH, slot 52. 1.05V PCH, slot 54, follows
			// them.
			formatedString.append(String.format(formatTemplate, pvnn
					.getStatusString(false),
					"VNN PCH", pvnn
							.getHumanReading(pvnn.reading)
							+ " V", pvnn.getHumanReading(pvnn.min)
							+ " V", pvnn.getHumanReading(pvnn.max)
							+ " V"));
			
		}
		
		// 52 1.8V
		if (p1v8.reading == 0) {
			formatedString.append(String.format(formatTemplate, "N/A",
					"1.8V PCH", "N/A", "N/A", "N/A"));
		} else {

			formatedString.append(String.format(formatTemplate, p1v8
					.getStatusString(false),
					"1.8V PCH", p1v8
							.getHumanReading(p1v8.reading)
							+ " V", p1v8.getHumanReading(p1v8.min)
							+ " V", p1v8.getHumanReading(p1v8.max)
							+ " V"));
			
		}
		
		// 54 1.05V
		if (p1v05.reading == 0) {
			formatedString.append(String.format(formatTemplate, "N/A",
					"1.05V PCH", "N/A", "N/A", "N/A"));
		} else {

			formatedString.append(String.format(formatTemplate, p1v05
					.getStatusString(false),
					"1.05V PCH", p1v05
							.getHumanReading(p1v05.reading)
							+ " V", p1v05.getHumanReading(p1v05.min)
							+ " V", p1v05.getHumanReading(p1v05.max)
							+ " V"));
			
		}
		
		//56 Watch Dog
		if (watchdog.reading == 0) {
			formatedString.append(String.format(formatTemplate, "N/A",
					"Watchdog", "N/A", "N/A", "N/A"));
		} else {

			// For a nonzero reading, the watchdog status column is the fixed text Normal. The
			// reading column is the string getWatchDogStatus returns for the raw reading, and min
			// and max are N/A.
			formatedString.append(String.format(formatTemplate, "Normal",
					"Watchdog", getWatchDogStatus(watchdog.reading),
							"N/A", "N/A"));
		}
		
		// 57 PW Consumption
		if (pwr.reading == 0) {
			formatedString.append(String.format(formatTemplate, "N/A",
					"PW Consumption", "N/A", "N/A", "N/A"));
		} else {

			// The power row shows Normal and the humanized reading with a " W" suffix. The
			// sensor's min and max are not read, and their columns are N/A.
			formatedString.append(String.format(formatTemplate, "Normal",
					"PW Consumption", pwr
							.getHumanReading(pwr.reading)
							+ " W", "N/A", "N/A"));
		}
		
		// 60 NVMe1_SSDTemp
		if (nvme1_SSDTemp.reading == 0) {
			formatedString.append(String.format(formatTemplate, "N/A",
					"NVMe1_SSDTemp", "N/A", "N/A", "N/A"));
		} else {
			
			// The two storage temperatures, slots 60 and 61, close the table in byte order and use
			// the same temperature shape as the rows above.
			formatedString.append(String.format(formatTemplate, nvme1_SSDTemp
					.getStatusString(true),
					"NVMe1_SSDTemp", nvme1_SSDTemp
							.getHumanReading(nvme1_SSDTemp.reading)
							+ "\u00b0C", nvme1_SSDTemp
							.getHumanReadingWithSign(nvme1_SSDTemp.min)
							+ "\u00b0C", nvme1_SSDTemp
							.getHumanReadingWithSign(nvme1_SSDTemp.max)
							+ "\u00b0C"));
		}
		
		// 61 Storage Temp
		if (storageTemp.reading == 0) {
			formatedString.append(String.format(formatTemplate, "N/A",
					"Storage Temp", "N/A", "N/A", "N/A"));
		} else {
			
			formatedString.append(String.format(formatTemplate, storageTemp
					.getStatusString(true),
					"Storage Temp", storageTemp
							.getHumanReading(storageTemp.reading)
							+ "\u00b0C", storageTemp
							.getHumanReadingWithSign(storageTemp.min)
							+ "\u00b0C", storageTemp
							.getHumanReadingWithSign(storageTemp.max)
							+ "\u00b0C"));
		}
		
		// The result has one line per sensor, 62 in all, each line ending in a newline. That is
		// the same count getSensorDisplayNumber returns.
		return formatedString.toString();
		
	}

	/**
	 * Returns the number of rows toFormatedString emits, which is also the number of slots fromRaw
	 * decodes. It is a literal, so adding or removing a sensor block means updating it by hand.
	 */
	@Override
	public int getSensorDisplayNumber() {
		return 62;
	}

}
