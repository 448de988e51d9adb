package com.velvera.ipmi.blade;

import java.util.ArrayList;

/**
 * The sensors of a B7DBE blade, and what the later boards share: the status words, the
 * temperature and voltage formats and the readings common to them.
 * <p>
 * The structure (layout chosen here, at the positions MB_B9QR7_SensorEntity reads for the same
 * sensors): 0 poll count, 1 flag, 2-3 CPU1 and CPU2 core voltage, 10 CPU VTT, 11 3.3V, 13 5V,
 * 14 5VSB, 15 12V, 16 battery, 18-21 CPU1 to CPU4 temperature (81h: no CPU), 22 system
 * temperature, in degrees C; the other bytes are not used. A voltage is its byte x 0.016 V, times
 * 2 (3.3V, battery), 4 (5V, 5VSB) or 8 (12V), and the limits are those below: numbers chosen here.
 */
public class MB_B7DBE_SensorEntity extends AbstractMBSensorEntity {

    protected byte cpu1CoreVoltage, cpu2CoreVoltage, v1p2, v3p3, v5, v5sb, v12, batteryVoltage;
    protected byte remoteCPU1Temp, remoteCPU2Temp, remoteCPU3Temp, remoteCPU4Temp, systemTemp;

    protected StringBuffer formatedString;
    protected String formatTemplate = " %-6s | %-17s | %13s | %9s | %10s\n";

    @Override
    public boolean fromRaw(byte[] raw) {
        if (raw.length != BladeSystemEntity.MOTHER_BOARD_SENSORS_DATA_SIZE)
            return false;
        pollCount = raw[0];
        flag = raw[1];
        cpu1CoreVoltage = raw[2];
        cpu2CoreVoltage = raw[3];
        v1p2 = raw[10];
        v3p3 = raw[11];
        v5 = raw[13];
        v5sb = raw[14];
        v12 = raw[15];
        batteryVoltage = raw[16];
        remoteCPU1Temp = raw[18];
        remoteCPU2Temp = raw[19];
        remoteCPU3Temp = raw[20];
        remoteCPU4Temp = raw[21];
        systemTemp = raw[22];
        this.raw = raw;
        return true;
    }

    @Override
    public String toFormatedString() {
        formatedString = new StringBuffer();
        formatedString.append(String.format(formatTemplate, "Status", "Sensor", "Reading", "Low Limit", "High Limit"));
        formatedString.append(String.format(formatTemplate, "------", "------", "-------", "---------", "----------"));
        addRaw(checkRemoteCPU1Temp(), "CPU1 Temp", showCandF(remoteCPU1Temp), "N/A", showCandF(getCPUTempHighLimit()));
        addRaw(checkRemoteCPU2Temp(), "CPU2 Temp", showCandF(remoteCPU2Temp), "N/A", showCandF(getCPUTempHighLimit()));
        addRaw(checkSystemTemp(), "System", showCandF(systemTemp), "N/A", showCandF(getSystemTempHighLimit()));
        addRaw(checkCpu1CoreVoltage(), "CPU1 Vcore", d2StrV(getCpu1CoreVoltageFormula()), d2StrV(getCpuCoreVoltageLowLimit()), d2StrV(getCpuCoreVoltageHighLimit()));
        addRaw(checkCpu2CoreVoltage(), "CPU2 Vcore", d2StrV(getCpu2CoreVoltageFormula()), d2StrV(getCpuCoreVoltageLowLimit()), d2StrV(getCpuCoreVoltageHighLimit()));
        addRaw(checkV1p2(), "CPU VTT", d2StrV(getV1p2Formula()), d2StrV(getV1p2LowLimit()), d2StrV(getV1p2HighLimit()));
        addRaw(checkV3p3(), "3.3V", d2StrV(getV3p3Formula()), d2StrV(getV3p3LowLimit()), d2StrV(getV3p3HighLimit()));
        addRaw(checkV5(), "5V", d2StrV(getV5Formula()), d2StrV(getV5LowLimit()), d2StrV(getV5HighLimit()));
        addRaw(checkV5sb(), "5VSB", d2StrV(getV5sbFormula()), d2StrV(getV5LowLimit()), d2StrV(getV5HighLimit()));
        addRaw(checkV12(), "12V", d2StrV(getV12Formula()), d2StrV(getV12LowLimit()), d2StrV(getV12HighLimit()));
        addRaw(checkBatteryVoltage(), "VBAT", d2StrV(getBatteryVoltageFormula()), d2StrV(getBatteryVoltageLowLimit()), d2StrV(getBatteryVoltageHighLimit()));
        return formatedString.toString();
    }

