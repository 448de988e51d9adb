/*
 * Decodes a fixed-size motherboard sensor block for a four-CPU blade into per-sensor bytes, then
 * grades each reading against limits. fromRaw has to succeed first, because it fills the fields
 * declared here and those inherited from the superclass, and every check, formula and report reads
 * those fields. Each check returns 0 for ok, 1 for failure and 2 for no valid reading.
 * generateFailureReport turns the failures into report entries, toFormatedString renders every
 * graded sensor as a table, and getTemperatures returns the temperature rows as objects. Voltage
 * bytes are treated as unsigned and scaled to volts at read time, while temperatures are compared
 * as signed bytes.
 */
package com.velvera.ipmi.blade;

import java.util.ArrayList;

/**
 * Extends the inherited sensor set with a third and fourth CPU, four DIMM voltage groups, a
 * standby 3.3V rail, a PCH and peripheral temperature, sixteen DIMM temperatures, per-CPU
 * temperature limits and a power reading.
 */
public class MB_B9QR7_SensorEntity extends MB_B7DBE_SensorEntity {

	/**
	 * Label strings serve both as failure names in generateFailureReport and as row labels in the
	 * table and temperature list, so renaming one changes both outputs.
	 */
	public static final String CPU3                            = "CPU3 Temp";
	public static final String CPU4                            = "CPU4 Temp";

	public static final String SYSTEM_TEMP_1                   = "System";
	public static final String SYSTEM_TEMP_2                   = "Peripheral";

	public static final String CPU3_VOLTAGE                    = "CPU3 Vcore";
	public static final String CPU4_VOLTAGE                    = "CPU4 Vcore";

	public static final String V1P1                            = "1.1V";

	public static final String DIMM_1_VOLTAGE                  = "DIMM ABCD voltage";
	public static final String DIMM_2_VOLTAGE                  = "DIMM EFGH voltage";
	public static final String DIMM_3_VOLTAGE                  = "DIMM IJKL voltage";
	public static final String DIMM_4_VOLTAGE                  = "DIMM MNOP voltage";

	public static final String V3P3SB                          = "3.3VSB";

	public static final String PCH_TEMP                      = "PCH Temp";

	public static final String DIMM_A1_Temp                  = "DIMM A1 Temp";
	public static final String DIMM_B1_Temp                  = "DIMM B1 Temp";
	public static final String DIMM_C1_Temp                  = "DIMM C1 Temp";
	public static final String DIMM_D1_Temp                  = "DIMM D1 Temp";
	public static final String DIMM_E1_Temp                  = "DIMM E1 Temp";
	public static final String DIMM_F1_Temp                  = "DIMM F1 Temp";
	public static final String DIMM_G1_Temp                  = "DIMM G1 Temp";
	public static final String DIMM_H1_Temp                  = "DIMM H1 Temp";
	public static final String DIMM_I1_Temp                  = "DIMM I1 Temp";
	public static final String DIMM_J1_Temp                  = "DIMM J1 Temp";
	public static final String DIMM_K1_Temp                  = "DIMM K1 Temp";
	public static final String DIMM_L1_Temp                  = "DIMM L1 Temp";

	public static final String DIMM_M1_Temp                  = "DIMM M1 Temp";
	public static final String DIMM_N1_Temp                  = "DIMM N1 Temp";
	public static final String DIMM_O1_Temp                  = "DIMM O1 Temp";
	public static final String DIMM_P1_Temp                  = "DIMM P1 Temp";
	public static final String CurrPwr                       = "Power Consumption";

	/**
	 * All sensor fields hold the byte exactly as it arrives in the raw block; no scaling or sign
	 * conversion happens at decode time.
	 */
	private byte cpu3CoreVoltage;
	private byte cpu4CoreVoltage;
	private byte system2Temp;


	private byte vDIMM1Voltage;
	private byte vDIMM2Voltage;
	private byte vDIMM3Voltage;
	private byte vDIMM4Voltage;
	private byte v3p3sb;

	private byte pchTemp;

	private byte dimmA1Temp;
	private byte dimmB1Temp;
	private byte dimmC1Temp;
	private byte dimmD1Temp;
	private byte dimmE1Temp;
	private byte dimmF1Temp;
	private byte dimmG1Temp;
	private byte dimmH1Temp;
	private byte dimmI1Temp;
	private byte dimmJ1Temp;
	private byte dimmK1Temp;
	private byte dimmL1Temp;

	private byte dimmM1Temp;
	private byte dimmN1Temp;
	private byte dimmO1Temp;
	private byte dimmP1Temp;
	/**
	 * Per-CPU temperature limits come from the raw block itself (offsets 54 to 57) rather than
	 * from constants, so each sample carries its own thresholds.
	 */
	private byte cpu1TempLimit;
	private byte cpu2TempLimit;
	private byte cpu3TempLimit;
	private byte cpu4TempLimit;
	private byte pwr;


	/**
	 * Read through getPCHTempHighLimit by checkPCHTemp, and used directly as the High Limit column
	 * of the PCH row.
	 */
	private byte staticPCHTempHighLimit = 95;
	/**
	 * Used only as the displayed high limit of the DIMM temperature rows; getSystemTempHighLimit
	 * returns its own literal 85, so changing this field does not move the system temperature
	 * checks.
	 */
	private byte staticSystemTempHighLimit = 85;

