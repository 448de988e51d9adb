/*
 * Decodes one fixed-size motherboard sensor packet into per-sensor byte fields, then judges each
 * reading against a limit and reports the results in three forms. fromRaw must run first, because
 * every check, formula and report reads only the fields it fills. Each check method returns 0 for
 * normal, 1 for out of range and 2 for no power or unreadable. generateFailureReport keeps only
 * the sensors that return 1, while toFormatedString and getTemperatures list every sensor with its
 * status, reading and limits. Voltages are stored as raw bytes and scaled to volts on demand by
 * the formula methods, while temperatures are compared to their limits directly as bytes.
 */
package com.velvera.ipmi.blade;

import com.velvera.ipmi.ByteUtility;

import java.util.ArrayList;

/**
 * Extends MB_B7DBE_SensorEntity and reuses its poll count, flag, battery voltage, CPU and system
 * temperature fields, raw buffer and table helpers, adding the sensors this board's packet
 * carries.
 */
public class MB_B10DRI_SensorEntity extends MB_B7DBE_SensorEntity {

	/**
	 * Sensor labels used both as the names in failure entries and as the Sensor column in the
	 * table, so renaming one changes both outputs at once.
	 */
	public static final String VCCP0 = "VCPU1";
	public static final String VCCP1 = "VCPU2";
	public static final String VDDQ_AB = "VDIMMAB";
	public static final String VDDQ_CD = "VDIMMCD";
	public static final String VDDQ_EF = "VDIMMEF";
	public static final String VDDQ_GH = "VDIMMGH";
	public static final String P1V05_PCH = "1.05V PCH";
	public static final String P1V5_PCH = "1.5V PCH";
	public static final String P1V2_AUX_BMC = "1.2V BMC";
	public static final String P3V3 = "3.3VCC";
	public static final String P3V3SB = "3.3VSB";
	public static final String P5V = "5VCC";
	public static final String P5VSB = "5VSB";
	public static final String P12V = "12V";
	public static final String CPU1VRMTemp = "CPU1 VRM";
	public static final String CPU2VRMTemp = "CPU2 VRM";
	public static final String DIMMABVRMTemp = "DIMMAB VRM";
	public static final String DIMMCDVRMTemp = "DIMMCD VRM";
	public static final String DIMMEFVRMTemp = "DIMMEF VRM";
	public static final String DIMMGHVRMTemp = "DIMMGH VRM";
	public static final String HOTSWAPTemp = "";
	public static final String IBTemp = "IB Temp";
	public static final String TenGTemp = "10G Temp";
	public static final String CurrPwr = "Power Consumption";
	public static final String SYSTEM_TEMP_1 = "System";
	public static final String SYSTEM_TEMP_2 = "Peripheral";
	public static final String PCH_TEMP = "PCH";
	public static final String DIMM_A1_TEMP = "DIMM_A1";
	public static final String DIMM_A2_TEMP = "DIMM_A2";
	public static final String DIMM_B1_TEMP = "DIMM_B1";
	public static final String DIMM_B2_TEMP = "DIMM_B2";
	public static final String DIMM_C1_TEMP = "DIMM_C1";
	public static final String DIMM_C2_TEMP = "DIMM_C2";
	public static final String DIMM_D1_TEMP = "DIMM_D1";
	public static final String DIMM_D2_TEMP = "DIMM_D2";
	public static final String DIMM_E1_TEMP = "DIMM_E1";
	public static final String DIMM_E2_TEMP = "DIMM_E2";
	public static final String DIMM_F1_TEMP = "DIMM_F1";
	public static final String DIMM_F2_TEMP = "DIMM_F2";
	public static final String DIMM_G1_TEMP = "DIMM_G1";
	public static final String DIMM_G2_TEMP = "DIMM_G2";
	public static final String DIMM_H1_TEMP = "DIMM_H1";
	public static final String DIMM_H2_TEMP = "DIMM_H2";
	public static final String LSI_TEMP = "LSI Temp";
	public static final String HDD0_TEMP = "HDD0 Temp";
	public static final String HDD1_TEMP = "HDD1 Temp";
	public static final String HDD2_TEMP = "HDD2 Temp";
	public static final String HDD3_TEMP = "HDD3 Temp";
	public static final String HDD4_TEMP = "HDD4 Temp";
	public static final String HDD5_TEMP = "HDD5 Temp";
	public static final String WATCHDOG = "Watchdog";
	
	/**
	 * Raw voltage bytes are unsigned counts that the matching formula method masks and scales; the
	 * temperature bytes in this group are compared to limits as they are.
	 */
	protected byte vccp0, vccp1,
	vDIMMABVoltage, vDIMMCDVoltage, vDIMMEFVoltage, vDIMMGHVoltage,
	p1v05, p1v5, p1v2, p3v3, p3v3sb, p5v, p5vsb, p12v,

	system2Temp,
	cpu1vrmT, cpu2vrmT,
	dimABTemp, dimCDTemp, dimEFTemp, dimGHTemp, 
	hotswapTemp, ibTemp;

	/**
	 * Holds the int that twoBytesToInt builds from packet bytes 51 and 52; getPwr and the table
	 * mask it to 16 bits.
	 */
	protected int pwr;
	protected byte pchTemp;
	/**
	 * Per-DIMM, storage and controller temperatures, plus status bytes; watchdog is read only by
	 * getWatchDogStatus.
	 */
	protected byte dimmA1Temp, dimmA2Temp, dimmB1Temp, dimmB2Temp, dimmC1Temp,
	dimmC2Temp, dimmD1Temp, dimmD2Temp, dimmE1Temp, dimmE2Temp, dimmF1Temp,
	dimmF2Temp, dimmG1Temp, dimmG2Temp, dimmH1Temp, dimmH2Temp, lsiTemp,
	hdd0Temp, hdd1Temp, hdd2Temp, hdd3Temp, hdd4Temp,
	hdd5Temp, systemHealth,
	hdd0Status, hdd1Status, hdd2Status, hdd3Status, hdd4Status,
	hdd5Status ,watchdog;
	/**
	 * CPU temperature limits come from the packet itself (bytes 49 and 50), so the CPU checks move
	 * with each new packet rather than using a fixed constant.
	 */
	protected byte cpu1TempLimit, cpu2TempLimit;
	/**
	 * Holds the same 95 that getControllerHighTempLimit returns, but checkPCHTemp and the reports
	 * read the method, not this field.
	 */
	protected byte staticPCHTempHighLimit = 95;
	/**
	 * getTemperatures shows this field as the system limit, while checkSystemTemp and
	 * checkSystemTemp2 compare against getSystemHighTempLimit, so changing only one of them makes
	 * the shown limit and the status disagree.
	 */
	protected byte staticSystemTempHighLimit = 85;

