/*
 * Decodes one fixed-size motherboard sensor packet into inherited reading fields, then presents
 * those readings three ways: a list of failures, a formatted text table, and a list of temperature
 * records. fromRaw has to succeed first, because generateFailureReport, toFormatedString and
 * getTemperatures only read the fields it fills, combined with check methods and limit getters
 * inherited from MB_B10DRI_SensorEntity. A check result of 1 marks a sensor as failed in the
 * report and is passed through as the status column in the table and the records. The label of the
 * sensor stored in ibTemp is picked once by the constructor and reused by all three outputs.
 */
package com.velvera.ipmi.blade;

import com.velvera.ipmi.ByteUtility;

import java.util.ArrayList;

public class MB_B10DRT_SensorEntity extends MB_B10DRI_SensorEntity {
	/**
	 * Constructor argument value that selects the "IB Temp" label; TP below selects "10G Temp".
	 */
	public static final int IBF = 0;
	public static final int TP = 1;
	/**
	 * Label for the ibTemp reading, set only by the constructor and reused by
	 * generateFailureReport, toFormatedString and getTemperatures, so all three name this sensor
	 * the same way; it is package-private, so same-package code can also read or overwrite it
	 * directly.
	 */
	String IBtempName;

	/**
	 * The switch only chooses the display label; all other state comes from super(). Any value
	 * other than IBF or TP, such as 5 or -1, falls to the default and gets "IB Temp", exactly like
	 * IBF.
	 */
	public MB_B10DRT_SensorEntity(int IBType) {
		super();
		switch (IBType) {
		case (IBF):
			IBtempName = "IB Temp";
			break;
		case (TP):
			IBtempName = "10G Temp";
			break;
		default:
			IBtempName = "IB Temp";

		}
	}

	/**
	 * Decodes by fixed byte offsets, so each offset must match the packet layout while the order
	 * of the assignments does not matter. A rejected array returns false before any field is
	 * written, leaving the readings from the last accepted packet in place for the other methods.
	 */
	@Override
	public boolean fromRaw(byte raw[]) {
		// The comparison is exact, so both shorter and longer arrays are rejected; a null array
		// throws NullPointerException on raw.length instead of returning false.
		if (raw.length != BladeSystemEntity.MOTHER_BOARD_SENSORS_DATA_SIZE) {
			return false;
		}
		// generateFailureReport only judges readings when getFlag() returns 1, so this byte
		// decides whether a failure report can be produced at all.
		this.pollCount = raw[0];
		this.flag = raw[1];

		// Voltage bytes 2 through 16 are stored as read; toFormatedString turns them into
		// displayed volts through the matching ...Formula getters and d2StrV.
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
		this.batteryVoltage = raw[16];

		// Temperature bytes are stored as read and only converted for display by showCandF.
		this.remoteCPU1Temp = raw[17];
		this.remoteCPU2Temp = raw[18];
		this.systemTemp = raw[19];
		this.system2Temp = raw[20];

		this.pchTemp = raw[21];
		// ibTemp takes byte 23; this is the reading shown under IBtempName in every output.
		this.ibTemp = raw[23];
		this.cpu1vrmT = raw[24];
		this.cpu2vrmT = raw[25];

		this.dimABTemp = raw[26];
		// The remaining per-pair DIMM values and the eight single DIMM values follow on at bytes
		// 30 through 40.
		this.dimCDTemp = raw[30];
		this.dimEFTemp = raw[31];
		this.dimGHTemp = raw[32];
		this.dimmA1Temp = raw[33];
		this.dimmB1Temp = raw[34];
		this.dimmC1Temp = raw[35];
		this.dimmD1Temp = raw[36];
		this.dimmE1Temp = raw[37];
		this.dimmF1Temp = raw[38];
		this.dimmG1Temp = raw[39];
		this.dimmH1Temp = raw[40];
		// CPU temperature limits come from the packet itself, not from a getter; the table and
		// temperature records print them as the high limit of the two CPU rows.
		this.cpu1TempLimit = raw[41];
		this.cpu2TempLimit = raw[42];

		// Power is the only two-byte field: bytes 43 and 44 are copied out so
		// ByteUtility.twoBytesToInt can combine them into pwr.
		byte[] powerconsumption = new byte[2]; 
		System.arraycopy(raw, 43, powerconsumption, 0, 2);
	
		this.pwr = ByteUtility.twoBytesToInt(powerconsumption);

		this.systemHealth = raw[45];
		this.hdd0Status = raw[46];
		this.hdd1Status = raw[47];
		this.watchdog = raw[48];

		
		// Keeps a reference to the caller's array rather than a copy, so later writes to that
		// array are visible through raw.
		this.raw = raw;
		return true;

	}   
	