	@Override
	public boolean fromRaw(byte[] raw) {
		// A length mismatch returns false before any field is written, so a rejected block leaves
		// the previous sample intact. Because offsets up to 58 are read,
		// MOTHER_BOARD_SENSORS_DATA_SIZE must be at least 59, or the assignments below throw
		// ArrayIndexOutOfBoundsException.
		if (raw.length != BladeSystemEntity.MOTHER_BOARD_SENSORS_DATA_SIZE) {
			return false;
		}
		// Offsets 0 and 1 hold the poll counter and the flag that generateFailureReport checks
		// before reporting anything.
		pollCount = raw[0];
		flag = raw[1];
		cpu1CoreVoltage = raw[2];
		cpu2CoreVoltage = raw[3];
		cpu3CoreVoltage = raw[4];
		cpu4CoreVoltage = raw[5];
		vDIMM1Voltage = raw[6];
		vDIMM2Voltage = raw[7];
		vDIMM3Voltage = raw[8];
		vDIMM4Voltage = raw[9];
		v1p2 = raw[10];
		v3p3 = raw[11];
		v3p3sb = raw[12];
		v5 = raw[13];
		v5sb = raw[14];
		v12 = raw[15];
		batteryVoltage = raw[16];
		// raw[17] is not used
		remoteCPU1Temp = raw[18]; //CPU1 Temperature
		remoteCPU2Temp = raw[19]; //CPU2 Temperature
		remoteCPU3Temp = raw[20]; //CPU3 Temperature
		remoteCPU4Temp = raw[21]; //CPU4 Temperature
		systemTemp = raw[22];
		system2Temp = raw[23];
		pchTemp = raw[24];
		// raw[25] .. raw[37] are not used
		dimmA1Temp = raw[38];
		dimmB1Temp = raw[39];
		dimmC1Temp = raw[40];
		dimmD1Temp = raw[41];
		dimmE1Temp = raw[42];
		dimmF1Temp = raw[43];
		dimmG1Temp = raw[44];
		dimmH1Temp = raw[45];
		dimmI1Temp = raw[46];
		dimmJ1Temp = raw[47];
		dimmK1Temp = raw[48];
		dimmL1Temp = raw[49];
		dimmM1Temp = raw[50];
		dimmN1Temp = raw[51];
		dimmO1Temp = raw[52];
		dimmP1Temp = raw[53];
		cpu1TempLimit = raw[54];
		cpu2TempLimit = raw[55];
		cpu3TempLimit = raw[56];
		cpu4TempLimit = raw[57];
		pwr = raw[58];
		// The array reference is kept as is, not copied here, so later writes by the caller to
		// that array show up through raw.
		this.raw = raw;
		return true;
	}