    @Override
    public ArrayList generateFailureReport(BladeEntity bladeEntity, int index) {
        ArrayList failures = new ArrayList();
        if (getFlag() != 1)
            return failures;
        if (checkRemoteCPU1Temp() == 1)
            failures.add(generateBladeSensorFailure(bladeEntity, index, "CPU1 Temp"));
        if (checkRemoteCPU2Temp() == 1)
            failures.add(generateBladeSensorFailure(bladeEntity, index, "CPU2 Temp"));
        if (checkSystemTemp() == 1)
            failures.add(generateBladeSensorFailure(bladeEntity, index, "System"));
        if (checkCpu1CoreVoltage() == 1)
            failures.add(generateBladeSensorFailure(bladeEntity, index, "CPU1 Vcore"));
        if (checkCpu2CoreVoltage() == 1)
            failures.add(generateBladeSensorFailure(bladeEntity, index, "CPU2 Vcore"));
        if (checkV1p2() == 1)
            failures.add(generateBladeSensorFailure(bladeEntity, index, "CPU VTT"));
        if (checkV3p3() == 1)
            failures.add(generateBladeSensorFailure(bladeEntity, index, "3.3V"));
        if (checkV5() == 1)
            failures.add(generateBladeSensorFailure(bladeEntity, index, "5V"));
        if (checkV5sb() == 1)
            failures.add(generateBladeSensorFailure(bladeEntity, index, "5VSB"));
        if (checkV12() == 1)
            failures.add(generateBladeSensorFailure(bladeEntity, index, "12V"));
        if (checkBatteryVoltage() == 1)
            failures.add(generateBladeSensorFailure(bladeEntity, index, "VBAT"));
        return failures;
    }

    @Override
    public ArrayList<TemperatureData> getTemperatures() {
        ArrayList<TemperatureData> list = new ArrayList<TemperatureData>();
        list.add(createTemperatureData(checkRemoteCPU1Temp(), "CPU1 Temp", showCandF(remoteCPU1Temp), "N/A", showCandF(getCPUTempHighLimit())));
        list.add(createTemperatureData(checkRemoteCPU2Temp(), "CPU2 Temp", showCandF(remoteCPU2Temp), "N/A", showCandF(getCPUTempHighLimit())));
        list.add(createTemperatureData(checkSystemTemp(), "System", showCandF(systemTemp), "N/A", showCandF(getSystemTempHighLimit())));
        return list;
    }

    // Status and formats

    protected String getStatusString(int status) {
        switch (status) {
        case 0:
            return "OK";
        case 1:
            return "Fail";
        default:
            return "N/A";
        }
    }

    protected void addRaw(int status, String sensor, String reading, String lowLimit, String highLimit) {
        formatedString.append(String.format(formatTemplate, getStatusString(status), sensor, reading, lowLimit, highLimit));
    }

    protected TemperatureData createTemperatureData(int status, String sensor, String reading, String lowLimit, String highLimit) {
        return new TemperatureData(getStatusString(status), sensor, reading, highLimit);
    }

    /** one entry of the failure report: the blade, its board and the sensor */
    protected String generateBladeSensorFailure(BladeEntity bladeEntity, int index, String sensor) {
        return "Blade " + index + " (" + bladeEntity.getMBModelName() + "): " + sensor;
    }

    protected String showCandF(byte c) {
        if (c == (byte) 0x81)
            return "N/A";
        long f = Math.round(1.8 * c + 32);
        return c + "C/" + (f < 100 ? " " : "") + f + "F";
    }

    public String d2StrV(double value) {
        int temp = (int) (value * 100);
        double d = temp / 100.0;
        return "" + d + "V";
    }

    // Checks: 0 normal, 1 failure, 2 no valid reading

    private int checkCPUTemp(byte temp) {
        if (temp == (byte) 0x81)
            return 2;
        return temp < getCPUTempHighLimit() ? 0 : 1;
    }

    public int checkRemoteCPU1Temp() {
        return checkCPUTemp(remoteCPU1Temp);
    }

    public int checkRemoteCPU2Temp() {
        return checkCPUTemp(remoteCPU2Temp);
    }

    public int checkRemoteCPU3Temp() {
        return checkCPUTemp(remoteCPU3Temp);
    }