	/**
	 * Copies each byte of the packet to its field by fixed offset and returns true; on a length
	 * mismatch it returns false before touching any field, so the earlier values stay in place.
	 */
	@Override
	public boolean fromRaw(byte[] raw) {
		// Every offset below up to 67 assumes the exact packet size; this check is what keeps the
		// indexed reads inside the array.
		if (raw.length != BladeSystemEntity.MOTHER_BOARD_SENSORS_DATA_SIZE)
			return false;

		// Byte 0 is the poll count and byte 1 the flag that generateFailureReport tests for
		// readability.
		this.pollCount = raw[0];
		this.flag = raw[1];

		// Voltage
		this.vccp0 = raw[2];
		this.vccp1 = raw[3];
		this.vDIMMABVoltage = raw[4];
		this.vDIMMCDVoltage = raw[5];
		this.vDIMMEFVoltage = raw[6];
		this.vDIMMGHVoltage = raw[7];
		this.p1v05 = raw[8];
		this.p1v5 = raw[9];
		this.p1v2 = raw[10];
		this.p3v3 = raw[11];
		this.p3v3sb = raw[12];
		this.p5v = raw[13];
		this.p5vsb = raw[14];
		this.p12v = raw[15];
		// Byte 16 is the battery reading, scaled later by getBatteryVoltageFormula.
		this.batteryVoltage = raw[16];

		// Temperature
		this.remoteCPU1Temp = raw[17];
		this.remoteCPU2Temp = raw[18];
		this.systemTemp = raw[19];
		this.system2Temp = raw[20];
		this.pchTemp = raw[21];
		// Byte 22 is not read, so the IB temperature starts at offset 23.
		this.ibTemp = raw[23];
		this.cpu1vrmT = raw[24];
		this.cpu2vrmT = raw[25];
		this.dimABTemp = raw[26];
		// Bytes 27 to 29 are not read; the CD, EF and GH VRM temperatures follow at 30 to 32.
		this.dimCDTemp = raw[30];
		this.dimEFTemp = raw[31];
		this.dimGHTemp = raw[32];
		this.dimmA1Temp = raw[33];
		this.dimmA2Temp = raw[34];
		this.dimmB1Temp = raw[35];
		this.dimmB2Temp = raw[36];	
		this.dimmC1Temp = raw[37];
		this.dimmC2Temp = raw[38];
		this.dimmD1Temp = raw[39];
		this.dimmD2Temp = raw[40];
		this.dimmE1Temp = raw[41];
		this.dimmE2Temp = raw[42];
		this.dimmF1Temp = raw[43];
		this.dimmF2Temp = raw[44];
		this.dimmG1Temp = raw[45];
		this.dimmG2Temp = raw[46];
		this.dimmH1Temp = raw[47];
		this.dimmH2Temp = raw[48];

		// Per-packet CPU limits used by checkRemoteCPU1Temp and checkRemoteCPU2Temp and shown as
		// their high limits.
		this.cpu1TempLimit = raw[49];
		this.cpu2TempLimit = raw[50];

	
		// Power spans two bytes, so it is copied out and joined by ByteUtility rather than read as
		// a single byte.
		byte[] powerconsumption = new byte[2];
		System.arraycopy(raw, 51, powerconsumption, 0, 2);
		this.pwr = ByteUtility.twoBytesToInt(powerconsumption);

		// Bytes 53 to 59 are LSI and six drive temperatures, then system health, six drive status
		// bytes and the watchdog byte at 67.
		this.lsiTemp = raw[53];
		this.hdd0Temp = raw[54];
		this.hdd1Temp = raw[55];
		this.hdd2Temp = raw[56];
		this.hdd3Temp = raw[57];
		this.hdd4Temp = raw[58];
		this.hdd5Temp = raw[59];
		this.systemHealth = raw[60];
		this.hdd0Status = raw[61];
		this.hdd1Status = raw[62];
		this.hdd2Status = raw[63];
		this.hdd3Status = raw[64];
		this.hdd4Status = raw[65];
		this.hdd5Status = raw[66];
		this.watchdog = raw[67];
		
		// Keeps a reference to the same array the caller passed, not a copy.
		this.raw = raw;

		// Returns true only after every field has been assigned from this packet.
		return true;
	}
	