	@Override
	public ArrayList generateFailureReport(BladeEntity bladeEntity, int node) {
		// Returns a raw ArrayList; callers get an empty list, never null, when nothing fails.
		ArrayList failures = new ArrayList();

		// With any flag other than 1 the sample is not evaluated and an empty list is returned,
		// even if readings exceed limits.
		if (getFlag() != 1)
			return failures;

		// Only status 1 produces an entry; status 2 (absent CPU or zero reading) is silently
		// skipped. Entries keep this fixed order: CPU temperatures, system, peripheral, PCH,
		// Vcores, DIMM voltages, rails, battery, power, then DIMM temperatures.
		if (checkRemoteCPU1Temp() == 1)
			failures.add(generateBladeSensorFailure(bladeEntity, node, "CPU1 Temp"));

		if (checkRemoteCPU2Temp() == 1)
			failures.add(generateBladeSensorFailure(bladeEntity, node, "CPU2 Temp"));

		if (checkRemoteCPU3Temp() == 1)
			failures.add(generateBladeSensorFailure(bladeEntity, node, CPU3));

		if (checkRemoteCPU4Temp() == 1)
			failures.add(generateBladeSensorFailure(bladeEntity, node, CPU4));

		if (checkSystemTemp() == 1)
			failures.add(generateBladeSensorFailure(bladeEntity, node, SYSTEM_TEMP_1));

		if (checkSystemTemp2() == 1)
			failures.add(generateBladeSensorFailure(bladeEntity, node, SYSTEM_TEMP_2));

		if (checkPCHTemp() == 1)
			failures.add(generateBladeSensorFailure(bladeEntity, node, PCH_TEMP));

		if (checkCpu1CoreVoltage() == 1)
			failures.add(generateBladeSensorFailure(bladeEntity, node, "CPU1 Vcore"));

		if (checkCpu2CoreVoltage() == 1)
			failures.add(generateBladeSensorFailure(bladeEntity, node, "CPU2 Vcore"));
		
		if (checkCpu3CoreVoltage() == 1)
			failures.add(generateBladeSensorFailure(bladeEntity, node, CPU3_VOLTAGE));

		if (checkCpu4CoreVoltage() == 1)
			failures.add(generateBladeSensorFailure(bladeEntity, node, CPU4_VOLTAGE));

		if (checkVDIMM1Voltage() == 1)
			failures.add(generateBladeSensorFailure(bladeEntity, node, DIMM_1_VOLTAGE));

		if (checkVDIMM2Voltage() == 1)
			failures.add(generateBladeSensorFailure(bladeEntity, node, DIMM_2_VOLTAGE));

		if (checkVDIMM3Voltage() == 1)
			failures.add(generateBladeSensorFailure(bladeEntity, node, DIMM_3_VOLTAGE));

		if (checkVDIMM4Voltage() == 1)
			failures.add(generateBladeSensorFailure(bladeEntity, node, DIMM_4_VOLTAGE));

		// CPU VTT is graded here with checkp1v2, which uses the 0.95 to 1.21 V window and returns
		// 2 for a zero reading.
		if (checkp1v2() == 1)
			failures.add(generateBladeSensorFailure(bladeEntity, node, "CPU VTT"));

		if (checkV3p3() == 1)
			failures.add(generateBladeSensorFailure(bladeEntity, node, "3.3V"));

		if (checkV3p3sb() == 1)
			failures.add(generateBladeSensorFailure(bladeEntity, node, V3P3SB));
		
		if (checkV5() == 1)
			failures.add(generateBladeSensorFailure(bladeEntity, node, "5V"));
		
		if (checkV5sb() == 1)
			failures.add(generateBladeSensorFailure(bladeEntity, node, "5VSB"));
		
		if (checkV12() == 1)
			failures.add(generateBladeSensorFailure(bladeEntity, node, "12V"));

		if (checkBatteryVoltage() == 1)
			failures.add(generateBladeSensorFailure(bladeEntity, node, "VBAT"));

		if (checkPower() == 1)
			failures.add(generateBladeSensorFailure(bladeEntity, node, CurrPwr));

		// checkDIMMTemp is inherited; each DIMM temperature byte is passed to it by value, so one
		// method grades all sixteen slots.
		if (checkDIMMTemp(dimmA1Temp) == 1)
			failures.add(generateBladeSensorFailure(bladeEntity, node, DIMM_A1_Temp));

		if (checkDIMMTemp(dimmB1Temp) == 1)
			failures.add(generateBladeSensorFailure(bladeEntity, node, DIMM_B1_Temp));

		if (checkDIMMTemp(dimmC1Temp) == 1)
			failures.add(generateBladeSensorFailure(bladeEntity, node, DIMM_C1_Temp));

		if (checkDIMMTemp(dimmD1Temp) == 1)
			failures.add(generateBladeSensorFailure(bladeEntity, node, DIMM_D1_Temp));

		if (checkDIMMTemp(dimmE1Temp) == 1)
			failures.add(generateBladeSensorFailure(bladeEntity, node, DIMM_E1_Temp));

		if (checkDIMMTemp(dimmF1Temp) == 1)
			failures.add(generateBladeSensorFailure(bladeEntity, node, DIMM_F1_Temp));
		
		if (checkDIMMTemp(dimmG1Temp) == 1)
			failures.add(generateBladeSensorFailure(bladeEntity, node, DIMM_G1_Temp));
		
		if (checkDIMMTemp(dimmH1Temp) == 1)
			failures.add(generateBladeSensorFailure(bladeEntity, node, DIMM_H1_Temp));

		if (checkDIMMTemp(dimmI1Temp) == 1)
			failures.add(generateBladeSensorFailure(bladeEntity, node, DIMM_I1_Temp));

		if (checkDIMMTemp(dimmJ1Temp) == 1)
			failures.add(generateBladeSensorFailure(bladeEntity, node, DIMM_J1_Temp));

		if (checkDIMMTemp(dimmK1Temp) == 1)
			failures.add(generateBladeSensorFailure(bladeEntity, node, DIMM_K1_Temp));

		if (checkDIMMTemp(dimmL1Temp) == 1)
			failures.add(generateBladeSensorFailure(bladeEntity, node, DIMM_L1_Temp));

		if (checkDIMMTemp(dimmM1Temp) == 1)
			failures.add(generateBladeSensorFailure(bladeEntity, node, DIMM_M1_Temp));

		if (checkDIMMTemp(dimmN1Temp) == 1)
			failures.add(generateBladeSensorFailure(bladeEntity, node, DIMM_N1_Temp));

		if (checkDIMMTemp(dimmO1Temp) == 1)
			failures.add(generateBladeSensorFailure(bladeEntity, node, DIMM_O1_Temp));

		if (checkDIMMTemp(dimmP1Temp) == 1)
			failures.add(generateBladeSensorFailure(bladeEntity, node, DIMM_P1_Temp));

		return failures;
	}

