package com.velvera.ipmi.microblade;

import com.velvera.ipmi.ByteUtility;

/**
 * Each public Sensor field below is filled by fromRaw from its own 12-byte block of the raw
 * buffer, and toFormatedString reads the fields back as table rows. The fields are declared in the
 * same order that fromRaw parses them, so the list doubles as a map of the byte layout.
 */
public class SB_B1DRI extends AbstractSBEntity
{
	//Temperatures
	public Sensor cpu1Temp;
	public Sensor cpu2Temp;
	public Sensor pchTemp;
	
	//VRM Temperatures
	public Sensor cpu1vrmTemp;
	/**
	 * The VRM temperatures fill slots 3 to 8, at offsets 36 to 96, parsed in declaration order.
	 */
	public Sensor cpu2vrmTemp;
	public Sensor dimmABvrmTemp;
	public Sensor dimmCDvrmTemp;
	public Sensor dimmEFvrmTemp;	
	public Sensor dimmGHvrmTemp;
	
	//System and DIMM Temperatures
	public Sensor system1Temp;
	/**
	 * system1Temp is slot 9 (offset 108) and system2Temp is slot 10 (offset 120). They are printed
	 * as "System Temp" and "Peripheral Temp".
	 */
	public Sensor system2Temp;
	/**
	 * The eight DIMM temperatures fill slots 11 to 18, at offsets 132 to 216. They are printed
	 * with a "P1-" label prefix.
	 */
	public Sensor dimmA1Temp;
	public Sensor dimmB1Temp;
	public Sensor dimmC1Temp;
	public Sensor dimmD1Temp;
	public Sensor dimmE1Temp;
	public Sensor dimmF1Temp;
	public Sensor dimmG1Temp;
	public Sensor dimmH1Temp;	

	//Voltage
	public Sensor v12SB;
	/**
	 * Slot 20 (offset 240) is parsed so that every later block stays at its fixed offset, but
	 * toFormatedString prints no row for it.
	 */
	public Sensor reserve1;
	public Sensor v3P3;
	/**
	 * Slot 22 (offset 264) is parsed but not printed.
	 */
	public Sensor vBAT;
	/**
	 * vCCP0 is slot 23 (offset 276) and is printed as "Vcpu1". vCCP1 is slot 25 (offset 300) and
	 * is printed as "Vcpu2".
	 */
	public Sensor vCCP0;
	public Sensor vDDQAB;
	public Sensor vCCP1;
	public Sensor vDDQCD;
	public Sensor v5SB;
	public Sensor v3P3SB;
	public Sensor vDDQEF;
	public Sensor vDDQGH;
	/**
	 * p1v5, p1v2 and p1v05 are slots 31, 32 and 33, at offsets 372, 384 and 396.
	 */
	public Sensor p1v5;
	public Sensor p1v2;
	public Sensor p1v05;
	
	/**
	 * Slot 34 (offset 408) is consumed so that watchdog and pwr land at 420 and 432. It is not
	 * printed.
	 */
	public Sensor reserved;
	
	//System
	public Sensor watchdog;
	/**
	 * Slot 36 (offset 432) is the last block, ending at byte 444. It is printed in watts.
	 */
	public Sensor pwr;
	