	/**
	 * Runs each sensor check in a fixed order and appends one failure entry, built by
	 * generateBladeSensorFailure with the sensor label, for every check that returns 1; status 2
	 * (unreadable or unpowered) never produces an entry.
	 */
	public ArrayList generateFailureReport(BladeEntity bladeEntity, int moduleIndex){
		
		// A raw ArrayList is returned, so callers get untyped elements.
		ArrayList failures = new ArrayList();

		// When the flag from byte 1 is anything but 1, the list comes back empty and no sensor is
		// judged at all.
		if (this.getFlag() != 1) // not readable
			return failures;

		// The CPU labels and "VBAT" are literals here instead of class constants, so they must be
		// kept in step with the matching table rows by hand.
		if (this.checkRemoteCPU1Temp() == 1)
			failures.add(this.generateBladeSensorFailure(bladeEntity, moduleIndex, "CPU1 Temp"));

		if (this.checkRemoteCPU2Temp() == 1)
			failures.add(this.generateBladeSensorFailure(bladeEntity, moduleIndex, "CPU2 Temp"));

		if (this.checkSystemTemp() == 1)
			failures.add(this.generateBladeSensorFailure(bladeEntity, moduleIndex, SYSTEM_TEMP_1));

		if (this.checkSystemTemp2() == 1)
			failures.add(this.generateBladeSensorFailure(bladeEntity, moduleIndex, SYSTEM_TEMP_2));

		// Core voltage checks also return 2 when the CPU temperature byte shows 0x81 or when the
		// formula yields 0, so an absent or unpowered CPU does not raise a voltage failure.
		if (this.checkCpu1CoreVoltage() == 1)
			failures.add(this.generateBladeSensorFailure(bladeEntity, moduleIndex, VCCP0));
		
		if (this.checkCpu2CoreVoltage() == 1)
			failures.add(this.generateBladeSensorFailure(bladeEntity, moduleIndex, VCCP1));

		if (this.checkVDIMMABVoltage() == 1)
			failures.add(this.generateBladeSensorFailure(bladeEntity, moduleIndex, VDDQ_AB));
		
		if (this.checkVDIMMCDVoltage() == 1)
			failures.add(this.generateBladeSensorFailure(bladeEntity, moduleIndex, VDDQ_CD));
		
		if (this.checkVDIMMEFVoltage() == 1)
			failures.add(this.generateBladeSensorFailure(bladeEntity, moduleIndex, VDDQ_EF));
		
		if (this.checkVDIMMGHVoltage() == 1)
			failures.add(this.generateBladeSensorFailure(bladeEntity, moduleIndex, VDDQ_GH));
		
		if (this.checkp1v05() == 1)
			failures.add(this.generateBladeSensorFailure(bladeEntity, moduleIndex, P1V05_PCH));

		if (this.checkp1v5() == 1)
			failures.add(this.generateBladeSensorFailure(bladeEntity, moduleIndex, P1V5_PCH));

		if (this.checkp1v2() == 1)
			failures.add(this.generateBladeSensorFailure(bladeEntity, moduleIndex, P1V2_AUX_BMC));

		if (this.checkV3p3() == 1)
			failures.add(this.generateBladeSensorFailure(bladeEntity, moduleIndex, P3V3));

		if (this.checkV3p3sb() == 1)
			failures.add(this.generateBladeSensorFailure(bladeEntity, moduleIndex, P3V3SB));

		if (this.checkV5() == 1)
			failures.add(this.generateBladeSensorFailure(bladeEntity, moduleIndex, P5V));

		if (this.checkV5sb() == 1)
			failures.add(this.generateBladeSensorFailure(bladeEntity, moduleIndex, P5VSB));

		if (this.checkV12() == 1)
			failures.add(this.generateBladeSensorFailure(bladeEntity, moduleIndex, P12V));

		// The battery check uses the inherited batteryVoltage byte that fromRaw filled from offset
		// 16.
		if (this.checkBatteryVoltage() == 1)
			failures.add(this.generateBladeSensorFailure(bladeEntity, moduleIndex, "VBAT"));

		
		if (this.checkPCHTemp() == 1)
			failures.add(this.generateBladeSensorFailure(bladeEntity, moduleIndex, PCH_TEMP));

		if (this.checkIBTemp() == 1)
			failures.add(this.generateBladeSensorFailure(bladeEntity, moduleIndex, IBTemp));

		if (this.checkCPU1VRMTemp() == 1)
			failures.add(this.generateBladeSensorFailure(bladeEntity, moduleIndex, CPU1VRMTemp));
		
		if (this.checkCPU2VRMTemp() == 1)
			failures.add(this.generateBladeSensorFailure(bladeEntity, moduleIndex, CPU2VRMTemp));
		
		// The four VRM temperatures share one check and one limit and differ only in the byte
		// passed and the label used.
		if (this.checkDIMMXXTemp(this.dimABTemp) == 1)
			failures.add(this.generateBladeSensorFailure(bladeEntity, moduleIndex, DIMMABVRMTemp));
		
		if (this.checkDIMMXXTemp(this.dimCDTemp) == 1)
			failures.add(this.generateBladeSensorFailure(bladeEntity, moduleIndex, DIMMCDVRMTemp));
		
		if (this.checkDIMMXXTemp(this.dimEFTemp) == 1)
			failures.add(this.generateBladeSensorFailure(bladeEntity, moduleIndex, DIMMEFVRMTemp));
		
		if (this.checkDIMMXXTemp(this.dimGHTemp) == 1)
			failures.add(this.generateBladeSensorFailure(bladeEntity, moduleIndex, DIMMGHVRMTemp));
		
		// checkDIMMTemp is inherited; whatever limit it uses is not the literal 85 that the table
		// rows display.
		if (this.checkDIMMTemp(dimmA1Temp) == 1)
			failures.add(this.generateBladeSensorFailure(bladeEntity, moduleIndex, DIMM_A1_TEMP));
		
		if (this.checkDIMMTemp(dimmA2Temp) == 1)
			failures.add(this.generateBladeSensorFailure(bladeEntity, moduleIndex, DIMM_A2_TEMP));
		
		if (this.checkDIMMTemp(dimmB1Temp) == 1)
			failures.add(this.generateBladeSensorFailure(bladeEntity, moduleIndex, DIMM_B1_TEMP));
		
		if (this.checkDIMMTemp(dimmB2Temp) == 1)
			failures.add(this.generateBladeSensorFailure(bladeEntity, moduleIndex, DIMM_B2_TEMP));
		
		if (this.checkDIMMTemp(dimmC1Temp) == 1)
			failures.add(this.generateBladeSensorFailure(bladeEntity, moduleIndex, DIMM_C1_TEMP));
		
		if (this.checkDIMMTemp(dimmC2Temp) == 1)
			failures.add(this.generateBladeSensorFailure(bladeEntity, moduleIndex, DIMM_C2_TEMP));
		
		if (this.checkDIMMTemp(dimmD1Temp) == 1)
			failures.add(this.generateBladeSensorFailure(bladeEntity, moduleIndex, DIMM_D1_TEMP));
		
		if (this.checkDIMMTemp(dimmD2Temp) == 1)
			failures.add(this.generateBladeSensorFailure(bladeEntity, moduleIndex, DIMM_D2_TEMP));
		
		if (this.checkDIMMTemp(dimmE1Temp) == 1)
			failures.add(this.generateBladeSensorFailure(bladeEntity, moduleIndex, DIMM_E1_TEMP));
		
		if (this.checkDIMMTemp(dimmE2Temp) == 1)
			failures.add(this.generateBladeSensorFailure(bladeEntity, moduleIndex, DIMM_E2_TEMP));
		
		if (this.checkDIMMTemp(dimmF1Temp) == 1)
			failures.add(this.generateBladeSensorFailure(bladeEntity, moduleIndex, DIMM_F1_TEMP));
		
		if (this.checkDIMMTemp(dimmF2Temp) == 1)
			failures.add(this.generateBladeSensorFailure(bladeEntity, moduleIndex, DIMM_F2_TEMP));
		
		if (this.checkDIMMTemp(dimmG1Temp) == 1)
			failures.add(this.generateBladeSensorFailure(bladeEntity, moduleIndex, DIMM_G1_TEMP));
		
		if (this.checkDIMMTemp(dimmG2Temp) == 1)
			failures.add(this.generateBladeSensorFailure(bladeEntity, moduleIndex, DIMM_G2_TEMP));
		
		if (this.checkDIMMTemp(dimmH1Temp) == 1)
			failures.add(this.generateBladeSensorFailure(bladeEntity, moduleIndex, DIMM_H1_TEMP));
		
		if (this.checkDIMMTemp(dimmH2Temp) == 1)
			failures.add(this.generateBladeSensorFailure(bladeEntity, moduleIndex, DIMM_H2_TEMP));

		// Power is judged against getPowerHighLimit, 550; a reading of exactly 550 fails because
		// the normal test is strict.
		if (this.checkPower() == 1)
			failures.add(this.generateBladeSensorFailure(bladeEntity, moduleIndex, CurrPwr));

		if (this.checkLSITemp() == 1)
			failures.add(this.generateBladeSensorFailure(bladeEntity, moduleIndex, LSI_TEMP));

		// Drive temperatures of exactly 85 still pass because checkHDDTemp uses less than or
		// equal.
		if (this.checkHDDTemp(this.hdd0Temp) == 1)
			failures.add(this.generateBladeSensorFailure(bladeEntity, moduleIndex, HDD0_TEMP));
		
		if (this.checkHDDTemp(this.hdd1Temp) == 1)
			failures.add(this.generateBladeSensorFailure(bladeEntity, moduleIndex, HDD1_TEMP));
		
		if (this.checkHDDTemp(this.hdd2Temp) == 1)
			failures.add(this.generateBladeSensorFailure(bladeEntity, moduleIndex, HDD2_TEMP));
		
		if (this.checkHDDTemp(this.hdd3Temp) == 1)
			failures.add(this.generateBladeSensorFailure(bladeEntity, moduleIndex, HDD3_TEMP));
		
		if (this.checkHDDTemp(this.hdd4Temp) == 1)
			failures.add(this.generateBladeSensorFailure(bladeEntity, moduleIndex, HDD4_TEMP));
		
		if (this.checkHDDTemp(this.hdd5Temp) == 1)
			failures.add(this.generateBladeSensorFailure(bladeEntity, moduleIndex, HDD5_TEMP));
		// The order of entries follows the order of the checks above, not the table order.
		return failures;
	}
	