	@Override
	public String toFormatedString() {
		// Replaces the shared formatedString buffer on every call, so output from an earlier call
		// is not carried into this one.
		formatedString = new StringBuffer();
		// Column order is status, sensor name, reading, low limit, high limit; each addRaw call
		// below passes its values in that same order.
		formatedString.append(String.format(formatTemplate, "Status", "Sensor", "Reading", "Low Limit", "High Limit"));
		formatedString.append(String.format(formatTemplate, "------", "------", "-------", "---------", "----------"));

		// Temperature rows have no low limit and show "N/A"; the high limit is formatted through
		// showCandF like the reading so both share units.
		addRaw(checkRemoteCPU1Temp(), "CPU1 Temp", showCandF(getRemoteCPU1Temp()), "N/A", showCandF(getCpu1TempLimit()) + "");
		addRaw(checkRemoteCPU2Temp(), "CPU2 Temp", showCandF(getRemoteCPU2Temp()), "N/A", showCandF(getCpu2TempLimit()) + "");
		addRaw(checkRemoteCPU3Temp(), CPU3, showCandF(getRemoteCPU3Temp()), "N/A", showCandF(getCpu3TempLimit()) + "");
		addRaw(checkRemoteCPU4Temp(), CPU4, showCandF(getRemoteCPU4Temp()), "N/A", showCandF(getCpu4TempLimit()) + "");
		addRaw(checkSystemTemp(), SYSTEM_TEMP_1, showCandF(getSystemTemp()), "N/A", showCandF(getSystemTempHighLimit()) + "");
		// The peripheral row reuses the system high limit of 85 returned by
		// getSystemTempHighLimit.
		addRaw(checkSystemTemp2(), SYSTEM_TEMP_2, showCandF(system2Temp), "N/A", showCandF(getSystemTempHighLimit()) + "");
		addRaw(checkPCHTemp(), PCH_TEMP, showCandF(pchTemp), "N/A", showCandF(staticPCHTempHighLimit) + "");
		// DIMM rows display staticSystemTempHighLimit as their limit, while the status column
		// comes from checkDIMMTemp.
		addRaw(checkDIMMTemp(dimmA1Temp), DIMM_A1_Temp, showCandF(dimmA1Temp), "N/A", showCandF(staticSystemTempHighLimit) + "");
		addRaw(checkDIMMTemp(dimmB1Temp), DIMM_B1_Temp, showCandF(dimmB1Temp), "N/A", showCandF(staticSystemTempHighLimit) + "");
		addRaw(checkDIMMTemp(dimmC1Temp), DIMM_C1_Temp, showCandF(dimmC1Temp), "N/A", showCandF(staticSystemTempHighLimit) + "");
		addRaw(checkDIMMTemp(dimmD1Temp), DIMM_D1_Temp, showCandF(dimmD1Temp), "N/A", showCandF(staticSystemTempHighLimit) + "");
		addRaw(checkDIMMTemp(dimmE1Temp), DIMM_E1_Temp, showCandF(dimmE1Temp), "N/A", showCandF(staticSystemTempHighLimit) + "");
		addRaw(checkDIMMTemp(dimmF1Temp), DIMM_F1_Temp, showCandF(dimmF1Temp), "N/A", showCandF(staticSystemTempHighLimit) + "");
		addRaw(checkDIMMTemp(dimmG1Temp), DIMM_G1_Temp, showCandF(dimmG1Temp), "N/A", showCandF(staticSystemTempHighLimit) + "");
		addRaw(checkDIMMTemp(dimmH1Temp), DIMM_H1_Temp, showCandF(dimmH1Temp), "N/A", showCandF(staticSystemTempHighLimit) + "");
		addRaw(checkDIMMTemp(dimmI1Temp), DIMM_I1_Temp, showCandF(dimmI1Temp), "N/A", showCandF(staticSystemTempHighLimit) + "");
		addRaw(checkDIMMTemp(dimmJ1Temp), DIMM_J1_Temp, showCandF(dimmJ1Temp), "N/A", showCandF(staticSystemTempHighLimit) + "");
		addRaw(checkDIMMTemp(dimmK1Temp), DIMM_K1_Temp, showCandF(dimmK1Temp), "N/A", showCandF(staticSystemTempHighLimit) + "");
		addRaw(checkDIMMTemp(dimmL1Temp), DIMM_L1_Temp, showCandF(dimmL1Temp), "N/A", showCandF(staticSystemTempHighLimit) + "");

		addRaw(checkDIMMTemp(dimmM1Temp), DIMM_M1_Temp, showCandF(dimmM1Temp), "N/A", showCandF(staticSystemTempHighLimit) + "");
		addRaw(checkDIMMTemp(dimmN1Temp), DIMM_N1_Temp, showCandF(dimmN1Temp), "N/A", showCandF(staticSystemTempHighLimit) + "");
		addRaw(checkDIMMTemp(dimmO1Temp), DIMM_O1_Temp, showCandF(dimmO1Temp), "N/A", showCandF(staticSystemTempHighLimit) + "");
		addRaw(checkDIMMTemp(dimmP1Temp), DIMM_P1_Temp, showCandF(dimmP1Temp), "N/A", showCandF(staticSystemTempHighLimit) + "");

		// Voltage rows show the scaled value from the Formula getter, not the raw byte; for an
		// absent CPU the reading shows as zero volts, since the formula returns 0.
		addRaw(checkCpu1CoreVoltage(), "CPU1 Vcore", d2StrV(getCpu1CoreVoltageFormula()), d2StrV(getCpuCoreVoltageLowLimit()), d2StrV(getCpuCoreVoltageHighLimit()));
		addRaw(checkCpu2CoreVoltage(), "CPU2 Vcore", d2StrV(getCpu2CoreVoltageFormula()), d2StrV(getCpuCoreVoltageLowLimit()), d2StrV(getCpuCoreVoltageHighLimit()));
		addRaw(checkCpu3CoreVoltage(), CPU3_VOLTAGE, d2StrV(getCpu3CoreVoltageFormula()), d2StrV(getCpuCoreVoltageLowLimit()), d2StrV(getCpuCoreVoltageHighLimit()));
		addRaw(checkCpu4CoreVoltage(), CPU4_VOLTAGE, d2StrV(getCpu4CoreVoltageFormula()), d2StrV(getCpuCoreVoltageLowLimit()), d2StrV(getCpuCoreVoltageHighLimit()));

		addRaw(checkVDIMM1Voltage(), DIMM_1_VOLTAGE, d2StrV(getVDIMM1VoltageFormula()), d2StrV(getDIMMVoltageLowLimit()), d2StrV(getDIMMVoltageHighLimit()));
		addRaw(checkVDIMM2Voltage(), DIMM_2_VOLTAGE, d2StrV(getVDIMM2VoltageFormula()), d2StrV(getDIMMVoltageLowLimit()), d2StrV(getDIMMVoltageHighLimit()));
		addRaw(checkVDIMM3Voltage(), DIMM_3_VOLTAGE, d2StrV(getVDIMM3VoltageFormula()), d2StrV(getDIMMVoltageLowLimit()), d2StrV(getDIMMVoltageHighLimit()));
		addRaw(checkVDIMM4Voltage(), DIMM_4_VOLTAGE, d2StrV(getVDIMM4VoltageFormula()), d2StrV(getDIMMVoltageLowLimit()), d2StrV(getDIMMVoltageHighLimit()));

		addRaw(checkV1p2(), "CPU VTT", d2StrV(getV1p2Formula()), d2StrV(getV1p2LowLimit()), d2StrV(getV1p2HighLimit()));
		addRaw(checkV3p3(), "3.3V", d2StrV(getV3p3Formula()), d2StrV(getV3p3LowLimit()), d2StrV(getV3p3HighLimit()));
		addRaw(checkV3p3sb(), V3P3SB, d2StrV(getV3p3sbFormula()), d2StrV(getV3p3sbLowLimit()), d2StrV(getV3p3sbHighLimit()));
		addRaw(checkV5(), "5V", d2StrV(getV5Formula()), d2StrV(getV5LowLimit()), d2StrV(getV5HighLimit()));
		addRaw(checkV12(), "12V", d2StrV(getV12Formula()), d2StrV(getV12LowLimit()), d2StrV(getV12HighLimit()));
		addRaw(checkBatteryVoltage(), "VBAT", d2StrV(getBatteryVoltageFormula()), d2StrV(getBatteryVoltageLowLimit()), d2StrV(getBatteryVoltageHighLimit()));
		// getPowerHighLimit returns a double, so string concatenation renders the high limit as
		// "1000.0", while the low limit is the fixed text "0".
		addRaw(checkPower(), CurrPwr, d2StrV(getPwr()), "0", "" + getPowerHighLimit());
		
		return formatedString.toString();
	}