    public int checkRemoteCPU4Temp() {
        return checkCPUTemp(remoteCPU4Temp);
    }

    public int checkSystemTemp() {
        return systemTemp < getSystemTempHighLimit() ? 0 : 1;
    }

    public int checkDIMMTemp(byte dimmTemp) {
        if (dimmTemp == (byte) 0x00)
            return 2; // no DIMM
        return dimmTemp < 85 ? 0 : 1;
    }

    private int checkVoltage(double value, double lowLimit, double highLimit) {
        if (value == 0)
            return 2; // no power
        if (value <= lowLimit || value >= highLimit)
            return 1;
        return 0;
    }

    public int checkCpu1CoreVoltage() {
        if (remoteCPU1Temp == (byte) 0x81)
            return 2;
        return checkVoltage(getCpu1CoreVoltageFormula(), getCpuCoreVoltageLowLimit(), getCpuCoreVoltageHighLimit());
    }

    public int checkCpu2CoreVoltage() {
        if (remoteCPU2Temp == (byte) 0x81)
            return 2;
        return checkVoltage(getCpu2CoreVoltageFormula(), getCpuCoreVoltageLowLimit(), getCpuCoreVoltageHighLimit());
    }

    public int checkV1p2() {
        return checkVoltage(getV1p2Formula(), getV1p2LowLimit(), getV1p2HighLimit());
    }

    public int checkV3p3() {
        return checkVoltage(getV3p3Formula(), getV3p3LowLimit(), getV3p3HighLimit());
    }

    public int checkV5() {
        return checkVoltage(getV5Formula(), getV5LowLimit(), getV5HighLimit());
    }

    public int checkV5sb() {
        return checkVoltage(getV5sbFormula(), getV5LowLimit(), getV5HighLimit());
    }

    public int checkV12() {
        return checkVoltage(getV12Formula(), getV12LowLimit(), getV12HighLimit());
    }

    public int checkBatteryVoltage() {
        return checkVoltage(getBatteryVoltageFormula(), getBatteryVoltageLowLimit(), getBatteryVoltageHighLimit());
    }

    // Formulas

    public double getCpu1CoreVoltageFormula() {
        return (cpu1CoreVoltage & 0xFF) * 0.016;
    }

    public double getCpu2CoreVoltageFormula() {
        return (cpu2CoreVoltage & 0xFF) * 0.016;
    }

    public double getV1p2Formula() {
        return (v1p2 & 0xFF) * 0.016;
    }

    public double getV3p3Formula() {
        return (v3p3 & 0xFF) * 0.016 * 2;
    }

    public double getV5Formula() {
        return (v5 & 0xFF) * 0.016 * 4;
    }

    public double getV5sbFormula() {
        return (v5sb & 0xFF) * 0.016 * 4;
    }

    public double getV12Formula() {
        return (v12 & 0xFF) * 0.016 * 8;
    }

    public double getBatteryVoltageFormula() {
        return (batteryVoltage & 0xFF) * 0.016 * 2;
    }

    // Limits

    public byte getCPUTempHighLimit() {
        return 85;
    }

    public byte getSystemTempHighLimit() {
        return 75;
    }

    public double getCpuCoreVoltageLowLimit() {
        return 0.8;
    }

    public double getCpuCoreVoltageHighLimit() {
        return 1.5;
    }

    public double getV1p2LowLimit() {
        return 1.08;
    }

    public double getV1p2HighLimit() {
        return 1.32;
    }

    public double getV3p3LowLimit() {
        return 2.97;
    }

    public double getV3p3HighLimit() {
        return 3.63;
    }

    public double getV5LowLimit() {
        return 4.5;
    }

    public double getV5HighLimit() {
        return 5.5;
    }

    public double getV12LowLimit() {
        return 10.8;
    }

    public double getV12HighLimit() {
        return 13.2;
    }

    public double getBatteryVoltageLowLimit() {
        return 2.7;
    }

    public double getBatteryVoltageHighLimit() {
        return 3.6;
    }

    // Readings

    public byte getRemoteCPU1Temp() {
        return remoteCPU1Temp;
    }

    public byte getRemoteCPU2Temp() {
        return remoteCPU2Temp;
    }

    public byte getRemoteCPU3Temp() {
        return remoteCPU3Temp;
    }

    public byte getRemoteCPU4Temp() {
        return remoteCPU4Temp;
    }

    public byte getSystemTemp() {
        return systemTemp;
    }
}