	/**
	 * Rebuilds the inherited formatedString from scratch on every call, adding two header lines
	 * and then one row per sensor through addRaw, in the order temperatures, drives, voltages,
	 * power and watchdog.
	 */
	public String toFormatedString() {
		// A fresh buffer here stops a second call from appending onto the previous table.
		this.formatedString = new StringBuffer();
		// formatTemplate must accept five string arguments, matching the five values each addRaw
		// call passes.
		formatedString.append(String.format(formatTemplate, "Status", "Sensor", "Reading", "Low Limit", "High Limit"));
		formatedString.append(String.format(formatTemplate, "------", "------", "-------", "---------", "----------"));
		
		// Temperature rows have no low limit, so "N/A" fills that column; the high limit is the
		// per-packet CPU limit.
		addRaw(checkRemoteCPU1Temp(), "CPU1 Temp", showCandF(getRemoteCPU1Temp()), "N/A",
				"" + showCandF(cpu1TempLimit));
		addRaw(checkRemoteCPU2Temp(), "CPU2 Temp", showCandF(getRemoteCPU2Temp()), "N/A",
				"" + showCandF(cpu2TempLimit));
		// The system rows display getSystemHighTempLimit, the same method their check compares
		// against.
		addRaw(checkSystemTemp(), SYSTEM_TEMP_1, showCandF(this.systemTemp), 
				"N/A", "" + showCandF(getSystemHighTempLimit()));
		addRaw(checkSystemTemp2(), SYSTEM_TEMP_2, showCandF(this.system2Temp), 
				"N/A", "" + showCandF(getSystemHighTempLimit()));
		addRaw(checkCPU1VRMTemp(), CPU1VRMTemp, showCandF(this.cpu1vrmT),
				"N/A", "" + showCandF(getCPUVRMTempHighLimit()));
		addRaw(checkCPU2VRMTemp(), CPU2VRMTemp, showCandF(this.cpu2vrmT),
				"N/A", "" + showCandF(getCPUVRMTempHighLimit()));
		addRaw(checkDIMMXXTemp(this.dimABTemp), DIMMABVRMTemp, showCandF(this.dimABTemp),
				"N/A", "" + showCandF(getDIMXXVRMHighTemp()));
		addRaw(checkDIMMXXTemp(this.dimCDTemp), DIMMCDVRMTemp, showCandF(this.dimCDTemp),
				"N/A", "" + showCandF(getDIMXXVRMHighTemp()));
		addRaw(checkDIMMXXTemp(this.dimEFTemp), DIMMEFVRMTemp, showCandF(this.dimEFTemp),
				"N/A", "" + showCandF(getDIMXXVRMHighTemp()));
		addRaw(checkDIMMXXTemp(this.dimGHTemp), DIMMGHVRMTemp, showCandF(this.dimGHTemp),
				"N/A", "" + showCandF(getDIMXXVRMHighTemp()));
		addRaw(checkPCHTemp(), PCH_TEMP, showCandF(this.pchTemp),
				"N/A", "" + showCandF(getControllerHighTempLimit()));
		addRaw(checkIBTemp(), IBTemp, showCandF(this.ibTemp),
				"N/A", "" + showCandF(getIBControllerHighLimit()));
		addRaw(checkLSITemp(), LSI_TEMP, showCandF(this.lsiTemp),
				"N/A", "" + showCandF(getLSITempLimit()));
		
		// Each DIMM row displays 85 as its limit from a literal cast to byte, independent of the
		// inherited checkDIMMTemp.
		addRaw(checkDIMMTemp(this.dimmA1Temp), DIMM_A1_TEMP, showCandF(this.dimmA1Temp), "N/A",
				"" + showCandF((byte) 85));
		addRaw(checkDIMMTemp(this.dimmA2Temp), DIMM_A2_TEMP, showCandF(this.dimmA2Temp), "N/A",
				"" + showCandF((byte) 85));
		addRaw(checkDIMMTemp(this.dimmB1Temp), DIMM_B1_TEMP, showCandF(this.dimmB1Temp), "N/A",
				"" + showCandF((byte) 85));
		addRaw(checkDIMMTemp(this.dimmB2Temp), DIMM_B2_TEMP, showCandF(this.dimmB2Temp), "N/A",
				"" + showCandF((byte) 85));
		addRaw(checkDIMMTemp(this.dimmC1Temp), DIMM_C1_TEMP, showCandF(this.dimmC1Temp), "N/A",
				"" + showCandF((byte) 85));
		addRaw(checkDIMMTemp(this.dimmC2Temp), DIMM_C2_TEMP, showCandF(this.dimmC2Temp), "N/A",
				"" + showCandF((byte) 85));
		addRaw(checkDIMMTemp(this.dimmD1Temp), DIMM_D1_TEMP, showCandF(this.dimmD1Temp), "N/A",
				"" + showCandF((byte) 85));
		addRaw(checkDIMMTemp(this.dimmD2Temp), DIMM_D2_TEMP, showCandF(this.dimmD2Temp), "N/A",
				"" + showCandF((byte) 85));
		addRaw(checkDIMMTemp(this.dimmE1Temp), DIMM_E1_TEMP, showCandF(this.dimmE1Temp), "N/A",
				"" + showCandF((byte) 85));
		addRaw(checkDIMMTemp(this.dimmE2Temp), DIMM_E2_TEMP, showCandF(this.dimmE2Temp), "N/A",
				"" + showCandF((byte) 85));
		addRaw(checkDIMMTemp(this.dimmF1Temp), DIMM_F1_TEMP, showCandF(this.dimmF1Temp), "N/A",
				"" + showCandF((byte) 85));
		addRaw(checkDIMMTemp(this.dimmF2Temp), DIMM_F2_TEMP, showCandF(this.dimmF2Temp), "N/A",
				"" + showCandF((byte) 85));
		addRaw(checkDIMMTemp(this.dimmG1Temp), DIMM_G1_TEMP, showCandF(this.dimmG1Temp), "N/A",
				"" + showCandF((byte) 85));
		addRaw(checkDIMMTemp(this.dimmG2Temp), DIMM_G2_TEMP, showCandF(this.dimmG2Temp), "N/A",
				"" + showCandF((byte) 85));
		addRaw(checkDIMMTemp(this.dimmH1Temp), DIMM_H1_TEMP, showCandF(this.dimmH1Temp), "N/A",
				"" + showCandF((byte) 85));
		addRaw(checkDIMMTemp(this.dimmH2Temp), DIMM_H2_TEMP, showCandF(this.dimmH2Temp), "N/A",
				"" + showCandF((byte) 85));
		
		addRaw(checkHDDTemp(this.hdd0Temp), HDD0_TEMP, showCandF(this.hdd0Temp), "N/A",
				"" + showCandF(getHDDTempLimit()));
		addRaw(checkHDDTemp(this.hdd1Temp), HDD1_TEMP, showCandF(this.hdd1Temp), "N/A",
				"" + showCandF(getHDDTempLimit()));
		addRaw(checkHDDTemp(this.hdd2Temp), HDD2_TEMP, showCandF(this.hdd2Temp), "N/A",
				"" + showCandF(getHDDTempLimit()));
		addRaw(checkHDDTemp(this.hdd3Temp), HDD3_TEMP, showCandF(this.hdd3Temp), "N/A",
				"" + showCandF(getHDDTempLimit()));
		addRaw(checkHDDTemp(this.hdd4Temp), HDD4_TEMP, showCandF(this.hdd4Temp), "N/A",
				"" + showCandF(getHDDTempLimit()));
		addRaw(checkHDDTemp(this.hdd5Temp), HDD5_TEMP, showCandF(this.hdd5Temp), "N/A",
				"" + showCandF(getHDDTempLimit()));

		// Voltage rows pass the scaled reading and both limits through d2StrV, so all three
		// columns are in volts.
		addRaw(checkCpu1CoreVoltage(), VCCP0, d2StrV(getCpu1CoreVoltageFormula()), d2StrV(getVccpLowLimit()),
				d2StrV(getVccpHighLimit()));
		addRaw(checkCpu2CoreVoltage(), VCCP1, d2StrV(getCpu2CoreVoltageFormula()), d2StrV(getVccpLowLimit()),
				d2StrV(getVccpHighLimit()));
		addRaw(checkVDIMMABVoltage(), VDDQ_AB, d2StrV(getVDIMMABVoltageFormula()), d2StrV(getVDIMMLowLimit()),
				d2StrV(getVDIMMHighLimit()));
		addRaw(checkVDIMMCDVoltage(), VDDQ_CD, d2StrV(getVDIMMCDVoltageFormula()), d2StrV(getVDIMMLowLimit()),
				d2StrV(getVDIMMHighLimit()));
		addRaw(checkVDIMMEFVoltage(), VDDQ_EF, d2StrV(getVDIMMEFVoltageFormula()), d2StrV(getVDIMMLowLimit()),
				d2StrV(getVDIMMHighLimit()));
		addRaw(checkVDIMMGHVoltage(), VDDQ_GH, d2StrV(getVDIMMGHVoltageFormula()), d2StrV(getVDIMMLowLimit()),
				d2StrV(getVDIMMHighLimit()));
		addRaw(checkp1v05(), P1V05_PCH, d2StrV(getP1V05Formula()), d2StrV(getP1V05LowLimit()),
				d2StrV(getP1V05HighLimit()));
		addRaw(checkp1v5(), P1V5_PCH, d2StrV(getP1V5Formula()), d2StrV(getP1V5LowLimit()),
				d2StrV(getP1V5HighLimit()));
		addRaw(checkp1v2(), P1V2_AUX_BMC, d2StrV(getP1V2Formula()), d2StrV(getP1V2LowLimit()),
				d2StrV(getP1V2HighLimit()));
		addRaw(checkV3p3(), P3V3, d2StrV(getV3p3Formula()), d2StrV(getP3V3LowLimit()),
				d2StrV(getP3V3HighLimit()));
		// The 3.3V standby rail reuses the 3.3V limits, 2.84 and 3.66.
		addRaw(checkV3p3sb(), P3V3SB, d2StrV(getV3p3sbFormula()), d2StrV(getP3V3LowLimit()),
				d2StrV(getP3V3HighLimit()));
		addRaw(checkV5(), P5V, d2StrV(getV5Formula()), d2StrV(getV5LowLimit()),
				d2StrV(getV5HighLimit()));
		// The 5V standby rail reuses the 5V limits, 4.30 and 5.55.
		addRaw(checkV5sb(), P5VSB, d2StrV(getV5sbFormula()), d2StrV(getV5LowLimit()),
				d2StrV(getV5HighLimit()));
		addRaw(checkV12(), P12V, d2StrV(getV12Formula()), d2StrV(getV12LowLimit()),
				d2StrV(getV12HighLimit()));
		addRaw(checkBatteryVoltage(), "VBAT", d2StrV(getBatteryVoltageFormula()), d2StrV(getBatteryVoltageLowLimit()),
				d2StrV(getBatteryVoltageHighLimit()));
		
		
		// The reading is masked to 16 bits, so a value shows as 0 to 65535; the high limit prints
		// as a double, for example "550.0".
		addRaw(checkPower(), CurrPwr, Integer.toString(0xFFFF & this.pwr),
				"0", "" + getPowerHighLimit());

		// Status is fixed at 2 because there is no watchdog check; the reading column is whatever
		// text getWatchDogStatus maps the byte to.
		addRaw(2, WATCHDOG, this.getWatchDogStatus(), "N/A",
				"N/A");
		
		// Returns the finished table; the buffer stays on the object until the next call replaces
		// it.
		return formatedString.toString();
	}
	