	/**
	 * Builds a fresh list on each call. Every check that returns 1 adds one entry from
	 * generateBladeSensorFailure carrying the sensor label, in a fixed order: CPU and system
	 * temperatures, voltages, controller temperatures, VRM and DIMM temperatures, then power. Any
	 * other check result adds nothing, so a healthy board yields an empty list.
	 */
	@Override
	public ArrayList generateFailureReport(BladeEntity bladeEntity,
			int moduleIndex) {
		ArrayList failures = new ArrayList<>();
		// With a flag other than 1, for example 0, no check runs and an empty list is returned,
		// not null.
		if (getFlag() != 1) {
			return failures;
		}
		// CPU and system temperatures come first in the report.
		if (this.checkRemoteCPU1Temp() == 1) {
			failures.add(generateBladeSensorFailure(bladeEntity, moduleIndex,
					"CPU1 Temp"));
		}
		if (this.checkRemoteCPU2Temp() == 1) {
			failures.add(generateBladeSensorFailure(bladeEntity, moduleIndex,
					"CPU2 Temp"));
		}
		if (this.checkSystemTemp() == 1) {
			failures.add(generateBladeSensorFailure(bladeEntity, moduleIndex,
					"System"));
		}
		if (this.checkSystemTemp2() == 1) {
			failures.add(generateBladeSensorFailure(bladeEntity, moduleIndex,
					"Peripheral"));
		}

		// Voltage checks follow, in the same order as the voltage rows of toFormatedString.
		if (this.checkCpu1CoreVoltage() == 1) {
			failures.add(generateBladeSensorFailure(bladeEntity, moduleIndex,
					"VCPU1"));
		}
		if (this.checkCpu2CoreVoltage() == 1) {
			failures.add(generateBladeSensorFailure(bladeEntity, moduleIndex,
					"VCPU2"));
		}
		if (this.checkVDIMMABVoltage() == 1) {
			failures.add(generateBladeSensorFailure(bladeEntity, moduleIndex,
					"VDIMMAB"));
		}
		if (this.checkVDIMMCDVoltage() == 1) {
			failures.add(generateBladeSensorFailure(bladeEntity, moduleIndex,
					"VDIMMCD"));
		}
		if (this.checkVDIMMEFVoltage() == 1) {
			failures.add(generateBladeSensorFailure(bladeEntity, moduleIndex,
					"VDIMMEF"));
		}
		if (this.checkVDIMMGHVoltage() == 1) {
			failures.add(generateBladeSensorFailure(bladeEntity, moduleIndex,
					"VDIMMGH"));
		}
		if (this.checkp1v05() == 1) {
			failures.add(generateBladeSensorFailure(bladeEntity, moduleIndex,
					"1.05V PCH"));
		}
		if (this.checkp1v5() == 1) {
			failures.add(generateBladeSensorFailure(bladeEntity, moduleIndex,
					"1.5V PCH"));
		}
		if (this.checkp1v2() == 1) {
			failures.add(generateBladeSensorFailure(bladeEntity, moduleIndex,
					"1.2V BMC"));
		}
		if (this.checkV3p3() == 1) {
			failures.add(generateBladeSensorFailure(bladeEntity, moduleIndex,
					"3.3VCC"));
		}
		if (this.checkV3p3sb() == 1) {
			failures.add(generateBladeSensorFailure(bladeEntity, moduleIndex,
					"3.3VSB"));
		}
		if (this.checkV5() == 1) {
			failures.add(generateBladeSensorFailure(bladeEntity, moduleIndex,
					"5VCC"));
		}
		// Standby rails are reported under their own labels even though toFormatedString prints
		// them against the same limits as their main rails.
		if (this.checkV5sb() == 1) {
			failures.add(generateBladeSensorFailure(bladeEntity, moduleIndex,
					"5VSB"));
		}
		if (this.checkV12() == 1) {
			failures.add(generateBladeSensorFailure(bladeEntity, moduleIndex,
					"12V"));
		}
		if (this.checkBatteryVoltage() == 1) {
			failures.add(generateBladeSensorFailure(bladeEntity, moduleIndex,
					"VBAT"));
		}

		if (this.checkPCHTemp() == 1) {
			failures.add(generateBladeSensorFailure(bladeEntity, moduleIndex,
					"PCH"));
		}
		// The label follows the constructor argument, so a TP board reports "10G Temp" and every
		// other board "IB Temp".
		if (this.checkIBTemp() == 1) {
			failures.add(generateBladeSensorFailure(bladeEntity, moduleIndex,
					IBtempName));
		}

		if (this.checkCPU1VRMTemp() == 1) {
			failures.add(generateBladeSensorFailure(bladeEntity, moduleIndex,
					"CPU1 VRM"));
		}
		if (this.checkCPU2VRMTemp() == 1) {
			failures.add(generateBladeSensorFailure(bladeEntity, moduleIndex,
					"CPU2 VRM"));
		}

		// The four per-pair DIMM values go through checkDIMMXXTemp, while the eight single DIMMs
		// below go through checkDIMMTemp.
		if (this.checkDIMMXXTemp(this.dimABTemp) == 1) {
			failures.add(generateBladeSensorFailure(bladeEntity, moduleIndex,
					"DIMMAB VRM"));
		}
		if (this.checkDIMMXXTemp(this.dimCDTemp) == 1) {
			failures.add(generateBladeSensorFailure(bladeEntity, moduleIndex,
					"DIMMCD VRM"));
		}
		if (this.checkDIMMXXTemp(this.dimEFTemp) == 1) {
			failures.add(generateBladeSensorFailure(bladeEntity, moduleIndex,
					"DIMMEF VRM"));
		}
		if (this.checkDIMMXXTemp(this.dimGHTemp) == 1) {
			failures.add(generateBladeSensorFailure(bladeEntity, moduleIndex,
					"DIMMGH VRM"));
		}
		if (this.checkDIMMTemp(this.dimmA1Temp) == 1) {
			failures.add(generateBladeSensorFailure(bladeEntity, moduleIndex,
					"DIMM_A1"));
		}
		if (this.checkDIMMTemp(this.dimmB1Temp) == 1) {
			failures.add(generateBladeSensorFailure(bladeEntity, moduleIndex,
					"DIMM_B1"));
		}
		if (this.checkDIMMTemp(this.dimmC1Temp) == 1) {
			failures.add(generateBladeSensorFailure(bladeEntity, moduleIndex,
					"DIMM_C1"));
		}
		if (this.checkDIMMTemp(this.dimmD1Temp) == 1) {
			failures.add(generateBladeSensorFailure(bladeEntity, moduleIndex,
					"DIMM_D1"));
		}
		if (this.checkDIMMTemp(this.dimmE1Temp) == 1) {
			failures.add(generateBladeSensorFailure(bladeEntity, moduleIndex,
					"DIMM_E1"));
		}
		if (this.checkDIMMTemp(this.dimmF1Temp) == 1) {
			failures.add(generateBladeSensorFailure(bladeEntity, moduleIndex,
					"DIMM_F1"));
		}
		if (this.checkDIMMTemp(this.dimmG1Temp) == 1) {
			failures.add(generateBladeSensorFailure(bladeEntity, moduleIndex,
					"DIMM_G1"));
		}
		if (this.checkDIMMTemp(this.dimmH1Temp) == 1) {
			failures.add(generateBladeSensorFailure(bladeEntity, moduleIndex,
					"DIMM_H1"));
		}
		// Power is checked last; the high limit this class overrides is getPowerHighLimit, which
		// returns 450.
		if (this.checkPower() == 1) {
			failures.add(generateBladeSensorFailure(bladeEntity, moduleIndex,
					"Power Consumption"));
		}
		return failures;
	}

