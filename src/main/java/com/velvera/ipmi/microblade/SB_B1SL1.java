/*
 * Decodes a block of 21 fixed-size sensor records for one blade entity and renders them as a text
 * table. fromRaw first hands the whole buffer to the parent class, then cuts it into consecutive
 * 12-byte slices, each decoded by its own Sensor, so field order follows byte order.
 * toFormatedString later reads those Sensor objects and emits one templated row per displayed
 * sensor, so fromRaw must run before it. Rows follow a display order that differs from the parse
 * order. Any sensor whose reading is zero is shown as N/A throughout.
 */
package com.velvera.ipmi.microblade;

import com.velvera.ipmi.ByteUtility;

public class SB_B1SL1 extends AbstractSBEntity{
    /**
     * Each field holds one decoded 12-byte record, and its position in fromRaw fixes which slice
     * it gets: cpuTemp takes bytes 0 to 11, pchTemp 12 to 23, and so on.
     */
    public Sensor cpuTemp;
    public Sensor pchTemp;
    /**
     * Decoded at bytes 24 to 35, but toFormatedString never prints it.
     */
    public Sensor cpu1vrmTemp;
    public Sensor dimmABvrmTemp;
    public Sensor systemTemp;
    public Sensor peripheralTemp;
    public Sensor dimmA1Temp;
    public Sensor dimmA2Temp;
    public Sensor dimmB1Temp;
    public Sensor dimmB2Temp;
    public Sensor vCPU;
    public Sensor vDIMM;
    /**
     * Decoded at bytes 144 to 155 between vDIMM and v5CC; like reserved, it has no row in
     * toFormatedString but still occupies its slot, so removing it would shift every later
     * sensor's offset.
     */
    public Sensor reserve2;
    public Sensor v5CC;
    public Sensor v3P3;
    public Sensor vBAT;
    public Sensor AVCC;
    public Sensor v3P3SB;
    public Sensor reserved;
    public Sensor watchdog;
    public Sensor pwr;
    
    @Override
    public int getSensorDisplayNumber() {
        return 21;
    }
    
    /**
     * Expects the sensor records to start at byte 0 of raw; 21 records of 12 bytes span bytes 0 to
     * 251.
     */
    @Override
    public void fromRaw(byte[] raw) {
        // The parent decodes the same buffer first; slicing below restarts at offset 0 rather than
        // continuing after anything the parent consumed.
        super.fromRaw(raw);
        // Running offset into raw, advanced by 12 after every record so each slice starts where
        // the previous one ended.
        int index = 0;
        this.cpuTemp = new Sensor();
        // Each sensor gets a fresh Sensor instance, so a second call to fromRaw replaces every
        // field rather than updating the old objects.
        cpuTemp.fromRaw(ByteUtility.getBytes(raw, index, 12));  index += 12;
        this.pchTemp = new Sensor();
        pchTemp.fromRaw(ByteUtility.getBytes(raw, index, 12));  index += 12;
        this.cpu1vrmTemp = new Sensor();
        cpu1vrmTemp.fromRaw(ByteUtility.getBytes(raw, index, 12));  index += 12;
        this.dimmABvrmTemp = new Sensor();
        dimmABvrmTemp.fromRaw(ByteUtility.getBytes(raw, index, 12));  index += 12;
        this.systemTemp = new Sensor();
        systemTemp.fromRaw(ByteUtility.getBytes(raw, index, 12));  index += 12;
        this.peripheralTemp = new Sensor();
        peripheralTemp.fromRaw(ByteUtility.getBytes(raw, index, 12));  index += 12;
        this.dimmA1Temp = new Sensor();
        dimmA1Temp.fromRaw(ByteUtility.getBytes(raw, index, 12));  index += 12;
        this.dimmA2Temp = new Sensor();
        dimmA2Temp.fromRaw(ByteUtility.getBytes(raw, index, 12));  index += 12;
        this.dimmB1Temp = new Sensor();
        dimmB1Temp.fromRaw(ByteUtility.getBytes(raw, index, 12));  index += 12;
        this.dimmB2Temp = new Sensor();
        dimmB2Temp.fromRaw(ByteUtility.getBytes(raw, index, 12));  index += 12;        
        this.vCPU = new Sensor();
        vCPU.fromRaw(ByteUtility.getBytes(raw, index, 12));  index += 12;
        this.vDIMM = new Sensor();
        vDIMM.fromRaw(ByteUtility.getBytes(raw, index, 12));  index += 12;
        this.reserve2 = new Sensor();
        reserve2.fromRaw(ByteUtility.getBytes(raw, index, 12));  index += 12;
        this.v5CC = new Sensor();
        v5CC.fromRaw(ByteUtility.getBytes(raw, index, 12));  index += 12;
        this.v3P3 = new Sensor();
        v3P3.fromRaw(ByteUtility.getBytes(raw, index, 12));  index += 12;
        this.vBAT = new Sensor();
        vBAT.fromRaw(ByteUtility.getBytes(raw, index, 12));  index += 12;
        this.AVCC = new Sensor();
        AVCC.fromRaw(ByteUtility.getBytes(raw, index, 12));  index += 12;
        this.v3P3SB = new Sensor();
        v3P3SB.fromRaw(ByteUtility.getBytes(raw, index, 12));  index += 12;
        this.reserved = new Sensor();
        reserved.fromRaw(ByteUtility.getBytes(raw, index, 12));  index += 12;
        this.watchdog = new Sensor();
        watchdog.fromRaw(ByteUtility.getBytes(raw, index, 12));  index += 12;
        this.pwr = new Sensor();
        // Last record: with 20 records before it, index is 240 here and ends at 252.
        pwr.fromRaw(ByteUtility.getBytes(raw, index, 12));  index += 12;
    }
    