	/**
	 * Builds one TemperatureData per temperature sensor, with the same status, reading and limit
	 * values as the table, but as a list and with no voltage, power or watchdog entries.
	 */
	public ArrayList<TemperatureData> getTemperatures() {
		ArrayList<TemperatureData> list = new ArrayList<TemperatureData>();
		list.add(createTemperatureData(checkRemoteCPU1Temp(), "CPU1 Temp", showCandF(getRemoteCPU1Temp()),
				"N/A", "" + showCandF(cpu1TempLimit)));
		list.add(createTemperatureData(checkRemoteCPU2Temp(), "CPU2 Temp", showCandF(getRemoteCPU2Temp()),
				"N/A", "" + showCandF(cpu2TempLimit)));
		// The system limit shown here comes from staticSystemTempHighLimit, not
		// getSystemHighTempLimit.
		list.add(createTemperatureData(checkSystemTemp(), SYSTEM_TEMP_1, showCandF(getSystemTemp()),
				"N/A", "" + showCandF(staticSystemTempHighLimit)));
		list.add(createTemperatureData(checkSystemTemp2(), SYSTEM_TEMP_2, showCandF(this.system2Temp), 
				"N/A", "" + showCandF(staticSystemTempHighLimit)));
		list.add(createTemperatureData(checkPCHTemp(), PCH_TEMP, showCandF(this.pchTemp),
				"N/A", "" + showCandF(getControllerHighTempLimit())));
		list.add(createTemperatureData(checkIBTemp(), IBTemp, showCandF(this.ibTemp),
				"N/A", "" + showCandF(getIBControllerHighLimit())));
		list.add(createTemperatureData(checkLSITemp(), LSI_TEMP, showCandF(this.lsiTemp),
				"N/A", "" + showCandF(getLSITempLimit())));

		list.add(createTemperatureData(checkCPU1VRMTemp(), CPU1VRMTemp, showCandF(this.cpu1vrmT),	
				"N/A", "" + showCandF(getCPUVRMTempHighLimit())));	
		list.add(createTemperatureData(checkCPU2VRMTemp(), CPU2VRMTemp, showCandF(this.cpu2vrmT),	
				"N/A", "" + showCandF(getCPUVRMTempHighLimit())));
		list.add(createTemperatureData(checkDIMMXXTemp(this.dimABTemp), DIMMABVRMTemp, showCandF(this.dimABTemp), 
				"N/A", "" + showCandF(getDIMXXVRMHighTemp())));		
		list.add(createTemperatureData(checkDIMMXXTemp(this.dimCDTemp), DIMMCDVRMTemp, showCandF(this.dimCDTemp), 
				"N/A", "" + showCandF(getDIMXXVRMHighTemp())));		
		list.add(createTemperatureData(checkDIMMXXTemp(this.dimEFTemp), DIMMEFVRMTemp, showCandF(this.dimEFTemp), 
				"N/A", "" + showCandF(getDIMXXVRMHighTemp())));		
		list.add(createTemperatureData(checkDIMMXXTemp(this.dimGHTemp), DIMMGHVRMTemp, showCandF(this.dimGHTemp), 
				"N/A", "" + showCandF(getDIMXXVRMHighTemp())));

		// As in the table, the DIMM limit shown is the literal 85.
		list.add(createTemperatureData(checkDIMMTemp(this.dimmA1Temp), DIMM_A1_TEMP, showCandF(this.dimmA1Temp),
				"N/A", "" + showCandF((byte) 85)));
		list.add(createTemperatureData(checkDIMMTemp(this.dimmA2Temp), DIMM_A2_TEMP, showCandF(this.dimmA2Temp),
				"N/A", "" + showCandF((byte) 85)));
		list.add(createTemperatureData(checkDIMMTemp(this.dimmB1Temp), DIMM_B1_TEMP, showCandF(this.dimmB1Temp),
				"N/A", "" + showCandF((byte) 85)));
		list.add(createTemperatureData(checkDIMMTemp(this.dimmB2Temp), DIMM_B2_TEMP, showCandF(this.dimmB2Temp),
				"N/A", "" + showCandF((byte) 85)));
		list.add(createTemperatureData(checkDIMMTemp(this.dimmC1Temp), DIMM_C1_TEMP, showCandF(this.dimmC1Temp),
				"N/A", "" + showCandF((byte) 85)));
		list.add(createTemperatureData(checkDIMMTemp(this.dimmC2Temp), DIMM_C2_TEMP, showCandF(this.dimmC2Temp),
				"N/A", "" + showCandF((byte) 85)));
		list.add(createTemperatureData(checkDIMMTemp(this.dimmD1Temp), DIMM_D1_TEMP, showCandF(this.dimmD1Temp),
				"N/A", "" + showCandF((byte) 85)));
		list.add(createTemperatureData(checkDIMMTemp(this.dimmD2Temp), DIMM_D2_TEMP, showCandF(this.dimmD2Temp),
				"N/A", "" + showCandF((byte) 85)));
		list.add(createTemperatureData(checkDIMMTemp(this.dimmE1Temp), DIMM_E1_TEMP, showCandF(this.dimmE1Temp),
				"N/A", "" + showCandF((byte) 85)));
		list.add(createTemperatureData(checkDIMMTemp(this.dimmE2Temp), DIMM_E2_TEMP, showCandF(this.dimmE2Temp),
				"N/A", "" + showCandF((byte) 85)));
		list.add(createTemperatureData(checkDIMMTemp(this.dimmF1Temp), DIMM_F1_TEMP, showCandF(this.dimmF1Temp),
				"N/A", "" + showCandF((byte) 85)));
		list.add(createTemperatureData(checkDIMMTemp(this.dimmF2Temp), DIMM_F2_TEMP, showCandF(this.dimmF2Temp),
				"N/A", "" + showCandF((byte) 85)));
		list.add(createTemperatureData(checkDIMMTemp(this.dimmG1Temp), DIMM_G1_TEMP, showCandF(this.dimmG1Temp),
				"N/A", "" + showCandF((byte) 85)));
		list.add(createTemperatureData(checkDIMMTemp(this.dimmG2Temp), DIMM_G2_TEMP, showCandF(this.dimmG2Temp),
				"N/A", "" + showCandF((byte) 85)));
		list.add(createTemperatureData(checkDIMMTemp(this.dimmH1Temp), DIMM_H1_TEMP, showCandF(this.dimmH1Temp),
				"N/A", "" + showCandF((byte) 85)));
		list.add(createTemperatureData(checkDIMMTemp(this.dimmH2Temp), DIMM_H2_TEMP, showCandF(this.dimmH2Temp),
				"N/A", "" + showCandF((byte) 85)));
		
		list.add(createTemperatureData(checkHDDTemp(this.hdd0Temp), HDD0_TEMP, showCandF(this.hdd0Temp), 
				"N/A", "" + showCandF(getHDDTempLimit())));
		list.add(createTemperatureData(checkHDDTemp(this.hdd1Temp), HDD1_TEMP, showCandF(this.hdd1Temp),
				"N/A", "" + showCandF(getHDDTempLimit())));
		list.add(createTemperatureData(checkHDDTemp(this.hdd2Temp), HDD2_TEMP, showCandF(this.hdd2Temp),
				"N/A", "" + showCandF(getHDDTempLimit())));
		list.add(createTemperatureData(checkHDDTemp(this.hdd3Temp), HDD3_TEMP, showCandF(this.hdd3Temp),
				"N/A", "" + showCandF(getHDDTempLimit())));
		list.add(createTemperatureData(checkHDDTemp(this.hdd4Temp), HDD4_TEMP, showCandF(this.hdd4Temp),
				"N/A", "" + showCandF(getHDDTempLimit())));
		list.add(createTemperatureData(checkHDDTemp(this.hdd5Temp), HDD5_TEMP, showCandF(this.hdd5Temp),
				"N/A", "" + showCandF(getHDDTempLimit())));

		// The list always holds 35 entries, one per temperature row added above, whether or not a
		// sensor is readable.
		return list;
	}
	