	@Override
	public ArrayList<TemperatureData> getTemperatures() {
		// Rows appear in a different order from the table: PCH comes before the two system
		// temperatures here.
		ArrayList<TemperatureData> list = new ArrayList<TemperatureData>();

		list.add(createTemperatureData(checkRemoteCPU1Temp(), "CPU1 Temp",
				showCandF(getRemoteCPU1Temp()), "N/A",
				"" + showCandF(getCpu1TempLimit())));
		
		list.add(createTemperatureData(checkRemoteCPU2Temp(), "CPU2 Temp",
				showCandF(getRemoteCPU2Temp()), "N/A",
				"" + showCandF(getCpu2TempLimit())));
		
		list.add(createTemperatureData(checkRemoteCPU3Temp(), CPU3,
				showCandF(getRemoteCPU3Temp()), "N/A",
				"" + showCandF(getCpu3TempLimit())));
		
		list.add(createTemperatureData(checkRemoteCPU4Temp(), CPU4,
				showCandF(getRemoteCPU4Temp()), "N/A",
				"" + showCandF(getCpu4TempLimit())));
		
		list.add(createTemperatureData(checkPCHTemp(), PCH_TEMP,
				showCandF(pchTemp), "N/A",
				"" + showCandF(getPCHTempHighLimit())));
		
		list.add(createTemperatureData(checkSystemTemp(), SYSTEM_TEMP_1,
				showCandF(getSystemTemp()), "N/A",
				"" + showCandF(getSystemTempHighLimit())));
		
		list.add(createTemperatureData(checkSystemTemp2(), SYSTEM_TEMP_2,
				showCandF(system2Temp), "N/A",
				"" + showCandF(getSystemTempHighLimit())));

		list.add(createTemperatureData(checkDIMMTemp(dimmA1Temp), DIMM_A1_Temp, showCandF(dimmA1Temp), "N/A", "" + showCandF(staticSystemTempHighLimit)));
		list.add(createTemperatureData(checkDIMMTemp(dimmB1Temp), DIMM_B1_Temp, showCandF(dimmB1Temp), "N/A", "" + showCandF(staticSystemTempHighLimit)));
		list.add(createTemperatureData(checkDIMMTemp(dimmC1Temp), DIMM_C1_Temp, showCandF(dimmC1Temp), "N/A", "" + showCandF(staticSystemTempHighLimit)));
		list.add(createTemperatureData(checkDIMMTemp(dimmD1Temp), DIMM_D1_Temp, showCandF(dimmD1Temp), "N/A", "" + showCandF(staticSystemTempHighLimit)));
		list.add(createTemperatureData(checkDIMMTemp(dimmE1Temp), DIMM_E1_Temp, showCandF(dimmE1Temp), "N/A", "" + showCandF(staticSystemTempHighLimit)));
		list.add(createTemperatureData(checkDIMMTemp(dimmF1Temp), DIMM_F1_Temp, showCandF(dimmF1Temp), "N/A", "" + showCandF(staticSystemTempHighLimit)));
		list.add(createTemperatureData(checkDIMMTemp(dimmG1Temp), DIMM_G1_Temp, showCandF(dimmG1Temp), "N/A", "" + showCandF(staticSystemTempHighLimit)));
		list.add(createTemperatureData(checkDIMMTemp(dimmH1Temp), DIMM_H1_Temp, showCandF(dimmH1Temp), "N/A", "" + showCandF(staticSystemTempHighLimit)));
		list.add(createTemperatureData(checkDIMMTemp(dimmI1Temp), DIMM_I1_Temp, showCandF(dimmI1Temp), "N/A", "" + showCandF(staticSystemTempHighLimit)));
		list.add(createTemperatureData(checkDIMMTemp(dimmJ1Temp), DIMM_J1_Temp, showCandF(dimmJ1Temp), "N/A", "" + showCandF(staticSystemTempHighLimit)));
		list.add(createTemperatureData(checkDIMMTemp(dimmK1Temp), DIMM_K1_Temp, showCandF(dimmK1Temp), "N/A", "" + showCandF(staticSystemTempHighLimit)));
		list.add(createTemperatureData(checkDIMMTemp(dimmL1Temp), DIMM_L1_Temp, showCandF(dimmL1Temp), "N/A", "" + showCandF(staticSystemTempHighLimit)));

		list.add(createTemperatureData(checkDIMMTemp(dimmM1Temp), DIMM_M1_Temp, showCandF(dimmM1Temp), "N/A", "" + showCandF(staticSystemTempHighLimit)));
		list.add(createTemperatureData(checkDIMMTemp(dimmN1Temp), DIMM_N1_Temp, showCandF(dimmN1Temp), "N/A", "" + showCandF(staticSystemTempHighLimit)));
		list.add(createTemperatureData(checkDIMMTemp(dimmO1Temp), DIMM_O1_Temp, showCandF(dimmO1Temp), "N/A", "" + showCandF(staticSystemTempHighLimit)));
		list.add(createTemperatureData(checkDIMMTemp(dimmP1Temp), DIMM_P1_Temp, showCandF(dimmP1Temp), "N/A", "" + showCandF(staticSystemTempHighLimit)));

		return list;
	}