    /**
     * Builds the table in display order: the nine printed temperatures, then seven voltages, then
     * watchdog and power. Template arguments are status, label, reading, minimum and maximum.
     */
    @Override
    public String toFormatedString() {
        // StringBuffer accumulates the rows; each String.format result is appended with nothing
        // added between rows, so any line break must come from formatTemplate.
        StringBuffer formatedString = new StringBuffer();
        // A raw reading of zero is treated as "no data", so the whole row, status included,
        // becomes N/A instead of calling the Sensor formatting methods.
        if(cpuTemp.reading == 0) {
            formatedString.append(String.format(this.formatTemplate, "N/A", "CPU Temp", "N/A", "N/A", "N/A"));
        } else {
            // Temperatures pass true to getStatusString and print min and max through
            // getHumanReadingWithSign, unlike the voltage rows below; each value gets a
            // degree-Celsius suffix.
            formatedString.append(String.format(this.formatTemplate, cpuTemp.getStatusString(true), "CPU Temp", cpuTemp.getHumanReading(cpuTemp.reading) + "\u00b0C", cpuTemp.getHumanReadingWithSign(cpuTemp.min) + "\u00b0C", cpuTemp.getHumanReadingWithSign(cpuTemp.max) + "\u00b0C"));
        }
        if(systemTemp.reading == 0) {
            formatedString.append(String.format(this.formatTemplate, "N/A", "System Temp", "N/A", "N/A", "N/A"));
        } else {
            formatedString.append(String.format(this.formatTemplate, systemTemp.getStatusString(true), "System Temp", systemTemp.getHumanReading(systemTemp.reading) + "\u00b0C", systemTemp.getHumanReadingWithSign(systemTemp.min) + "\u00b0C", systemTemp.getHumanReadingWithSign(systemTemp.max) + "\u00b0C"));
        }
        if(peripheralTemp.reading == 0) {
            formatedString.append(String.format(this.formatTemplate, "N/A", "Peripheral Temp", "N/A", "N/A", "N/A"));
        } else {
            formatedString.append(String.format(this.formatTemplate, peripheralTemp.getStatusString(true), "Peripheral Temp", peripheralTemp.getHumanReading(peripheralTemp.reading) + "\u00b0C", peripheralTemp.getHumanReadingWithSign(peripheralTemp.min) + "\u00b0C", peripheralTemp.getHumanReadingWithSign(peripheralTemp.max) + "\u00b0C"));
        }
        if(pchTemp.reading == 0) {
            formatedString.append(String.format(this.formatTemplate, "N/A", "PCH Temp", "N/A", "N/A", "N/A"));
        } else {
            formatedString.append(String.format(this.formatTemplate, pchTemp.getStatusString(true), "PCH Temp", pchTemp.getHumanReading(pchTemp.reading) + "\u00b0C", pchTemp.getHumanReadingWithSign(pchTemp.min) + "\u00b0C", pchTemp.getHumanReadingWithSign(pchTemp.max) + "\u00b0C"));
        }
        if(dimmABvrmTemp.reading == 0) {
            formatedString.append(String.format(this.formatTemplate, "N/A", "DIMMAB VRM Temp", "N/A", "N/A", "N/A"));
        } else {
            formatedString.append(String.format(this.formatTemplate, dimmABvrmTemp.getStatusString(true), "DIMMAB VRM Temp", dimmABvrmTemp.getHumanReading(dimmABvrmTemp.reading) + "\u00b0C", dimmABvrmTemp.getHumanReadingWithSign(dimmABvrmTemp.min) + "\u00b0C", dimmABvrmTemp.getHumanReadingWithSign(dimmABvrmTemp.max) + "\u00b0C"));
        }
        if(dimmA1Temp.reading == 0) {
            formatedString.append(String.format(this.formatTemplate, "N/A", "DIMMA1 Temp", "N/A", "N/A", "N/A"));
        } else {
            formatedString.append(String.format(this.formatTemplate, dimmA1Temp.getStatusString(true), "DIMMA1 Temp", dimmA1Temp.getHumanReading(dimmA1Temp.reading) + "\u00b0C", dimmA1Temp.getHumanReadingWithSign(dimmA1Temp.min) + "\u00b0C", dimmA1Temp.getHumanReadingWithSign(dimmA1Temp.max) + "\u00b0C"));
        }
        if(dimmA2Temp.reading == 0) {
            formatedString.append(String.format(this.formatTemplate, "N/A", "DIMMA2 Temp", "N/A", "N/A", "N/A"));
        } else {
            formatedString.append(String.format(this.formatTemplate, dimmA2Temp.getStatusString(true), "DIMMA2 Temp", dimmA2Temp.getHumanReading(dimmA2Temp.reading) + "\u00b0C", dimmA2Temp.getHumanReadingWithSign(dimmA2Temp.min) + "\u00b0C", dimmA2Temp.getHumanReadingWithSign(dimmA2Temp.max) + "\u00b0C"));
        }
        if(dimmB1Temp.reading == 0) {
            formatedString.append(String.format(this.formatTemplate, "N/A", "DIMMB1 Temp", "N/A", "N/A", "N/A"));
        } else {
            formatedString.append(String.format(this.formatTemplate, dimmB1Temp.getStatusString(true), "DIMMB1 Temp", dimmB1Temp.getHumanReading(dimmB1Temp.reading) + "\u00b0C", dimmB1Temp.getHumanReadingWithSign(dimmB1Temp.min) + "\u00b0C", dimmB1Temp.getHumanReadingWithSign(dimmB1Temp.max) + "\u00b0C"));
        }
        if(dimmB2Temp.reading == 0) {
            formatedString.append(String.format(this.formatTemplate, "N/A", "DIMMB2 Temp", "N/A", "N/A", "N/A"));
        } else {
            formatedString.append(String.format(this.formatTemplate, dimmB2Temp.getStatusString(true), "DIMMB2 Temp", dimmB2Temp.getHumanReading(dimmB2Temp.reading) + "\u00b0C", dimmB2Temp.getHumanReadingWithSign(dimmB2Temp.min) + "\u00b0C", dimmB2Temp.getHumanReadingWithSign(dimmB2Temp.max) + "\u00b0C"));
        }

        // Voltage rows follow the same zero-means-N/A rule as the temperatures.
        if(vCPU.reading == 0) {
            formatedString.append(String.format(this.formatTemplate, "N/A", "Vcpu", "N/A", "N/A", "N/A"));
        } else {
            // Voltage rows pass false to getStatusString and format reading, min and max with
            // getHumanReading (no sign variant), each suffixed " V".
            formatedString.append(String.format(this.formatTemplate, vCPU.getStatusString(false), "Vcpu", vCPU.getHumanReading(vCPU.reading) + " V", vCPU.getHumanReading(vCPU.min) + " V", vCPU.getHumanReading(vCPU.max) + " V"));
        }
        if(vDIMM.reading == 0) {
            formatedString.append(String.format(this.formatTemplate, "N/A", "VDIMM", "N/A", "N/A", "N/A"));
        } else {
            formatedString.append(String.format(this.formatTemplate, vDIMM.getStatusString(false), "VDIMM", vDIMM.getHumanReading(vDIMM.reading) + " V", vDIMM.getHumanReading(vDIMM.min) + " V", vDIMM.getHumanReading(vDIMM.max) + " V"));
        }
        if(v5CC.reading == 0) {
            formatedString.append(String.format(this.formatTemplate, "N/A", "5VCC", "N/A", "N/A", "N/A"));
        } else {
            formatedString.append(String.format(this.formatTemplate, v5CC.getStatusString(false), "5VCC", v5CC.getHumanReading(v5CC.reading) + " V", v5CC.getHumanReading(v5CC.min) + " V", v5CC.getHumanReading(v5CC.max) + " V"));
        }
        if(v3P3.reading == 0) {
            formatedString.append(String.format(this.formatTemplate, "N/A", "3.3VCC", "N/A", "N/A", "N/A"));
        } else {
            formatedString.append(String.format(this.formatTemplate, v3P3.getStatusString(false), "3.3VCC", v3P3.getHumanReading(v3P3.reading) + " V", v3P3.getHumanReading(v3P3.min) + " V", v3P3.getHumanReading(v3P3.max) + " V"));
        }
        // vBAT differs from the other voltage rows in both status and the maximum column.
        if(vBAT.reading == 0) {
            formatedString.append(String.format(this.formatTemplate, "N/A", "VBAT", "N/A", "N/A", "N/A"));
        } else {
            // The status from getStatusString(false) is shown only when it contains "Lower"; any
            // other status text is replaced by "Normal". The max column is always N/A, so only the
            // lower bound is reported. getStatusString is called twice, once for the test and once
            // for the value.
            formatedString.append(String.format(this.formatTemplate, (vBAT.getStatusString(false).contains("Lower") ? vBAT.getStatusString(false) : "Normal"), "VBAT", vBAT.getHumanReading(vBAT.reading) + " V", vBAT.getHumanReading(vBAT.min) + " V", "N/A"));
        }
        if(AVCC.reading == 0) {
            formatedString.append(String.format(this.formatTemplate, "N/A", "AVCC", "N/A", "N/A", "N/A"));
        } else {
            formatedString.append(String.format(this.formatTemplate, AVCC.getStatusString(false), "AVCC", AVCC.getHumanReading(AVCC.reading) + " V", AVCC.getHumanReading(AVCC.min) + " V", AVCC.getHumanReading(AVCC.max) + " V"));
        }
        if(v3P3SB.reading == 0) {
            formatedString.append(String.format(this.formatTemplate, "N/A", "3.3VSB", "N/A", "N/A", "N/A"));
        } else {
            formatedString.append(String.format(this.formatTemplate, v3P3SB.getStatusString(false), "3.3VSB", v3P3SB.getHumanReading(v3P3SB.reading) + " V", v3P3SB.getHumanReading(v3P3SB.min) + " V", v3P3SB.getHumanReading(v3P3SB.max) + " V"));
        }
        // The watchdog is printed as N/A when its raw reading is zero, like every other sensor.
        if(watchdog.reading == 0) {
            formatedString.append(String.format(this.formatTemplate, "N/A", "Watchdog", "N/A", "N/A", "N/A"));
        } else {
            // The status column is fixed to "Normal" whatever the sensor reports, and the reading
            // column holds the text that getWatchDogStatus returns for the raw reading rather than
            // a numeric value; there are no thresholds.
            formatedString.append(String.format(this.formatTemplate, "Normal", "Watchdog", getWatchDogStatus(watchdog.reading), "N/A", "N/A"));
        }
        // Power uses the same zero check; a nonzero reading prints as watts with both threshold
        // columns N/A.
        if(pwr.reading == 0) {
            formatedString.append(String.format(this.formatTemplate, "N/A", "PW Consumption", "N/A", "N/A", "N/A"));
        } else {
            // The status is always "Normal" here, because getStatusString is not consulted for
            // power consumption.
            formatedString.append(String.format(this.formatTemplate, "Normal", "PW Consumption", pwr.getHumanReading(pwr.reading) + " W", "N/A", "N/A"));
        }
        // Returns the concatenated rows; no header row is added by this method.
        return formatedString.toString();
    }
}