	/**
	 * Replaces formatedString with a new buffer on every call, so calling twice gives the same
	 * table rather than doubling it. Each addRaw row passes the check result as the status column,
	 * followed by label, reading, low limit and high limit laid out through formatTemplate.
	 */
	@Override
	public String toFormatedString() {
		this.formatedString = new StringBuffer();
		this.formatedString.append(String.format(formatTemplate, "Status",
				"Sensor", "Reading", "Low Limit", "High Limit"));
		this.formatedString.append(String.format(formatTemplate, "------",
				"------", "-------", "---------", "----------"));
		// Temperatures
		this.addRaw(this.checkRemoteCPU1Temp(), "CPU1 Temp",
				this.showCandF(this.getRemoteCPU1Temp()), "N/A",
				this.showCandF(this.cpu1TempLimit)+"");
		// Temperature rows have no low limit and print "N/A"; the two CPU rows use the per-CPU
		// limits from the packet, while System and Peripheral both use getSystemHighTempLimit.
		this.addRaw(this.checkRemoteCPU2Temp(), "CPU2 Temp",
				this.showCandF(this.getRemoteCPU2Temp()), "N/A",
				this.showCandF(this.cpu2TempLimit)+"");
		this.addRaw(this.checkSystemTemp(), "System",
				this.showCandF(this.systemTemp), "N/A",
				this.showCandF(this.getSystemHighTempLimit())+"");
		this.addRaw(this.checkSystemTemp2(), "Peripheral",
				this.showCandF(this.system2Temp), "N/A",
				this.showCandF(this.getSystemHighTempLimit())+"");

		// Both CPU VRM rows share getCPUVRMTempHighLimit, and the four per-pair DIMM rows below
		// share getDIMXXVRMHighTemp.
		this.addRaw(this.checkCPU1VRMTemp(), "CPU1 VRM",
				this.showCandF(this.cpu1vrmT), "N/A",
				this.showCandF(this.getCPUVRMTempHighLimit())+"");
		this.addRaw(this.checkCPU2VRMTemp(), "CPU2 VRM",
				this.showCandF(this.cpu2vrmT), "N/A",
				this.showCandF(this.getCPUVRMTempHighLimit())+"");

		this.addRaw(this.checkDIMMXXTemp(this.dimABTemp), "DIMMAB VRM",
				this.showCandF(this.dimABTemp), "N/A",
				this.showCandF(this.getDIMXXVRMHighTemp())+"");
		this.addRaw(this.checkDIMMXXTemp(this.dimCDTemp), "DIMMCD VRM",
				this.showCandF(this.dimCDTemp), "N/A",
				this.showCandF(this.getDIMXXVRMHighTemp())+"");
		this.addRaw(this.checkDIMMXXTemp(this.dimEFTemp), "DIMMEF VRM",
				this.showCandF(this.dimEFTemp), "N/A",
				this.showCandF(this.getDIMXXVRMHighTemp())+"");
		this.addRaw(this.checkDIMMXXTemp(this.dimGHTemp), "DIMMGH VRM",
				this.showCandF(this.dimGHTemp), "N/A",
				this.showCandF(this.getDIMXXVRMHighTemp())+"");

		// PCH and the IBtempName sensor share getControllerHighTempLimit as their printed high
		// limit.
		this.addRaw(this.checkPCHTemp(), "PCH", this.showCandF(this.pchTemp),
				"N/A", this.showCandF(this.getControllerHighTempLimit())+"");
		this.addRaw(this.checkIBTemp(), IBtempName,
				this.showCandF(this.ibTemp), "N/A",
				this.showCandF(this.getControllerHighTempLimit())+"");

		// The single DIMM rows print a literal 85, cast to byte so showCandF formats it like the
		// readings; it is written here separately from checkDIMMTemp, so changing the limit means
		// changing both.
		this.addRaw(this.checkDIMMTemp(this.dimmA1Temp), "DIMM_A1",
				this.showCandF(this.dimmA1Temp), "N/A",
				this.showCandF((byte) (85))+"");
		this.addRaw(this.checkDIMMTemp(this.dimmB1Temp), "DIMM_B1",
				this.showCandF(this.dimmB1Temp), "N/A",
				this.showCandF((byte) (85))+"");
		this.addRaw(this.checkDIMMTemp(this.dimmC1Temp), "DIMM_C1",
				this.showCandF(this.dimmC1Temp), "N/A",
				this.showCandF((byte) (85))+"");
		this.addRaw(this.checkDIMMTemp(this.dimmD1Temp), "DIMM_D1",
				this.showCandF(this.dimmD1Temp), "N/A",
				this.showCandF((byte) (85))+"");
		this.addRaw(this.checkDIMMTemp(this.dimmE1Temp), "DIMM_E1",
				this.showCandF(this.dimmE1Temp), "N/A",
				this.showCandF((byte) (85))+"");
		this.addRaw(this.checkDIMMTemp(this.dimmF1Temp), "DIMM_F1",
				this.showCandF(this.dimmF1Temp), "N/A",
				this.showCandF((byte) (85))+"");
		this.addRaw(this.checkDIMMTemp(this.dimmG1Temp), "DIMM_G1",
				this.showCandF(this.dimmG1Temp), "N/A",
				this.showCandF((byte) (85))+"");
		this.addRaw(this.checkDIMMTemp(this.dimmH1Temp), "DIMM_H1",
				this.showCandF(this.dimmH1Temp), "N/A",
				this.showCandF((byte) (85))+"");

		// Voltages
		this.addRaw(this.checkCpu1CoreVoltage(), "VCPU1",
				this.d2StrV(this.getCpu1CoreVoltageFormula()),
				this.d2StrV(this.getVccpLowLimit()),
				this.d2StrV(this.getVccpHighLimit()));
		// Voltage rows, like VCPU1 above, format the reading and both limits with d2StrV; both CPU
		// rows share the vccp limits and all four VDIMM rows share the VDIMM limits.
		this.addRaw(this.checkCpu2CoreVoltage(), "VCPU2",
				this.d2StrV(this.getCpu2CoreVoltageFormula()),
				this.d2StrV(this.getVccpLowLimit()),
				this.d2StrV(this.getVccpHighLimit()));
		this.addRaw(this.checkVDIMMABVoltage(), "VDIMMAB",
				this.d2StrV(this.getVDIMMABVoltageFormula()),
				this.d2StrV(this.getVDIMMLowLimit()),
				this.d2StrV(this.getVDIMMHighLimit()));
		this.addRaw(this.checkVDIMMCDVoltage(), "VDIMMCD",
				this.d2StrV(this.getVDIMMCDVoltageFormula()),
				this.d2StrV(this.getVDIMMLowLimit()),
				this.d2StrV(this.getVDIMMHighLimit()));
		this.addRaw(this.checkVDIMMEFVoltage(), "VDIMMEF",
				this.d2StrV(this.getVDIMMEFVoltageFormula()),
				this.d2StrV(this.getVDIMMLowLimit()),
				this.d2StrV(this.getVDIMMHighLimit()));
		this.addRaw(this.checkVDIMMGHVoltage(), "VDIMMGH",
				this.d2StrV(this.getVDIMMGHVoltageFormula()),
				this.d2StrV(this.getVDIMMLowLimit()),
				this.d2StrV(this.getVDIMMHighLimit()));

		this.addRaw(this.checkp1v05(), "1.05V PCH",
				this.d2StrV(this.getP1V05Formula()),
				this.d2StrV(this.getP1V05LowLimit()),
				this.d2StrV(this.getP1V05HighLimit()));
		this.addRaw(this.checkp1v5(), "1.5V PCH",
				this.d2StrV(this.getP1V5Formula()),
				this.d2StrV(this.getP1V5LowLimit()),
				this.d2StrV(this.getP1V5HighLimit()));
		this.addRaw(this.checkp1v2(), "1.2V BMC",
				this.d2StrV(this.getP1V2Formula()),
				this.d2StrV(this.getP1V2LowLimit()),
				this.d2StrV(this.getP1V2HighLimit()));
		this.addRaw(this.checkV3p3(), "3.3VCC",
				this.d2StrV(this.getV3p3Formula()),
				this.d2StrV(this.getP3V3LowLimit()),
				this.d2StrV(this.getP3V3HighLimit()));
		// 3.3VSB is printed against the 3.3VCC limits, and 5VSB below against the 5VCC limits.
		this.addRaw(this.checkV3p3sb(), "3.3VSB",
				this.d2StrV(this.getV3p3sbFormula()),
				this.d2StrV(this.getP3V3LowLimit()),
				this.d2StrV(this.getP3V3HighLimit()));
		this.addRaw(this.checkV5(), "5VCC", this.d2StrV(this.getV5Formula()),
				this.d2StrV(this.getV5LowLimit()),
				this.d2StrV(this.getV5HighLimit()));
		this.addRaw(this.checkV5sb(), "5VSB",
				this.d2StrV(this.getV5sbFormula()),
				this.d2StrV(this.getV5LowLimit()),
				this.d2StrV(this.getV5HighLimit()));
		this.addRaw(this.checkV12(), "12V", this.d2StrV(this.getV12Formula()),
				this.d2StrV(this.getV12LowLimit()),
				this.d2StrV(this.getV12HighLimit()));

		this.addRaw(this.checkBatteryVoltage(), "VBAT",
				this.d2StrV(this.getBatteryVoltageFormula()),
				this.d2StrV(this.getBatteryVoltageLowLimit()),
				this.d2StrV(this.getBatteryVoltageHighLimit()));

		// Watts
		this.addRaw(this.checkPower(), "Power Consumption",
				Integer.toString(this.pwr&0xffff), "0",
				this.getPowerHighLimit()+"");
		// Status
		this.addRaw(2, "Watchdog", this.getWatchDogStatus(),
				"N/A", "N/A");

		// Before this return, the power row masks pwr with 0xffff so it prints as an unsigned
		// 16-bit number, for example -2 prints as 65534, with a fixed low limit of "0"; the
		// watchdog row passes a fixed status of 2 rather than a check result.
		return this.formatedString.toString();
	}