	// Status codes: 0 = ok, 1 = failure, 2 = no valid reading (-127 marks an absent CPU)
	@Override
	public int checkRemoteCPU1Temp() {
		if (getRemoteCPU1Temp() == -127)
			return 2;
		// The comparison is strict, so a reading equal to the limit is a failure; for example a
		// reading of 80 with a limit byte of 80 returns 1, and 79 returns 0.
		return getRemoteCPU1Temp() < getCpu1TempLimit() ? 0 : 1;
	}

	@Override
	public int checkRemoteCPU2Temp() {
		if (getRemoteCPU2Temp() == -127)
			return 2;
		return getRemoteCPU2Temp() < getCpu2TempLimit() ? 0 : 1;
	}

	@Override
	public int checkRemoteCPU3Temp() {
		if (getRemoteCPU3Temp() == -127)
			return 2;
		return getRemoteCPU3Temp() < getCpu3TempLimit() ? 0 : 1;
	}

	@Override
	public int checkRemoteCPU4Temp() {
		if (getRemoteCPU4Temp() == -127)
			return 2;
		return getRemoteCPU4Temp() < getCpu4TempLimit() ? 0 : 1;
	}

	@Override
	public int checkSystemTemp() {
		// Unlike the CPU checks there is no absent marker, so this always yields 0 or 1; the limit
		// is the literal 85 from getSystemTempHighLimit.
		return getSystemTemp() < getSystemTempHighLimit() ? 0 : 1;
	}

	public int checkSystemTemp2() {
		// Same rule as checkSystemTemp applied to the peripheral sensor byte read from offset 23.
		return system2Temp < getSystemTempHighLimit() ? 0 : 1;
	}

	@Override
	public int checkCpu1CoreVoltage() {
		// Absence is decided by the CPU temperature, not by the voltage byte, so a present CPU
		// with a zero voltage byte falls through to the next test and still returns 2.
		if (getRemoteCPU1Temp() == -127)
			return 2;
		if (getCpu1CoreVoltageFormula() == 0)
			return 2;
		// Both bounds are failures when touched, so only values strictly between 0.6 and 1.54 V
		// pass. Byte 80 gives 80 * 0.016 = 1.28 V and returns 0; byte 0x96 is 150 unsigned, giving
		// 2.4 V and returning 1.
		if (getCpu1CoreVoltageFormula() <= getCpuCoreVoltageLowLimit() || getCpu1CoreVoltageFormula() >= getCpuCoreVoltageHighLimit())
			return 1;
		return 0;
	}

	@Override
	public int checkCpu2CoreVoltage() {
		if (getRemoteCPU2Temp() == -127)
			return 2;
		if (getCpu2CoreVoltageFormula() == 0)
			return 2;
		if (getCpu2CoreVoltageFormula() <= getCpuCoreVoltageLowLimit() || getCpu2CoreVoltageFormula() >= getCpuCoreVoltageHighLimit())
			return 1;
		return 0;
	}

	public int checkCpu3CoreVoltage() {
		if (getRemoteCPU3Temp() == -127)
			return 2;
		if (getCpu3CoreVoltageFormula() == 0)
			return 2;
		if (getCpu3CoreVoltageFormula() <= getCpuCoreVoltageLowLimit() || getCpu3CoreVoltageFormula() >= getCpuCoreVoltageHighLimit())
			return 1;
		return 0;
	}

	public int checkCpu4CoreVoltage() {
		if (getRemoteCPU4Temp() == -127)
			return 2;
		if (getCpu4CoreVoltageFormula() == 0)
			return 2;
		if (getCpu4CoreVoltageFormula() <= getCpuCoreVoltageLowLimit() || getCpu4CoreVoltageFormula() >= getCpuCoreVoltageHighLimit())
			return 1;
		return 0;
	}
	