	/**
	 * Fixed voltage limits in volts; a scaled reading equal to either limit already counts as out
	 * of range, because the checks use less than or equal and greater than or equal.
	 */
	public double getVccpHighLimit() {
		return 2.09;
	}
	
	public double getVccpLowLimit() {
		return 1.26;
	}
	
	public double getVDIMMHighLimit() {
		return 1.42;
	}
	
	public double getVDIMMLowLimit() {
		return 0.98;
	}
	
	public double getP1V05HighLimit() {
		return 1.23;
	}
	
	public double getP1V05LowLimit() {
		return 0.90;
	}
	
	public double getP1V5HighLimit() {
		return 1.65;
	}
	
	public double getP1V5LowLimit() {
		return 1.35;
	}
	
	public double getP1V2HighLimit() {
		return 1.43;
	}
	
	public double getP1V2LowLimit() {
		return 1.11;
	}
	
	public double getP3V3HighLimit() {
		return 3.66;
	}
	
	public double getP3V3LowLimit() {
		return 2.84;
	}
	
	public double getV5HighLimit() {
		return 5.55;
	}

	public double getV5LowLimit() {
		return 4.30;
	}
	
	public double getV12HighLimit() {
		return 13.32;
	}

	public double getV12LowLimit() {
		return 10.32;
	}
	
	public double getBatteryVoltageHighLimit() {
		return 3.6;
	}

	public double getBatteryVoltageLowLimit() {
		return 2.5;
	}
	
	/**
	 * Compared against the int power value, and printed as a double in the table.
	 */
	public double getPowerHighLimit() {
		return 550;
	}
	
	/**
	 * Temperature limits are bytes, so any value above 127 would not fit; all limits here are at
	 * most 110.
	 */
	public byte getCPUVRMTempHighLimit() {
		return 92;
	}
	
	public byte getSystemHighTempLimit() {
		return 85;
	}
	
	/**
	 * Used by checkDIMMXXTemp, which compares the unsigned value of the reading against this
	 * limit.
	 */
	public byte getDIMXXVRMHighTemp() {
		return 100;
	}
	
	public byte getControllerHighTempLimit() {
		return 95;
	}

	public byte getIBControllerHighLimit() {
		return 100;
	}

	/**
	 * checkLSITemp treats a reading equal to 110 as normal.
	 */
	public byte getLSITempLimit() {
		return 110;
	}
	
	public byte getHDDTempLimit() {
		return 85;
	}
	
	/**
	 * Setters change the raw bytes that the matching formula and check methods read, the same way
	 * fromRaw does.
	 */
	public void setVccp0(byte vccp0) { 
		this.vccp0 = vccp0;
	}
	
	public void setVccp1(byte vccp1) {
		this.vccp1 = vccp1;
	}
	
	public void setvDIMMABVoltage(byte vDIMMABVoltage) {
		this.vDIMMABVoltage = vDIMMABVoltage;
	}
	public void setvDIMMCDVoltage(byte vDIMMCDVoltage) {
		this.vDIMMCDVoltage = vDIMMCDVoltage;
	}
	
	public void setvDIMMEFVoltage(byte vDIMMEFVoltage) {
		this.vDIMMEFVoltage = vDIMMEFVoltage;
	}
	
	public void setvDIMMGHVoltage(byte vDIMMGHVoltage) {
		this.vDIMMGHVoltage = vDIMMGHVoltage;
	}
	
	/**
	 * Returns the limit taken from packet byte 49, not a constant.
	 */
	public byte getCpu1TempLimit() {
		return cpu1TempLimit;
	}

	public byte getCpu2TempLimit() {
		return cpu2TempLimit;
	}
	
	public byte getSystem2Temp() {
		return system2Temp;
	}

	public byte getPchTemp() {
		return pchTemp;
	}
	
	public byte getCpu1vrmT() {
		return cpu1vrmT;
	}
	
	public byte getCpu2vrmT() {
		return cpu2vrmT;
	}
	
	public byte getDimABTemp() {
		return dimABTemp;
	}
	
	public byte getDimCDTemp() {
		return dimCDTemp;
	}
	
	public byte getDimEFTemp() {
		return dimEFTemp;
	}
	
	public byte getDimGHTemp() {
		return dimGHTemp;
	}

	public byte getIbTemp() {
		return ibTemp;
	}
	
	public byte getDimmA1Temp() {
		return dimmA1Temp;
	}

	public byte getDimmA2Temp() {
		return dimmA2Temp;
	}

	public byte getDimmB1Temp() {
		return dimmB1Temp;
	}

	public byte getDimmB2Temp() {
		return dimmB2Temp;
	}

	public byte getDimmC1Temp() {
		return dimmC1Temp;
	}