	/**
	 * Returns a new list holding only temperature records, with the same labels and limits as the
	 * temperature rows of the table plus an "LSI Temp" record that the table does not have. System
	 * and Peripheral read staticSystemTempHighLimit directly, where the table calls
	 * getSystemHighTempLimit.
	 */
	@Override
	public ArrayList<TemperatureData> getTemperatures() {

		ArrayList<TemperatureData> list = new ArrayList<TemperatureData>();
		list.add(this.createTemperatureData(this.checkRemoteCPU1Temp(),
				"CPU1 Temp", showCandF(this.getRemoteCPU1Temp()), "N/A",
				showCandF(cpu1TempLimit) + ""));
		list.add(this.createTemperatureData(this.checkRemoteCPU2Temp(),
				"CPU2 Temp", showCandF(this.getRemoteCPU2Temp()), "N/A",
				showCandF(cpu2TempLimit) + ""));
		list.add(this.createTemperatureData(this.checkSystemTemp(), "System",
				showCandF(this.getSystemTemp()), "N/A",
				this.showCandF(staticSystemTempHighLimit) + ""));
		list.add(this.createTemperatureData(this.checkSystemTemp2(),
				"Peripheral", showCandF(this.system2Temp), "N/A",
				this.showCandF(staticSystemTempHighLimit) + ""));

		list.add(this.createTemperatureData(this.checkPCHTemp(), "PCH",
				showCandF(this.pchTemp), "N/A", this.showCandF(this.getControllerHighTempLimit())+""));
		// Uses the same constructor-chosen label as the report and the table, so records can be
		// matched across outputs.
		list.add(this.createTemperatureData(this.checkIBTemp(),
				IBtempName, showCandF(this.ibTemp), "N/A", this.showCandF(this.getControllerHighTempLimit())+""));
		
		// The LSI record takes its reading from lsiTemp and its limit from getLSITempLimit.
		list.add(this.createTemperatureData(this.checkLSITemp(), "LSI Temp",
				showCandF(this.lsiTemp), "N/A",
				this.showCandF(this.getLSITempLimit()) + ""));

		list.add(this.createTemperatureData(this.checkCPU1VRMTemp(), "CPU1 VRM",
				showCandF(this.cpu1vrmT), "N/A",
				this.showCandF(this.getCPUVRMTempHighLimit())+""));
		list.add(this.createTemperatureData(this.checkCPU2VRMTemp(), "CPU2 VRM",
				showCandF(this.cpu2vrmT), "N/A",
				this.showCandF(this.getCPUVRMTempHighLimit())+""));

		list.add(this.createTemperatureData(this.checkDIMMXXTemp(this.dimABTemp), "DIMMAB VRM",
				showCandF(this.dimABTemp), "N/A",
				this.showCandF(this.getDIMXXVRMHighTemp())+""));
		list.add(this.createTemperatureData(this.checkDIMMXXTemp(this.dimCDTemp), "DIMMCD VRM",
				showCandF(this.dimCDTemp), "N/A",
				this.showCandF(this.getDIMXXVRMHighTemp())+""));
		list.add(this.createTemperatureData(this.checkDIMMXXTemp(this.dimEFTemp), "DIMMEF VRM",
				showCandF(this.dimEFTemp), "N/A",
				this.showCandF(this.getDIMXXVRMHighTemp())+""));
		list.add(this.createTemperatureData(this.checkDIMMXXTemp(this.dimGHTemp), "DIMMGH VRM",
				showCandF(this.dimGHTemp), "N/A",
				this.showCandF(this.getDIMXXVRMHighTemp())+""));
		
		// Same literal 85 high limit as the DIMM rows of the table; keep the two in step with
		// checkDIMMTemp.
		list.add(this.createTemperatureData(this.checkDIMMTemp(this.dimmA1Temp), "DIMM_A1",
				showCandF(this.dimmA1Temp), "N/A",
				this.showCandF((byte) (85))+""));
		list.add(this.createTemperatureData(this.checkDIMMTemp(this.dimmB1Temp), "DIMM_B1",
				showCandF(this.dimmB1Temp), "N/A",
				this.showCandF((byte) (85))+""));
		list.add(this.createTemperatureData(this.checkDIMMTemp(this.dimmC1Temp), "DIMM_C1",
				showCandF(this.dimmC1Temp), "N/A",
				this.showCandF((byte) (85))+""));
		list.add(this.createTemperatureData(this.checkDIMMTemp(this.dimmD1Temp), "DIMM_D1",
				showCandF(this.dimmD1Temp), "N/A",
				this.showCandF((byte) (85))+""));
		list.add(this.createTemperatureData(this.checkDIMMTemp(this.dimmE1Temp), "DIMM_E1",
				showCandF(this.dimmE1Temp), "N/A",
				this.showCandF((byte) (85))+""));
		list.add(this.createTemperatureData(this.checkDIMMTemp(this.dimmF1Temp), "DIMM_F1",
				showCandF(this.dimmF1Temp), "N/A",
				this.showCandF((byte) (85))+""));
		list.add(this.createTemperatureData(this.checkDIMMTemp(this.dimmG1Temp), "DIMM_G1",
				showCandF(this.dimmG1Temp), "N/A",
				this.showCandF((byte) (85))+""));
		list.add(this.createTemperatureData(this.checkDIMMTemp(this.dimmH1Temp), "DIMM_H1",
				showCandF(this.dimmH1Temp), "N/A",
				this.showCandF((byte) (85))+""));
		return list;
		
	}

	/**
	 * A fixed 450 replaces the inherited value and is printed as the high limit of the power row,
	 * next to the fixed low limit "0".
	 */
	@Override
	public double getPowerHighLimit(){
	    return 450;
	}
	
	/**
	 * Returns the label chosen at construction, either "IB Temp" or "10G Temp".
	 */
	public String getIBtempName() {
		return IBtempName;
	}

	
}