	/**
	 * DIMM voltage group n is gated on CPU n: when that CPU reports -127 the group is graded 2
	 * regardless of its own byte.
	 */
	public int checkVDIMM1Voltage() {
		if (getRemoteCPU1Temp() == -127)
			return 2;
		if (getVDIMM1VoltageFormula() == 0)
			return 2;
		// Window is 1.15 to 1.65 V, exclusive at both ends; byte 94 gives 94 * 0.016 = 1.504 V,
		// which passes.
		if (getVDIMM1VoltageFormula() <= getDIMMVoltageLowLimit() || getVDIMM1VoltageFormula() >= getDIMMVoltageHighLimit())
			return 1;
		return 0;
	}

	public int checkVDIMM2Voltage() {
		if (getRemoteCPU2Temp() == -127)
			return 2;
		if (getVDIMM2VoltageFormula() == 0)
			return 2;
		if (getVDIMM2VoltageFormula() <= getDIMMVoltageLowLimit() || getVDIMM2VoltageFormula() >= getDIMMVoltageHighLimit())
			return 1;
		return 0;
	}

	public int checkVDIMM3Voltage() {
		if (getRemoteCPU3Temp() == -127)
			return 2;
		if (getVDIMM3VoltageFormula() == 0)
			return 2;
		if (getVDIMM3VoltageFormula() <= getDIMMVoltageLowLimit() || getVDIMM3VoltageFormula() >= getDIMMVoltageHighLimit())
			return 1;
		return 0;
	}

	public int checkVDIMM4Voltage() {
		if (getRemoteCPU4Temp() == -127)
			return 2;
		if (getVDIMM4VoltageFormula() == 0)
			return 2;
		if (getVDIMM4VoltageFormula() <= getDIMMVoltageLowLimit() || getVDIMM4VoltageFormula() >= getDIMMVoltageHighLimit())
			return 1;
		return 0;
	}
	
	/**
	 * A zero byte scales to 0.0 and is reported as no reading. Otherwise byte 69 gives 69 * 0.024
	 * * 2 = 3.312 V, inside the 2.96 to 3.63 V window, so 0 is returned.
	 */
	public int checkV3p3sb() {
		if (getV3p3sbFormula() == 0)
			return 2;
		if (getV3p3sbFormula() <= getV3p3sbLowLimit() || getV3p3sbFormula() >= getV3p3sbHighLimit())
			return 1;
		return 0;
	}
	
	public int checkPCHTemp() {
		// The PCH limit comes from staticPCHTempHighLimit (95); a reading of 95 or above, compared
		// as a signed byte, is a failure.
		return pchTemp < getPCHTempHighLimit() ? 0 : 1;
	}
	
	public int checkp1v2() {
		// Zero byte means no reading (2). Byte 70 gives 70 * 0.008 * 2 = 1.12 V, within 0.95 to
		// 1.21 V, so 0 is returned; byte 80 gives 1.28 V and returns 1.
		if (getV1p2Formula() == 0)
			return 2;
		if (getV1p2Formula() <= getV1p2LowLimit() || getV1p2Formula() >= getV1p2HighLimit())
			return 1;
		return 0;
	}
	
	public int checkPower() {
		// A zero power byte is treated as no data and returns 2 before the limit comparison.
		if (pwr == 0)
			return 2;
		return pwr < getPowerHighLimit() ? 0 : 1;
	}


	@Override
	public byte getSystemTempHighLimit() {
		// Returned as a literal, independent of staticSystemTempHighLimit; both the system and
		// peripheral checks and rows depend on it.
		return 85;
	}
	
	public byte getPCHTempHighLimit() {
		return staticPCHTempHighLimit;
	}

	
	/**
	 * Values are the limit bytes decoded from offsets 54 to 57 of the last accepted block, so they
	 * are 0 until fromRaw succeeds.
	 */
	public byte getCpu1TempLimit() {
		return cpu1TempLimit;
	}

	public byte getCpu2TempLimit() {
		return cpu2TempLimit;
	}

	public byte getCpu3TempLimit() {
		return cpu3TempLimit;
	}

	public byte getCpu4TempLimit() {
		return cpu4TempLimit;
	}

	@Override
	public double getV1p2HighLimit() {
		return 1.21;
	}

	@Override
	public double getV1p2LowLimit() {
		return 0.95;
	}

	public double getV3p3sbHighLimit() {
		return 3.63;
	}

	public double getV3p3sbLowLimit() {
		return 2.96;
	}
	
	/**
	 * Declared as double, so it compares with the byte reading after widening and prints with a
	 * decimal part in the table.
	 */
	public double getPowerHighLimit() {
		return 1000;
	}

	@Override
	public double getBatteryVoltageHighLimit() {
		return 3.63;
	}

	@Override
	public double getBatteryVoltageLowLimit() {
		return 2.97;
	}

	public byte getSystem2Temp() {
		return system2Temp;
	}

	public byte getPchTemp() {
		return pchTemp;
	}

	/**
	 * DIMM temperature getters return the signed raw byte with no scaling; callers that format
	 * them should go through showCandF as the reports do.
	 */
	public byte getDimmA1Temp() {
		return dimmA1Temp;
	}

	public byte getDimmB1Temp() {
		return dimmB1Temp;
	}

	public byte getDimmC1Temp() {
		return dimmC1Temp;
	}

	public byte getDimmD1Temp() {
		return dimmD1Temp;
	}

	public byte getDimmE1Temp() {
		return dimmE1Temp;
	}

	public byte getDimmF1Temp() {
		return dimmF1Temp;
	}