	public byte getDimmC2Temp() {
		return dimmC2Temp;
	}

	public byte getDimmD1Temp() {
		return dimmD1Temp;
	}

	public byte getDimmD2Temp() {
		return dimmD2Temp;
	}

	public byte getDimmE1Temp() {
		return dimmE1Temp;
	}

	public byte getDimmE2Temp() {
		return dimmE2Temp;
	}

	public byte getDimmF1Temp() {
		return dimmF1Temp;
	}

	public byte getDimmF2Temp() {
		return dimmF2Temp;
	}

	public byte getDimmG1Temp() {
		return dimmG1Temp;
	}

	public byte getDimmG2Temp() {
		return dimmG2Temp;
	}

	public byte getDimmH1Temp() {
		return dimmH1Temp;
	}

	public byte getDimmH2Temp() {
		return dimmH2Temp;
	}

	/**
	 * Masks to 16 bits so the result is never negative, whatever sign twoBytesToInt gave the int.
	 */
	public int getPwr() {
		return (0xFFFF & this.pwr);
	}

	public byte getLsiTemp() {
		return lsiTemp;
	}
	
	public byte getHdd0Temp() {
		return hdd0Temp;
	}
	
	public byte getHdd1Temp() {
		return hdd1Temp;
	}
	
	public byte getHdd2Temp() {
		return hdd2Temp;
	}
	
	public byte getHdd3Temp() {
		return hdd3Temp;
	}
	
	public byte getHdd4Temp() {
		return hdd4Temp;
	}
	
	public byte getHdd5Temp() {
		return hdd5Temp;
	}
	/**
	 * Maps the watchdog byte to short text for 1, 2 and 4; any other value, including 0, gives an
	 * empty string.
	 */
	public String getWatchDogStatus() {
		String s = "";
		switch (watchdog) {
		case 1:
			s = "Tr. to Idle";
			break;

		case 2:
			s = "Tr. to Active";
			break;

		case 4:
			s = "Tr. to Busy";
			break;

		// Unknown values fall through to the empty string rather than an error.
		default:
			break;
		}
		return s;
	}
	
	/**
	 * Returns 0 whenever the CPU1 temperature byte equals 0x07, which checkCpu1CoreVoltage then
	 * reports as status 2; otherwise it scales the voltage byte.
	 */
	public double getCpu1CoreVoltageFormula() {
		if ((getRemoteCPU1Temp() == 0x07)) {
			// pw_status check
			return 0;
		} else {
			// Masking with 0xFF reads the byte as 0 to 255 before scaling; for example 150 times
			// 0.00977 gives about 1.466 V, inside the 1.26 to 2.09 range.
			return (vccp0 & 0x00FF) * 0.00977;
		}
	}

	public double getCpu2CoreVoltageFormula() {
		if (getRemoteCPU2Temp() == 0x07) {
			// pw_status check
			return 0;
		} else {
			return (vccp1 & 0x00FF) * 0.00977;
		} 
	}
	
	/**
	 * Same 0.00977 volts per count as the core rails; a raw 123 gives about 1.202 V, inside the
	 * 0.98 to 1.42 range.
	 */
	public double getVDIMMABVoltageFormula() {
		return (vDIMMABVoltage & 0x00FF) * 0.00977;
	}
	
	public double getVDIMMCDVoltageFormula() {
		return (vDIMMCDVoltage & 0x00FF) * 0.00977;
	}
	
	public double getVDIMMEFVoltageFormula() {
		return (vDIMMEFVoltage & 0x00FF) * 0.00977;
	}

	public double getVDIMMGHVoltageFormula() {
		return (vDIMMGHVoltage & 0x00FF) * 0.00977;
	}

	public double getP1V05Formula() {
		return (p1v05 & 0x00FF) * 0.00977;
	}

	public double getP1V5Formula() {
		return (p1v5 & 0x00FF) * 0.00977;
	}

	public double getP1V2Formula() {
		return (p1v2 & 0x00FF) * 0.00977;
	}

	/**
	 * Both 3.3V rails use 0.01764 per count; a raw 187 gives about 3.299 V.
	 */
	public double getV3p3Formula() {
		return (p3v3 & 0x00FF) * 0.01764;
	}

	public double getV3p3sbFormula() {
		return (p3v3sb & 0x00FF) * 0.01764;
	}
	
	/**
	 * A raw 186 times 0.06446 gives about 11.990 V, inside 10.32 to 13.32.
	 */
	public double getV12Formula() {
		return (p12v & 0x00FF) * 0.06446;
	}

	/**
	 * Both 5V rails use 0.02735 per count; a raw 183 gives about 5.005 V.
	 */
	public double getV5Formula() {
		return (p5v & 0x00FF) * 0.02735;
	}

	public double getV5sbFormula() {
		return (p5vsb & 0x00FF) * 0.02735;
	}

	/**
	 * A raw 105 times 0.029 gives about 3.045 V, inside the 2.5 to 3.6 range.
	 */
	public double getBatteryVoltageFormula() {
		return (batteryVoltage & 0x00FF) * 0.029;
	}
	
	/**
	 * Tests in order: CPU unreachable, no power, low, then high, so the first matching rule
	 * decides the status.
	 */
	public int checkCpu1CoreVoltage() {
		// The byte compare against (byte) 0x81 matches the raw 0x81 value, which as a signed byte
		// is -127.
		if (getRemoteCPU1Temp() == (byte) 0x81)
			return 2; // cannot communicate

		// A zero result comes either from a zero voltage byte or from the 0x07 CPU temperature
		// marker inside the formula.
		if (getCpu1CoreVoltageFormula() == 0)
			return 2; // no pwr

		// Equality with a limit counts as a fault: exactly 1.26 V is reported low.
		if (getCpu1CoreVoltageFormula() <= getVccpLowLimit())
			return 1; // low

		if (getCpu1CoreVoltageFormula() >= getVccpHighLimit())
			return 1; // high
		
		return 0;
	}
	
	public int checkCpu2CoreVoltage() {
		if (getRemoteCPU2Temp() == (byte) 0x81)
			return 2; // cannot communicate

		if (getCpu2CoreVoltageFormula() == 0)
			return 2; // no pwr

		if (getCpu2CoreVoltageFormula() <= getVccpLowLimit())
			return 1; // low

		if (getCpu2CoreVoltageFormula() >= getVccpHighLimit())
			return 1; // high
		
		return 0;
	}

	/**
	 * The AB and CD memory rails are treated as unpowered when CPU1's temperature byte is 0x07.
	 */
	public int checkVDIMMABVoltage() {
		if (getRemoteCPU1Temp() == 0x7)
			return 2; // no pwr

		if (getVDIMMABVoltageFormula() == 0)
			return 2; // no pwr

		if (getVDIMMABVoltageFormula() <= getVDIMMLowLimit())
			return 1; // low

		if (getVDIMMABVoltageFormula() >= getVDIMMHighLimit())
			return 1; // high
		
		return 0;
	}
	
	public int checkVDIMMCDVoltage() {
		if (getRemoteCPU1Temp() == 0x7)
			return 2; // no pwr

		if (getVDIMMCDVoltageFormula() == 0)
			return 2; // no pwr

		if (getVDIMMCDVoltageFormula() <= getVDIMMLowLimit())
			return 1; // low

		if (getVDIMMCDVoltageFormula() >= getVDIMMHighLimit())
			return 1; // high
		
		return 0;
	}