	/**
	 * Lets the superclass parse raw first, then walks a cursor from offset 0 in fixed 12-byte
	 * steps. For each of the 37 fields it creates a new Sensor and passes it its own slice. Each
	 * slot's position depends on every slot before it, so inserting, removing or reordering one
	 * block shifts all later sensors. The whole layout spans 37 × 12 = 444 bytes. Calling this
	 * again replaces every Sensor object rather than updating the existing ones.
	 */
	@Override
	public void fromRaw(byte[] raw)
	{
		// The superclass call comes first, but the cursor below still starts at 0. The slice
		// offsets are therefore measured from the start of raw, not from any position the
		// superclass reached.
		super.fromRaw(raw);
		
		// The cursor is advanced by exactly 12 after each slice, so slot n starts at n × 12. For
		// example, v12SB is slot 19 and starts at 19 × 12 = 228.
		int b = 0;
		
		cpu1Temp = new Sensor();
		cpu1Temp.fromRaw(ByteUtility.getBytes(raw, b, 12));
		b += 12;
		
		cpu2Temp = new Sensor();
		cpu2Temp.fromRaw(ByteUtility.getBytes(raw, b, 12));
		b += 12;
		
		pchTemp = new Sensor();
		pchTemp.fromRaw(ByteUtility.getBytes(raw, b, 12));
		b += 12;
		
		cpu1vrmTemp = new Sensor();
		cpu1vrmTemp.fromRaw(ByteUtility.getBytes(raw, b, 12));
		b += 12;
		
		cpu2vrmTemp = new Sensor();
		cpu2vrmTemp.fromRaw(ByteUtility.getBytes(raw, b, 12));
		b += 12;
		
		dimmABvrmTemp = new Sensor();
		dimmABvrmTemp.fromRaw(ByteUtility.getBytes(raw, b, 12));
		b += 12;
		
		dimmCDvrmTemp = new Sensor();
		dimmCDvrmTemp.fromRaw(ByteUtility.getBytes(raw, b, 12));
		b += 12;
		
		dimmEFvrmTemp = new Sensor();
		dimmEFvrmTemp.fromRaw(ByteUtility.getBytes(raw, b, 12));
		b += 12;
		
		dimmGHvrmTemp = new Sensor();
		dimmGHvrmTemp.fromRaw(ByteUtility.getBytes(raw, b, 12));
		b += 12;
		
		// The system temperatures continue directly after the last VRM block, starting at offset
		// 108.
		system1Temp = new Sensor();
		system1Temp.fromRaw(ByteUtility.getBytes(raw, b, 12));
		b += 12;
		
		system2Temp = new Sensor();
		system2Temp.fromRaw(ByteUtility.getBytes(raw, b, 12));
		b += 12;
		
		dimmA1Temp = new Sensor();
		dimmA1Temp.fromRaw(ByteUtility.getBytes(raw, b, 12));
		b += 12;
		
		dimmB1Temp = new Sensor();
		dimmB1Temp.fromRaw(ByteUtility.getBytes(raw, b, 12));
		b += 12;
		
		dimmC1Temp = new Sensor();
		dimmC1Temp.fromRaw(ByteUtility.getBytes(raw, b, 12));
		b += 12;
		
		dimmD1Temp = new Sensor();
		dimmD1Temp.fromRaw(ByteUtility.getBytes(raw, b, 12));
		b += 12;
		
		dimmE1Temp = new Sensor();
		dimmE1Temp.fromRaw(ByteUtility.getBytes(raw, b, 12));
		b += 12;

		dimmF1Temp = new Sensor();
		dimmF1Temp.fromRaw(ByteUtility.getBytes(raw, b, 12));
		b += 12;
		
		dimmG1Temp = new Sensor();
		dimmG1Temp.fromRaw(ByteUtility.getBytes(raw, b, 12));
		b += 12;
		
		dimmH1Temp = new Sensor();
		dimmH1Temp.fromRaw(ByteUtility.getBytes(raw, b, 12));
		b += 12;	
		
		// The voltage block starts here, at offset 228, right after dimmH1Temp ends.
		v12SB = new Sensor();
		v12SB.fromRaw(ByteUtility.getBytes(raw, b, 12));
		b += 12;
		
		// Consuming this block is what puts v3P3 at offset 252. Dropping it would misread every
		// sensor that follows.
		reserve1 = new Sensor();
		reserve1.fromRaw(ByteUtility.getBytes(raw, b, 12));
		b += 12;
		
		v3P3 = new Sensor();
		v3P3.fromRaw(ByteUtility.getBytes(raw, b, 12));
		b += 12;
		
		vBAT = new Sensor();
		vBAT.fromRaw(ByteUtility.getBytes(raw, b, 12));
		b += 12;
		
		vCCP0 = new Sensor();
		vCCP0.fromRaw(ByteUtility.getBytes(raw, b, 12));
		b += 12;
		
		vDDQAB = new Sensor();
		vDDQAB.fromRaw(ByteUtility.getBytes(raw, b, 12));
		b += 12;
		
		vCCP1 = new Sensor();
		vCCP1.fromRaw(ByteUtility.getBytes(raw, b, 12));
		b += 12;
		
		vDDQCD = new Sensor();
		vDDQCD.fromRaw(ByteUtility.getBytes(raw, b, 12));
		b += 12;
		
		v5SB = new Sensor();
		v5SB.fromRaw(ByteUtility.getBytes(raw, b, 12));
		b += 12;
		
		v3P3SB = new Sensor();
		v3P3SB.fromRaw(ByteUtility.getBytes(raw, b, 12));
		b += 12;
		
		vDDQEF = new Sensor();
		vDDQEF.fromRaw(ByteUtility.getBytes(raw, b, 12));
		b += 12;
		
		vDDQGH = new Sensor();
		vDDQGH.fromRaw(ByteUtility.getBytes(raw, b, 12));
		b += 12;		
		
		p1v5 = new Sensor();
		p1v5.fromRaw(ByteUtility.getBytes(raw, b, 12));
		b += 12;
		
		p1v2 = new Sensor();
		p1v2.fromRaw(ByteUtility.getBytes(raw, b, 12));
		b += 12;	
		
		p1v05 = new Sensor();
		p1v05.fromRaw(ByteUtility.getBytes(raw, b, 12));
		b += 12;
		
		// Consuming this block keeps watchdog at offset 420 and pwr at offset 432.
		reserved = new Sensor();
		reserved.fromRaw(ByteUtility.getBytes(raw, b, 12));
		b += 12;
		
		watchdog = new Sensor();
		watchdog.fromRaw(ByteUtility.getBytes(raw, b, 12));
		b += 12;	
		
		// This is the final slice, bytes 432 to 443. The increment after it leaves the cursor at
		// 444, the total length of the layout.
		pwr = new Sensor();
		pwr.fromRaw(ByteUtility.getBytes(raw, b, 12));
		b += 12;
	}
	/**
	 * Builds one row per displayed sensor by filling the inherited formatTemplate with five
	 * values: status, label, reading, low limit and high limit. fromRaw must have run first;
	 * otherwise the fields are null and the first .reading access throws NullPointerException. A
	 * reading of exactly zero is treated as an absent sensor, so that row shows N/A in all four
	 * value columns. Rows follow their own order, not the parse order, and three parsed blocks get
	 * no row at all.
	 */
	@Override
	public String toFormatedString()
	{
		// Rows are appended in the fixed order below with no separator added here, so any line
		// break has to come from formatTemplate itself.
		StringBuffer formatedString = new StringBuffer();
		
		//Temperatures
		if (cpu1Temp.reading == 0) {
			// A zero reading short-circuits the row: no status, scaling or limits are computed for
			// this sensor.
			formatedString.append(String.format(formatTemplate, "N/A", "CPU1 Temp", "N/A", "N/A", "N/A"));
		} else {
			formatedString.append(String.format(formatTemplate, cpu1Temp.getStatusString(true), "CPU1 Temp", cpu1Temp.getHumanReading(cpu1Temp.reading)+ "\u00B0C", cpu1Temp.getHumanReadingWithSign(cpu1Temp.min)+ "\u00B0C", cpu1Temp.getHumanReadingWithSign(cpu1Temp.max)+ "\u00B0C"));
		}
		
		if (cpu2Temp.reading == 0) {
			formatedString.append(String.format(formatTemplate, "N/A", "CPU2 Temp", "N/A", "N/A", "N/A"));
		} else {
			formatedString.append(String.format(formatTemplate, cpu2Temp.getStatusString(true), "CPU2 Temp", cpu2Temp.getHumanReading(cpu2Temp.reading)+ "\u00B0C", cpu2Temp.getHumanReadingWithSign(cpu2Temp.min)+ "\u00B0C", cpu2Temp.getHumanReadingWithSign(cpu2Temp.max)+ "\u00B0C"));
		}
		
		// system1Temp and system2Temp are printed before pchTemp, even though pchTemp is parsed
		// two slots earlier.
		if (system1Temp.reading == 0) {
			formatedString.append(String.format(formatTemplate, "N/A", "System Temp", "N/A", "N/A", "N/A"));
		} else {
			formatedString.append(String.format(formatTemplate, system1Temp.getStatusString(true), "System Temp", system1Temp.getHumanReading(system1Temp.reading)+ "\u00B0C", system1Temp.getHumanReadingWithSign(system1Temp.min)+ "\u00B0C", system1Temp.getHumanReadingWithSign(system1Temp.max)+ "\u00B0C"));
		}
		
		if (system2Temp.reading == 0) {
			formatedString.append(String.format(formatTemplate, "N/A", "Peripheral Temp", "N/A", "N/A", "N/A"));
		} else {
			formatedString.append(String.format(formatTemplate, system2Temp.getStatusString(true), "Peripheral Temp", system2Temp.getHumanReading(system2Temp.reading)+ "\u00B0C", system2Temp.getHumanReadingWithSign(system2Temp.min)+ "\u00B0C", system2Temp.getHumanReadingWithSign(system2Temp.max)+ "\u00B0C"));
		}
		
		if (pchTemp.reading == 0) {
			formatedString.append(String.format(formatTemplate, "N/A", "PCH Temp", "N/A", "N/A", "N/A"));
		} else {
			formatedString.append(String.format(formatTemplate, pchTemp.getStatusString(true), "PCH Temp", pchTemp.getHumanReading(pchTemp.reading)+ "\u00B0C", pchTemp.getHumanReadingWithSign(pchTemp.min)+ "\u00B0C", pchTemp.getHumanReadingWithSign(pchTemp.max)+ "\u00B0C"));
		}
		
		// The VRM rows follow the same zero-check and formatting pattern, labelled per CPU or DIMM
		// pair.
		if (cpu1vrmTemp.reading == 0) {
			formatedString.append(String.format(formatTemplate, "N/A", "CPU1 VRM Temp", "N/A", "N/A", "N/A"));
		} else {
			formatedString.append(String.format(formatTemplate, cpu1vrmTemp.getStatusString(true), "CPU1 VRM Temp", cpu1vrmTemp.getHumanReading(cpu1vrmTemp.reading)+ "\u00B0C", cpu1vrmTemp.getHumanReadingWithSign(cpu1vrmTemp.min)+ "\u00B0C", cpu1vrmTemp.getHumanReadingWithSign(cpu1vrmTemp.max)+ "\u00B0C"));
		}
		
		if (cpu2vrmTemp.reading == 0) {
			formatedString.append(String.format(formatTemplate, "N/A", "CPU2 VRM Temp", "N/A", "N/A", "N/A"));
		} else {
			formatedString.append(String.format(formatTemplate, cpu2vrmTemp.getStatusString(true), "CPU2 VRM Temp", cpu2vrmTemp.getHumanReading(cpu2vrmTemp.reading)+ "\u00B0C", cpu2vrmTemp.getHumanReadingWithSign(cpu2vrmTemp.min)+ "\u00B0C", cpu2vrmTemp.getHumanReadingWithSign(cpu2vrmTemp.max)+ "\u00B0C"));
		}
		
		if (dimmABvrmTemp.reading == 0) {
			formatedString.append(String.format(formatTemplate, "N/A", "DIMMAB VRM Temp", "N/A", "N/A", "N/A"));
		} else {
			formatedString.append(String.format(formatTemplate, dimmABvrmTemp.getStatusString(true), "DIMMAB VRM Temp", dimmABvrmTemp.getHumanReading(dimmABvrmTemp.reading)+ "\u00B0C", dimmABvrmTemp.getHumanReadingWithSign(dimmABvrmTemp.min)+ "\u00B0C", dimmABvrmTemp.getHumanReadingWithSign(dimmABvrmTemp.max)+ "\u00B0C"));
		}
		
		if (dimmCDvrmTemp.reading == 0) {
			formatedString.append(String.format(formatTemplate, "N/A", "DIMMCD VRM Temp", "N/A", "N/A", "N/A"));
		} else {
			formatedString.append(String.format(formatTemplate, dimmCDvrmTemp.getStatusString(true), "DIMMCD VRM Temp", dimmCDvrmTemp.getHumanReading(dimmCDvrmTemp.reading)+ "\u00B0C", dimmCDvrmTemp.getHumanReadingWithSign(dimmCDvrmTemp.min)+ "\u00B0C", dimmCDvrmTemp.getHumanReadingWithSign(dimmCDvrmTemp.max)+ "\u00B0C"));
		}
		
		if (dimmEFvrmTemp.reading == 0) {
			formatedString.append(String.format(formatTemplate, "N/A", "DIMMEF VRM Temp", "N/A", "N/A", "N/A"));
		} else {
			formatedString.append(String.format(formatTemplate, dimmEFvrmTemp.getStatusString(true), "DIMMEF VRM Temp", dimmEFvrmTemp.getHumanReading(dimmEFvrmTemp.reading)+ "\u00B0C", dimmEFvrmTemp.getHumanReadingWithSign(dimmEFvrmTemp.min)+ "\u00B0C", dimmEFvrmTemp.getHumanReadingWithSign(dimmEFvrmTemp.max)+ "\u00B0C"));
		}
		
		if (dimmGHvrmTemp.reading == 0) {
			formatedString.append(String.format(formatTemplate, "N/A", "DIMMGH VRM Temp", "N/A", "N/A", "N/A"));
		} else {
			formatedString.append(String.format(formatTemplate, dimmGHvrmTemp.getStatusString(true), "DIMMGH VRM Temp", dimmGHvrmTemp.getHumanReading(dimmGHvrmTemp.reading)+ "\u00B0C", dimmGHvrmTemp.getHumanReadingWithSign(dimmGHvrmTemp.min)+ "\u00B0C", dimmGHvrmTemp.getHumanReadingWithSign(dimmGHvrmTemp.max)+ "\u00B0C"));
		}
		
		// The DIMM temperature rows follow, each labelled with a "P1-" prefix. Their order matches
		// the parse order, A1 through H1.
		if (dimmA1Temp.reading == 0) {
			formatedString.append(String.format(formatTemplate, "N/A", "P1-DIMMA1 Temp", "N/A", "N/A", "N/A"));
		} else {
			formatedString.append(String.format(formatTemplate, dimmA1Temp.getStatusString(true), "P1-DIMMA1 Temp", dimmA1Temp.getHumanReading(dimmA1Temp.reading)+ "\u00B0C", dimmA1Temp.getHumanReadingWithSign(dimmA1Temp.min)+ "\u00B0C", dimmA1Temp.getHumanReadingWithSign(dimmA1Temp.max)+ "\u00B0C"));
		}
		
		if (dimmB1Temp.reading == 0) {
			formatedString.append(String.format(formatTemplate, "N/A", "P1-DIMMB1 Temp", "N/A", "N/A", "N/A"));
		} else {
			formatedString.append(String.format(formatTemplate, dimmB1Temp.getStatusString(true), "P1-DIMMB1 Temp", dimmB1Temp.getHumanReading(dimmB1Temp.reading)+ "\u00B0C", dimmB1Temp.getHumanReadingWithSign(dimmB1Temp.min)+ "\u00B0C", dimmB1Temp.getHumanReadingWithSign(dimmB1Temp.max)+ "\u00B0C"));
		}
		
		if (dimmC1Temp.reading == 0) {
			formatedString.append(String.format(formatTemplate, "N/A", "P1-DIMMC1 Temp", "N/A", "N/A", "N/A"));
		} else {
			formatedString.append(String.format(formatTemplate, dimmC1Temp.getStatusString(true), "P1-DIMMC1 Temp", dimmC1Temp.getHumanReading(dimmC1Temp.reading)+ "\u00B0C", dimmC1Temp.getHumanReadingWithSign(dimmC1Temp.min)+ "\u00B0C", dimmC1Temp.getHumanReadingWithSign(dimmC1Temp.max)+ "\u00B0C"));
		}
		
		if (dimmD1Temp.reading == 0) {
			formatedString.append(String.format(formatTemplate, "N/A", "P1-DIMMD1 Temp", "N/A", "N/A", "N/A"));
		} else {
			formatedString.append(String.format(formatTemplate, dimmD1Temp.getStatusString(true), "P1-DIMMD1 Temp", dimmD1Temp.getHumanReading(dimmD1Temp.reading)+ "\u00B0C", dimmD1Temp.getHumanReadingWithSign(dimmD1Temp.min)+ "\u00B0C", dimmD1Temp.getHumanReadingWithSign(dimmD1Temp.max)+ "\u00B0C"));
		}
		
		if (dimmE1Temp.reading == 0) {
			formatedString.append(String.format(formatTemplate, "N/A", "P1-DIMME1 Temp", "N/A", "N/A", "N/A"));
		} else {
			formatedString.append(String.format(formatTemplate, dimmE1Temp.getStatusString(true), "P1-DIMME1 Temp", dimmE1Temp.getHumanReading(dimmE1Temp.reading)+ "\u00B0C", dimmE1Temp.getHumanReadingWithSign(dimmE1Temp.min)+ "\u00B0C", dimmE1Temp.getHumanReadingWithSign(dimmE1Temp.max)+ "\u00B0C"));
		}
		
		if (dimmF1Temp.reading == 0) {
			formatedString.append(String.format(formatTemplate, "N/A", "P1-DIMMF1 Temp", "N/A", "N/A", "N/A"));
		} else {
			formatedString.append(String.format(formatTemplate, dimmF1Temp.getStatusString(true), "P1-DIMMF1 Temp", dimmF1Temp.getHumanReading(dimmF1Temp.reading)+ "\u00B0C", dimmF1Temp.getHumanReadingWithSign(dimmF1Temp.min)+ "\u00B0C", dimmF1Temp.getHumanReadingWithSign(dimmF1Temp.max)+ "\u00B0C"));
		}
		
		if (dimmG1Temp.reading == 0) {
			formatedString.append(String.format(formatTemplate, "N/A", "P1-DIMMG1 Temp", "N/A", "N/A", "N/A"));
		} else {
			formatedString.append(String.format(formatTemplate, dimmG1Temp.getStatusString(true), "P1-DIMMG1 Temp", dimmG1Temp.getHumanReading(dimmG1Temp.reading)+ "\u00B0C", dimmG1Temp.getHumanReadingWithSign(dimmG1Temp.min)+ "\u00B0C", dimmG1Temp.getHumanReadingWithSign(dimmG1Temp.max)+ "\u00B0C"));
		}
		
		if (dimmH1Temp.reading == 0) {
			formatedString.append(String.format(formatTemplate, "N/A", "P1-DIMMH1 Temp", "N/A", "N/A", "N/A"));
		} else {
			formatedString.append(String.format(formatTemplate, dimmH1Temp.getStatusString(true), "P1-DIMMH1 Temp", dimmH1Temp.getHumanReading(dimmH1Temp.reading)+ "\u00B0C", dimmH1Temp.getHumanReadingWithSign(dimmH1Temp.min)+ "\u00B0C", dimmH1Temp.getHumanReadingWithSign(dimmH1Temp.max)+ "\u00B0C"));
		}
		
		//Voltage
		if (vCCP0.reading == 0) {
			// Printing the voltages starts with the CPU and DIMM rails. This differs from the
			// parse order, where v12SB (slot 19) comes before vCCP0 (slot 23).
			formatedString.append(String.format(formatTemplate, "N/A", "Vcpu1", "N/A", "N/A", "N/A"));
		} else {
			// Voltage rows pass false to getStatusString and format the limits with
			// getHumanReading, with no sign handling as the temperature rows use. " V" is appended
			// to the reading and to both limits.
			formatedString.append(String.format(formatTemplate, vCCP0.getStatusString(false), "Vcpu1", vCCP0.getHumanReading(vCCP0.reading) + " V", vCCP0.getHumanReading(vCCP0.min) + " V", vCCP0.getHumanReading(vCCP0.max) + " V"));
		}
		
		if (vCCP1.reading == 0) {
			formatedString.append(String.format(formatTemplate, "N/A", "Vcpu2", "N/A", "N/A", "N/A"));
		} else {
			formatedString.append(String.format(formatTemplate, vCCP1.getStatusString(false), "Vcpu2", vCCP1.getHumanReading(vCCP1.reading) + " V", vCCP1.getHumanReading(vCCP1.min) + " V", vCCP1.getHumanReading(vCCP1.max) + " V"));
		}
		
		if (vDDQAB.reading == 0) {
			formatedString.append(String.format(formatTemplate, "N/A", "VDIMMAB", "N/A", "N/A", "N/A"));
		} else {
			formatedString.append(String.format(formatTemplate, vDDQAB.getStatusString(false), "VDIMMAB", vDDQAB.getHumanReading(vDDQAB.reading) + " V", vDDQAB.getHumanReading(vDDQAB.min) + " V", vDDQAB.getHumanReading(vDDQAB.max) + " V"));
		}
		
		if (vDDQCD.reading == 0) {
			formatedString.append(String.format(formatTemplate, "N/A", "VDIMMCD", "N/A", "N/A", "N/A"));
		} else {
			formatedString.append(String.format(formatTemplate, vDDQCD.getStatusString(false), "VDIMMCD", vDDQCD.getHumanReading(vDDQCD.reading) + " V", vDDQCD.getHumanReading(vDDQCD.min) + " V", vDDQCD.getHumanReading(vDDQCD.max) + " V"));
		}
		
		if (vDDQEF.reading == 0) {
			formatedString.append(String.format(formatTemplate, "N/A", "VDIMMEF", "N/A", "N/A", "N/A"));
		} else {
			formatedString.append(String.format(formatTemplate, vDDQEF.getStatusString(false), "VDIMMEF", vDDQEF.getHumanReading(vDDQEF.reading) + " V", vDDQEF.getHumanReading(vDDQEF.min) + " V", vDDQEF.getHumanReading(vDDQEF.max) + " V"));
		}
		
		if (vDDQGH.reading == 0) {
			formatedString.append(String.format(formatTemplate, "N/A", "VDIMMGH", "N/A", "N/A", "N/A"));
		} else {
			formatedString.append(String.format(formatTemplate, vDDQGH.getStatusString(false), "VDIMMGH", vDDQGH.getHumanReading(vDDQGH.reading) + " V", vDDQGH.getHumanReading(vDDQGH.min) + " V", vDDQGH.getHumanReading(vDDQGH.max) + " V"));
		}
		
		// The standby and main supply rails are printed after the DIMM rails.
		if (v12SB.reading == 0) {
			formatedString.append(String.format(formatTemplate, "N/A", "12VSB", "N/A", "N/A", "N/A"));
		} else {
			formatedString.append(String.format(formatTemplate, v12SB.getStatusString(false), "12VSB", v12SB.getHumanReading(v12SB.reading) + " V", v12SB.getHumanReading(v12SB.min) + " V", v12SB.getHumanReading(v12SB.max) + " V"));
		}
		
		if (v3P3.reading == 0) {
			formatedString.append(String.format(formatTemplate, "N/A", "3.3VCC", "N/A", "N/A", "N/A"));
		} else {
			formatedString.append(String.format(formatTemplate, v3P3.getStatusString(false), "3.3VCC", v3P3.getHumanReading(v3P3.reading) + " V", v3P3.getHumanReading(v3P3.min) + " V", v3P3.getHumanReading(v3P3.max) + " V"));
		}
		
		if (v5SB.reading == 0) {
			formatedString.append(String.format(formatTemplate, "N/A", "5VSB", "N/A", "N/A", "N/A"));
		} else {
			formatedString.append(String.format(formatTemplate, v5SB.getStatusString(false), "5VSB", v5SB.getHumanReading(v5SB.reading) + " V", v5SB.getHumanReading(v5SB.min) + " V", v5SB.getHumanReading(v5SB.max) + " V"));
		}
		
		if (v3P3SB.reading == 0) {
			formatedString.append(String.format(formatTemplate, "N/A", "3.3VSB", "N/A", "N/A", "N/A"));
		} else {
			formatedString.append(String.format(formatTemplate, v3P3SB.getStatusString(false), "3.3VSB", v3P3SB.getHumanReading(v3P3SB.reading) + " V", v3P3SB.getHumanReading(v3P3SB.min) + " V", v3P3SB.getHumanReading(v3P3SB.max) + " V"));
		}
		
		// p1v2 is printed before p1v5, the reverse of their parse order.
		if (p1v2.reading == 0) {
			formatedString.append(String.format(formatTemplate, "N/A", "1.2V BMC", "N/A", "N/A", "N/A"));
		} else {
			formatedString.append(String.format(formatTemplate, p1v2.getStatusString(false), "1.2V BMC", p1v2.getHumanReading(p1v2.reading) + " V", p1v2.getHumanReading(p1v2.min) + " V", p1v2.getHumanReading(p1v2.max) + " V"));
		}
		
		if (p1v5.reading == 0) {
			formatedString.append(String.format(formatTemplate, "N/A", "1.5V PCH", "N/A", "N/A", "N/A"));
		} else {
			formatedString.append(String.format(formatTemplate, p1v5.getStatusString(false), "1.5V PCH", p1v5.getHumanReading(p1v5.reading) + " V", p1v5.getHumanReading(p1v5.min) + " V", p1v5.getHumanReading(p1v5.max) + " V"));
		}
		
		if (p1v05.reading == 0) {
			formatedString.append(String.format(formatTemplate, "N/A", "1.05V PCH", "N/A", "N/A", "N/A"));
		} else {
			formatedString.append(String.format(formatTemplate, p1v05.getStatusString(false), "1.05V PCH", p1v05.getHumanReading(p1v05.reading) + " V", p1v05.getHumanReading(p1v05.min) + " V", p1v05.getHumanReading(p1v05.max) + " V"));
		}
		
		//system
		if (watchdog.reading == 0) {
			// A zero watchdog reading gives an all-N/A row, the same as for the other sensors.
			formatedString.append(String.format(formatTemplate, "N/A", "Watchdog", "N/A", "N/A", "N/A"));
		} else {
			// The watchdog status column is the fixed text "Normal". The reading column is
			// whatever getWatchDogStatus returns for the raw reading, and both limit columns are
			// N/A.
			formatedString.append(String.format(formatTemplate, "Normal", "Watchdog", getWatchDogStatus(watchdog.reading), "N/A", "N/A"));
		}
		
		if (pwr.reading == 0) {
			formatedString.append(String.format(formatTemplate, "N/A", "PW Consumption", "N/A", "N/A", "N/A"));
		} else {
			// Power also uses a fixed "Normal" status with no limits. Only the scaled reading is
			// shown, followed by " W".
			formatedString.append(String.format(formatTemplate, "Normal", "PW Consumption", pwr.getHumanReading(pwr.reading) + " W", "N/A", "N/A"));
		}
		return formatedString.toString();
	}

	/**
	 * Returns a constant that does not depend on the parsed data. It equals the number of 12-byte
	 * blocks fromRaw reads, including reserve1, vBAT and reserved, which are not printed.
	 */
	@Override
	public int getSensorDisplayNumber()
	{
		return 37;
	}
}