	public byte getDimmG1Temp() {
		return dimmG1Temp;
	}

	public byte getDimmH1Temp() {
		return dimmH1Temp;
	}

	public byte getDimmI1Temp() {
		return dimmI1Temp;
	}

	public byte getDimmJ1Temp() {
		return dimmJ1Temp;
	}

	public byte getDimmK1Temp() {
		return dimmK1Temp;
	}

	public byte getDimmL1Temp() {
		return dimmL1Temp;
	}

	public byte getDimmM1Temp() {
		return dimmM1Temp;
	}

	public byte getDimmN1Temp() {
		return dimmN1Temp;
	}

	public byte getDimmO1Temp() {
		return dimmO1Temp;
	}

	public byte getDimmP1Temp() {
		return dimmP1Temp;
	}

	/**
	 * Setters store an unscaled byte; the matching Formula getter applies the 0.016 V step when
	 * the value is read.
	 */
	public void setVDIMM1Voltage(byte VDIMM1Voltage) {
		this.vDIMM1Voltage = VDIMM1Voltage;
	}

	public void setVDIMM2Voltage(byte VDIMM2Voltage) {
		this.vDIMM2Voltage = VDIMM2Voltage;
	}

	public void setVDIMM3Voltage(byte VDIMM3Voltage) {
		this.vDIMM3Voltage = VDIMM3Voltage;
	}

	public void setVDIMM4Voltage(byte VDIMM4Voltage) {
		this.vDIMM4Voltage = VDIMM4Voltage;
	}

	public void setCpu3CoreVoltage(byte cpu3CoreVoltage) {
		this.cpu3CoreVoltage = cpu3CoreVoltage;
	}

	public void setCpu4CoreVoltage(byte cpu4CoreVoltage) {
		this.cpu4CoreVoltage = cpu4CoreVoltage;
	}

	@Override
	public double getV1p2Formula() {
		// The & 0xFF mask makes the byte unsigned, so byte -1 reads as 255 and gives 255 * 0.008 *
		// 2 = 4.08 V rather than a negative value.
		return ((v1p2&0xFF) * 0.008) * 2;
	}

	@Override
	public double getV5sbFormula() {
		// Scale is 0.008 V per step times 8; byte 80 gives 80 * 0.008 * 8 = 5.12 V.
		return ((v5sb&0xFF) * 0.008)*4*2;
	}

	@Override
	public double getV5Formula() {
		return ((v5&0xFF) * 0.008)*4*2;
	}

	@Override
	public double getCpu1CoreVoltageFormula() {
		// Returning 0 for an absent CPU lets the check and the table treat the missing processor
		// like an empty reading instead of scaling a meaningless byte.
		if (getRemoteCPU1Temp() == -127) {
			return 0;
		}
		return (cpu1CoreVoltage&0xFF) * 0.016;
	}

	public double getCpuCoreVoltageHighLimit() {
		return 1.54;
	}

	public double getCpuCoreVoltageLowLimit() {
		return 0.6;
	}

	@Override
	public double getCpu2CoreVoltageFormula() {
		if (getRemoteCPU2Temp() == -127) {
			return 0;
		}
		return (cpu2CoreVoltage&0xFF) * 0.016;
	}

	public double getCpu3CoreVoltageFormula() {
		if (getRemoteCPU3Temp() == -127) {
			return 0;
		}
		return (cpu3CoreVoltage&0xFF) * 0.016;
	}

	public double getCpu4CoreVoltageFormula() {
		if (getRemoteCPU4Temp() == -127) {
			return 0;
		}
		return (cpu4CoreVoltage&0xFF) * 0.016;
	}

	@Override
	public double getBatteryVoltageFormula() {
		// Battery and 3.3V use a 0.024 V step doubled; byte 63 gives 63 * 0.048 = 3.024 V, just
		// inside the 2.97 to 3.63 V battery window.
		return ((batteryVoltage&0xFF) * 0.024)*2;
	}
	
	@Override
	public double getV3p3Formula() {
		return ((v3p3&0xFF) * 0.024)*2;
	}
	
	public double getVDIMM1VoltageFormula() {
		// No absent-CPU guard here; that gating is done only in checkVDIMM1Voltage, so this getter
		// scales the byte even when CPU1 is missing.
		return (vDIMM1Voltage&0xFF) * 0.016;
	}

	public double getVDIMM2VoltageFormula() {
		return (vDIMM2Voltage&0xFF) * 0.016;
	}


	public double getVDIMM3VoltageFormula() {
		return (vDIMM3Voltage&0xFF) * 0.016;
	}


	public double getVDIMM4VoltageFormula() {
		return (vDIMM4Voltage&0xFF) * 0.016;
	}

	@Override
	public double getV12Formula() {
		// Dividing by 0.1510574018126888 equals multiplying by 6.62; byte 114 gives 114 * 0.008 =
		// 0.912, then 0.912 * 6.62 = 6.037, doubled to about 12.07 V.
		return 2 * ((v12&0xFF) * 0.008 / 0.1510574018126888);
	}

	public double getDIMMVoltageLowLimit() {
		return 1.15;
	}

	public double getDIMMVoltageHighLimit() {
		return 1.65;
	}

	public double getV3p3sbFormula() {
		return ((v3p3sb&0xFF) * 0.024)*2;
	}
	
	public double getPwr() {
		// Returns the unsigned value 0 to 255 as a double, so a byte of -56 displays as 200 in the
		// table.
		return (pwr & 0xFF);
	}
}