	/**
	 * The EF and GH memory rails follow CPU2's temperature byte instead.
	 */
	public int checkVDIMMEFVoltage() {
		if (getRemoteCPU2Temp() == 0x7)
			return 2; // no pwr

		if (getVDIMMEFVoltageFormula() == 0)
			return 2; // no pwr

		if (getVDIMMEFVoltageFormula() <= getVDIMMLowLimit())
			return 1; // low

		if (getVDIMMEFVoltageFormula() >= getVDIMMHighLimit())
			return 1; // high
		
		return 0;
	}
	
	public int checkVDIMMGHVoltage() {
		if (getRemoteCPU2Temp() == 0x7)
			return 2; // no pwr

		if (getVDIMMGHVoltageFormula() == 0)
			return 2; // no pwr

		if (getVDIMMGHVoltageFormula() <= getVDIMMLowLimit())
			return 1; // low

		if (getVDIMMGHVoltageFormula() >= getVDIMMHighLimit())
			return 1; // high
		
		return 0;
	}
	
	/**
	 * For the plain rails the formula is zero only when the raw byte is zero, since every scale
	 * factor is positive.
	 */
	public int checkp1v05() {
		if (getP1V05Formula() == 0)
			return 2; // no pwr

		if (getP1V05Formula() <= getP1V05LowLimit())
			return 1; // low

		if (getP1V05Formula() >= getP1V05HighLimit())
			return 1; // high
		
		return 0;
	}

	public int checkp1v5() {
		if (getP1V5Formula() == 0)
			return 2; // no pwr

		if (getP1V5Formula() <= getP1V5LowLimit())
			return 1; // low

		if (getP1V5Formula() >= getP1V5HighLimit())
			return 1; // high
		
		return 0;
	}

	public int checkp1v2() {
		if (getP1V2Formula() == 0)
			return 2; // no pwr

		if (getP1V2Formula() <= getP1V2LowLimit())
			return 1; // low

		if (getP1V2Formula() >= getP1V2HighLimit())
			return 1; // high
		
		return 0;
	}

	public int checkV3p3() {
		if (getV3p3Formula() == 0)
			return 2; // no pwr

		if (getV3p3Formula() <= getP3V3LowLimit())
			return 1; // low

		if (getV3p3Formula() >= getP3V3HighLimit())
			return 1; // high
		
		return 0;
	}

	/**
	 * Shares the 3.3V limits with checkV3p3.
	 */
	public int checkV3p3sb() {
		if (getV3p3sbFormula() == 0)
			return 2; // no pwr

		if (getV3p3sbFormula() <= getP3V3LowLimit())
			return 1; // low

		if (getV3p3sbFormula() >= getP3V3HighLimit())
			return 1; // high
		
		return 0;
	}
	
	public int checkV12() {
		if (getV12Formula() == 0)
			return 2; // no pwr

		if (getV12Formula() <= getV12LowLimit())
			return 1; // low

		if (getV12Formula() >= getV12HighLimit())
			return 1; // high
		
		return 0;
	}
	
	public int checkV5() {
		if (getV5Formula() == 0)
			return 2; // no pwr

		if (getV5Formula() <= getV5LowLimit())
			return 1; // low

		if (getV5Formula() >= getV5HighLimit())
			return 1; // high
		
		return 0;
	}	

	/**
	 * Shares the 5V limits with checkV5.
	 */
	public int checkV5sb() {
		if (getV5sbFormula() == 0)
			return 2; // no pwr

		if (getV5sbFormula() <= getV5LowLimit())
			return 1; // low

		if (getV5sbFormula() >= getV5HighLimit())
			return 1; // high
		
		return 0;
	}	
	
	/**
	 * A zero battery byte is reported as unpowered, not as low.
	 */
	public int checkBatteryVoltage() {
		if (getBatteryVoltageFormula() == 0)
			return 2; // no pwr

		if (getBatteryVoltageFormula() <= getBatteryVoltageLowLimit())
			return 1; // low

		if (getBatteryVoltageFormula() >= getBatteryVoltageHighLimit())
			return 1; // high
		
		return 0;
	}
	
	/**
	 * Returns 2 for the 0x81 marker, 0 when the reading is below the per-packet limit, and 1
	 * otherwise.
	 */
	public int checkRemoteCPU1Temp() {
		if (getRemoteCPU1Temp() == (byte) 0x81)
			return 2; // cannot communicate

		// Strictly below passes: with a limit of 90, a reading of 89 is normal and 90 is high.
		if (getRemoteCPU1Temp() < cpu1TempLimit)
			return 0; // normal

		return 1; // high
	}

	public int checkRemoteCPU2Temp() {
		if (getRemoteCPU2Temp() == (byte) 0x81)
			return 2; // cannot communicate

		if (getRemoteCPU2Temp() < cpu2TempLimit)
			return 0; // normal

		return 1; // high

	}

	/**
	 * There is no unreadable case here, so a zero reading is treated as normal.
	 */
	public int checkSystemTemp() {
		if (this.systemTemp < getSystemHighTempLimit())
			return 0; // normal
		return 1; // high

	}	

	public int checkSystemTemp2() {
		if (this.system2Temp < getSystemHighTempLimit())
			return 0; // normal
		return 1; // high

	}
	
	/**
	 * A zero byte is taken as no power or unreadable and reported as status 2 before the limit
	 * test.
	 */
	public int checkPCHTemp() {		
		if ( this.pchTemp == (byte) 0x00)
			return 2; // no power, not readable, etc.
		
		if (this.pchTemp < getControllerHighTempLimit())
			return 0;	// normal
		return 1;	// high
	}

	/**
	 * Same pattern as the PCH check, with a limit of 100.
	 */
	public int checkIBTemp() {		
		if ( this.ibTemp == (byte) 0x00)
			return 2; // no power, not readable, etc.
		if (this.ibTemp < getIBControllerHighLimit())
			return 0;	// normal
		return 1;	// high
	}
	
	/**
	 * No unreadable case; only the 92 limit decides the status.
	 */
	public int checkCPU1VRMTemp() {
		if (cpu1vrmT < getCPUVRMTempHighLimit())
			return 0;	// normal
		return 1;	// high
	}
	
	public int checkCPU2VRMTemp() {
		if (cpu2vrmT < getCPUVRMTempHighLimit())
			return 0;	// normal
		return 1;	// high
	}
	
	/**
	 * Zero means unreadable; otherwise the byte is read as unsigned, so a raw 0xC8 counts as 200
	 * and fails the 100 limit.
	 */
	public int checkDIMMXXTemp(byte dimmXXTemp) {
		if ( dimmXXTemp == (byte) 0x00)
			return 2;
		// The 0xFF mask stops readings above 127 from turning negative and passing.
		if ((0x00FF & dimmXXTemp) < getDIMXXVRMHighTemp())
			return 0;	// normal
		return 1;	// high
	}

	/**
	 * Status 2 for zero, then 0 below 550 and 1 at or above it; for example 320 is normal and 600
	 * is high.
	 */
	public int checkPower() {
		// The cast literal is just 0, so this tests for a zero power reading.
		if (this.pwr == (byte) 0x00)
			return 2; // no power
		if (this.pwr < getPowerHighLimit())
			return 0; // normal
		return 1; // high
	}

	/**
	 * Zero is reported as unreadable, and readings up to and including 110 are normal.
	 */
	public int checkLSITemp() {
		if ( this.lsiTemp == (byte) 0x00)
			return 2; 
		if (this.lsiTemp <= getLSITempLimit())
			return 0; // normal
		return 1; // high
	}

	/**
	 * Shared by all six drives: zero gives 2, readings up to 85 give 0, and for example 86 gives
	 * 1.
	 */
	public int checkHDDTemp(byte hddx) {
		if ( hddx == (byte) 0x00)
			return 2; 
		if (hddx <= getHDDTempLimit())
			return 0; // normal
		return 1; // high
	}
}
