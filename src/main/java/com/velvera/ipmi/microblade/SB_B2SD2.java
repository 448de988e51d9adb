/*
 * Decodes one raw byte record into twenty-eight sensor values and renders them as text rows, one
 * per sensor. fromRaw first passes the whole array to the superclass, then cuts it into
 * consecutive 12-byte blocks from offset 0 and gives each block to a new Sensor. toFormatedString
 * reads every Sensor field, so fromRaw must run first or the first dereference fails. Each row
 * goes through the inherited formatTemplate with five values: status, label, reading, minimum and
 * maximum. A reading of zero marks a row as having no data.
 */
package com.velvera.ipmi.microblade;

import com.velvera.ipmi.ByteUtility;

/**
 * Board-specific entity that overrides the parse, the text output and the sensor count of
 * AbstractSBEntity for one fixed layout of twenty-eight 12-byte sensor blocks.
 */
public class SB_B2SD2 extends AbstractSBEntity {
    /**
     * Fields are declared in the same order as their blocks in the raw array and their rows in the
     * text output. Block k starts at byte 12*k, so cpuTemp is at 0, and inletTemp, the sixth, is
     * at 60.
     */
    public Sensor cpuTemp;
    public Sensor pchTemp;
    public Sensor cpuvrmTemp;
    public Sensor systemTemp;
    public Sensor peripheralTemp;
    public Sensor inletTemp;
    public Sensor dimmABvrmTemp;
    public Sensor dimmDEvrmTemp;
    public Sensor m2Temp;
    /**
     * The four DIMM temperatures are blocks 9 to 12, at offsets 108, 120, 132 and 144.
     */
    public Sensor dimmA1Temp;
    public Sensor dimmB1Temp;
    public Sensor dimmD1Temp;
    public Sensor dimmE1Temp;
    /**
     * The voltage group starts here: v12 is block 13, at offset 156. From here the rows use
     * voltage formatting instead of the signed temperature formatting.
     */
    public Sensor v12;
    public Sensor v5;
    public Sensor v3P3;
    public Sensor vBAT;
    public Sensor vCPU;
    public Sensor vDIMMAB;
    public Sensor vDIMMDE;
    public Sensor v5SB;
    public Sensor v3P3SB;
    public Sensor p1v8;
    public Sensor pvnn;
    public Sensor p1v05;
    /**
     * Block 25, at offset 300. Its reading is turned into text by getWatchDogStatus rather than
     * shown as a number with limits.
     */
    public Sensor watchdog;
    /**
     * Block 26, at offset 312. It is shown in watts with a fixed "Normal" status and no limits.
     */
    public Sensor pwr;
    /**
     * Last block, number 27, at offset 324, ending at byte 336. It is a temperature even though it
     * is declared after the voltages, and it is formatted like the other temperatures.
     */
    public Sensor nvme1_SSDTemp;
       
    /**
     * Rebuilds all twenty-eight Sensor objects from raw. A second call replaces every earlier
     * Sensor, so readings from two records never mix. The blocks need raw to cover at least 28 ×
     * 12 = 336 bytes.
     */
    @Override
    public void fromRaw(byte[] raw) {
        // The superclass gets the same array. The sensor blocks below also start at offset 0, so
        // both parses read from the start of raw.
        super.fromRaw(raw);
        // Index is the running byte offset. It starts at 0 and grows by 12 before each sensor
        // after the first.
        int index = 0;

        this.cpuTemp = new Sensor();
        // Asks ByteUtility.getBytes for the 12-byte block at the current index and lets
        // Sensor.fromRaw decode it into reading, min, max and status.
        this.cpuTemp.fromRaw(ByteUtility.getBytes(raw, index, 12));

        // Every step adds exactly 12. If a step is removed, or a sensor is inserted without its
        // own step, every later field reads the wrong block.
        index += 12;
        this.pchTemp = new Sensor();
        this.pchTemp.fromRaw(ByteUtility.getBytes(raw, index, 12));

        index += 12;
        this.cpuvrmTemp = new Sensor();
        this.cpuvrmTemp.fromRaw(ByteUtility.getBytes(raw, index, 12));

        index += 12;
        this.systemTemp = new Sensor();
        this.systemTemp.fromRaw(ByteUtility.getBytes(raw, index, 12));

        index += 12;
        this.peripheralTemp = new Sensor();
        this.peripheralTemp.fromRaw(ByteUtility.getBytes(raw, index, 12));
        
        index += 12;
        this.inletTemp = new Sensor();
        this.inletTemp.fromRaw(ByteUtility.getBytes(raw, index, 12));
        
        index += 12;
        this.dimmABvrmTemp = new Sensor();
        this.dimmABvrmTemp.fromRaw(ByteUtility.getBytes(raw, index, 12));
        
        index += 12;
        this.dimmDEvrmTemp = new Sensor();
        this.dimmDEvrmTemp.fromRaw(ByteUtility.getBytes(raw, index, 12));
        
        index += 12;
        this.m2Temp = new Sensor();
        this.m2Temp.fromRaw(ByteUtility.getBytes(raw, index, 12));
             
        index += 12;
        this.dimmA1Temp = new Sensor();
        this.dimmA1Temp.fromRaw(ByteUtility.getBytes(raw, index, 12));
        
        index += 12;
        this.dimmB1Temp = new Sensor();
        this.dimmB1Temp.fromRaw(ByteUtility.getBytes(raw, index, 12));
        
        index += 12;
        this.dimmD1Temp = new Sensor();
        this.dimmD1Temp.fromRaw(ByteUtility.getBytes(raw, index, 12));
        
        index += 12;
        this.dimmE1Temp = new Sensor();
        this.dimmE1Temp.fromRaw(ByteUtility.getBytes(raw, index, 12));
        
        index += 12;
        // v12 reads offset 156, just after the thirteen temperature blocks at 0 to 155.
        this.v12 = new Sensor();
        this.v12.fromRaw(ByteUtility.getBytes(raw, index, 12));
        
        index += 12;
        this.v5 = new Sensor();
        this.v5.fromRaw(ByteUtility.getBytes(raw, index, 12));
                
        index += 12;
        this.v3P3 = new Sensor();
        this.v3P3.fromRaw(ByteUtility.getBytes(raw, index, 12));
        
        index += 12;
        this.vBAT = new Sensor();
        this.vBAT.fromRaw(ByteUtility.getBytes(raw, index, 12));
        
        index += 12;
        this.vCPU = new Sensor();
        this.vCPU.fromRaw(ByteUtility.getBytes(raw, index, 12));
        
        index += 12;
        this.vDIMMAB = new Sensor();
        this.vDIMMAB.fromRaw(ByteUtility.getBytes(raw, index, 12));
        
        index += 12;
        this.vDIMMDE = new Sensor();
        this.vDIMMDE.fromRaw(ByteUtility.getBytes(raw, index, 12));
        
        index += 12;
        this.v5SB = new Sensor();
        this.v5SB.fromRaw(ByteUtility.getBytes(raw, index, 12));
        
        index += 12;
        this.v3P3SB = new Sensor();
        this.v3P3SB.fromRaw(ByteUtility.getBytes(raw, index, 12));
        
        index += 12;
        this.p1v8 = new Sensor();
        this.p1v8.fromRaw(ByteUtility.getBytes(raw, index, 12));
        
        index += 12;
        this.pvnn = new Sensor();
        this.pvnn.fromRaw(ByteUtility.getBytes(raw, index, 12));
                
        index += 12;
        this.p1v05 = new Sensor();
        this.p1v05.fromRaw(ByteUtility.getBytes(raw, index, 12));
        
        index += 12;
        // The watchdog block starts at 25 × 12 = 300.
        this.watchdog = new Sensor();
        this.watchdog.fromRaw(ByteUtility.getBytes(raw, index, 12));
          
        index += 12;
        this.pwr = new Sensor();
        this.pwr.fromRaw(ByteUtility.getBytes(raw, index, 12));
         
        index += 12;
        // Offset 324. Adding a sensor after this point needs another increment, a new field, a new
        // row in toFormatedString and a higher value in getSensorDisplayNumber.
        this.nvme1_SSDTemp = new Sensor();
        this.nvme1_SSDTemp.fromRaw(ByteUtility.getBytes(raw, index, 12));

        // Leaves index at 336, the total number of bytes the sensor blocks span.
        index += 12;
    }
       
    /**
     * Appends one row per sensor in the fixed field order. A zero reading gives a row of "N/A" in
     * the status, reading, min and max columns. Temperatures call getStatusString(true), print min
     * and max with getHumanReadingWithSign and add "°C". Voltages call getStatusString(false),
     * print all three values with getHumanReading and add " V".
     */
    @Override
    public String toFormatedString(){
        // Rows are joined without separators. Any line breaks must come from formatTemplate.
        StringBuffer formatedString = new StringBuffer();
        
        // A raw reading of exactly 0 counts as absent, so a sensor that really reports 0 also
        // prints as "N/A".
        if (cpuTemp.reading == 0) {
            formatedString.append(String.format(formatTemplate, "N/A", "CPU Temp", "N/A", "N/A", "N/A"));
        } else {
            // Argument order fills the template as status, label, reading, min, max. Only the
            // current reading uses getHumanReading without a sign. The min and max limits use the
            // signed variant, so negative thresholds keep their sign.
            formatedString.append(String.format(formatTemplate, cpuTemp.getStatusString(true), "CPU Temp",
                    cpuTemp.getHumanReading(cpuTemp.reading) + "°C",
                    cpuTemp.getHumanReadingWithSign(cpuTemp.min) + "°C",
                    cpuTemp.getHumanReadingWithSign(cpuTemp.max) + "°C"));
        }
         
        if (pchTemp.reading == 0) {
            formatedString.append(String.format(formatTemplate, "N/A", "PCH Temp", "N/A", "N/A", "N/A"));
        } else {
            formatedString.append(String.format(formatTemplate, pchTemp.getStatusString(true), "PCH Temp",
                    pchTemp.getHumanReading(pchTemp.reading) + "°C",
                    pchTemp.getHumanReadingWithSign(pchTemp.min) + "°C",
                    pchTemp.getHumanReadingWithSign(pchTemp.max) + "°C"));
        }
        
        if (cpuvrmTemp.reading == 0) {
            formatedString.append(String.format(formatTemplate, "N/A", "VRMCpu Temp", "N/A", "N/A", "N/A"));
        } else {
            formatedString.append(String.format(formatTemplate, cpuvrmTemp.getStatusString(true), "VRMCpu Temp",
                    cpuvrmTemp.getHumanReading(cpuvrmTemp.reading) + "°C",
                    cpuvrmTemp.getHumanReadingWithSign(cpuvrmTemp.min) + "°C",
                    cpuvrmTemp.getHumanReadingWithSign(cpuvrmTemp.max) + "°C"));
        }
        
        if (systemTemp.reading == 0) {
            formatedString.append(String.format(formatTemplate, "N/A", "System Temp", "N/A", "N/A", "N/A"));
        } else {
            formatedString.append(String.format(formatTemplate, systemTemp.getStatusString(true), "System Temp",
                    systemTemp.getHumanReading(systemTemp.reading) + "°C",
                    systemTemp.getHumanReadingWithSign(systemTemp.min) + "°C",
                    systemTemp.getHumanReadingWithSign(systemTemp.max) + "°C"));
        }
        
        if (peripheralTemp.reading == 0) {
            formatedString.append(String.format(formatTemplate, "N/A", "Peripheral Temp", "N/A", "N/A", "N/A"));
        } else {
            formatedString.append(String.format(formatTemplate, peripheralTemp.getStatusString(true), "Peripheral Temp",
                    peripheralTemp.getHumanReading(peripheralTemp.reading) + "°C",
                    peripheralTemp.getHumanReadingWithSign(peripheralTemp.min) + "°C",
                    peripheralTemp.getHumanReadingWithSign(peripheralTemp.max) + "°C"));
        }

        // Temperature rows from here to the DIMMs all follow the same pattern and differ only in
        // their label.
        if (inletTemp.reading == 0) {
            formatedString.append(String.format(formatTemplate, "N/A", "Inlet Temp", "N/A", "N/A", "N/A"));
        } else {
            formatedString.append(String.format(formatTemplate, inletTemp.getStatusString(true), "Inlet Temp",
                    inletTemp.getHumanReading(inletTemp.reading) + "°C",
                    inletTemp.getHumanReadingWithSign(inletTemp.min) + "°C",
                    inletTemp.getHumanReadingWithSign(inletTemp.max) + "°C"));
        }
                
        if (dimmABvrmTemp.reading == 0) {
            formatedString.append(String.format(formatTemplate, "N/A", "DIMMABVRM Temp", "N/A", "N/A", "N/A"));
        } else {
            formatedString.append(String.format(formatTemplate, dimmABvrmTemp.getStatusString(true), "DIMMABVRM Temp",
                    dimmABvrmTemp.getHumanReading(dimmABvrmTemp.reading) + "°C",
                    dimmABvrmTemp.getHumanReadingWithSign(dimmABvrmTemp.min) + "°C",
                    dimmABvrmTemp.getHumanReadingWithSign(dimmABvrmTemp.max) + "°C"));
        }
        
        if (dimmDEvrmTemp.reading == 0) {
            formatedString.append(String.format(formatTemplate, "N/A", "DIMMDEVRM Temp", "N/A", "N/A", "N/A"));
        } else {
            formatedString.append(String.format(formatTemplate, dimmDEvrmTemp.getStatusString(true), "DIMMDEVRM Temp",
                    dimmDEvrmTemp.getHumanReading(dimmDEvrmTemp.reading) + "°C",
                    dimmDEvrmTemp.getHumanReadingWithSign(dimmDEvrmTemp.min) + "°C",
                    dimmDEvrmTemp.getHumanReadingWithSign(dimmDEvrmTemp.max) + "°C"));
        }
        
        // Label text is written here and not taken from the Sensor. Renaming a field does not
        // change the printed name.
        if (m2Temp.reading == 0) {
            formatedString.append(String.format(formatTemplate, "N/A", "M.2_Slot Temp", "N/A", "N/A", "N/A"));
        } else {
            formatedString.append(String.format(formatTemplate, m2Temp.getStatusString(true), "M.2_Slot Temp",
                    m2Temp.getHumanReading(m2Temp.reading) + "°C",
                    m2Temp.getHumanReadingWithSign(m2Temp.min) + "°C",
                    m2Temp.getHumanReadingWithSign(m2Temp.max) + "°C"));
        }
         
        // The four DIMM rows follow the field order A1, B1, D1, E1.
        if (dimmA1Temp.reading == 0) {
            formatedString.append(String.format(formatTemplate, "N/A", "P1-DIMMA1 Temp", "N/A", "N/A", "N/A"));
        } else {
            formatedString.append(String.format(formatTemplate, dimmA1Temp.getStatusString(true), "P1-DIMMA1 Temp",
                    dimmA1Temp.getHumanReading(dimmA1Temp.reading) + "°C",
                    dimmA1Temp.getHumanReadingWithSign(dimmA1Temp.min) + "°C",
                    dimmA1Temp.getHumanReadingWithSign(dimmA1Temp.max) + "°C"));
        }
        
        if (dimmB1Temp.reading == 0) {
            formatedString.append(String.format(formatTemplate, "N/A", "P1-DIMMB1 Temp", "N/A", "N/A", "N/A"));
        } else {
            formatedString.append(String.format(formatTemplate, dimmB1Temp.getStatusString(true), "P1-DIMMB1 Temp",
                    dimmB1Temp.getHumanReading(dimmB1Temp.reading) + "°C",
                    dimmB1Temp.getHumanReadingWithSign(dimmB1Temp.min) + "°C",
                    dimmB1Temp.getHumanReadingWithSign(dimmB1Temp.max) + "°C"));
        }
                
        if (dimmD1Temp.reading == 0) {
            formatedString.append(String.format(formatTemplate, "N/A", "P1-DIMMD1 Temp", "N/A", "N/A", "N/A"));
        } else {
            formatedString.append(String.format(formatTemplate, dimmD1Temp.getStatusString(true), "P1-DIMMD1 Temp",
                    dimmD1Temp.getHumanReading(dimmD1Temp.reading) + "°C",
                    dimmD1Temp.getHumanReadingWithSign(dimmD1Temp.min) + "°C",
                    dimmD1Temp.getHumanReadingWithSign(dimmD1Temp.max) + "°C"));
        }
         
        if (dimmE1Temp.reading == 0) {
            formatedString.append(String.format(formatTemplate, "N/A", "P1-DIMME1 Temp", "N/A", "N/A", "N/A"));
        } else {
            formatedString.append(String.format(formatTemplate, dimmE1Temp.getStatusString(true), "P1-DIMME1 Temp",
                    dimmE1Temp.getHumanReading(dimmE1Temp.reading) + "°C",
                    dimmE1Temp.getHumanReadingWithSign(dimmE1Temp.min) + "°C",
                    dimmE1Temp.getHumanReadingWithSign(dimmE1Temp.max) + "°C"));
        }
            
        // First voltage row. getStatusString gets false here, and the limits use getHumanReading
        // with a " V" suffix instead of the signed temperature form.
        if (v12.reading == 0) {
            formatedString.append(String.format(formatTemplate, "N/A", "12V", "N/A", "N/A", "N/A"));
        } else {
            formatedString.append(String.format(formatTemplate, v12.getStatusString(false), "12V",
                    v12.getHumanReading(v12.reading) + " V",
                    v12.getHumanReading(v12.min) + " V",
                    v12.getHumanReading(v12.max) + " V"));
        }
        
        if (v5.reading == 0){
            formatedString.append(String.format(formatTemplate, "N/A", "5V", "N/A", "N/A", "N/A"));
        } else{
            formatedString.append(String.format(formatTemplate, v5.getStatusString(false), "5V",
                    v5.getHumanReading(v5.reading) + " V",
                    v5.getHumanReading(v5.min) + " V",
                    v5.getHumanReading(v5.max) + " V"));
        }

        // The printed label is "3.3VCC", while the field is v3P3.
        if (v3P3.reading == 0) {
            formatedString.append(String.format(formatTemplate, "N/A", "3.3VCC", "N/A", "N/A", "N/A"));
        } else {
            formatedString.append(String.format(formatTemplate, v3P3.getStatusString(false), "3.3VCC",
                    v3P3.getHumanReading(v3P3.reading) + " V",
                    v3P3.getHumanReading(v3P3.min) + " V",
                    v3P3.getHumanReading(v3P3.max) + " V"));
        }
        
        if (vBAT.reading == 0) {
            formatedString.append(String.format(formatTemplate, "N/A", "VBAT", "N/A", "N/A", "N/A"));
        } else {
            // VBAT keeps the sensor status only when it contains "Lower"; any other status string
            // is replaced by "Normal". A status naming an upper threshold therefore shows as
            // "Normal", and the max column is always "N/A".
            formatedString.append(String.format(formatTemplate, vBAT.getStatusString(false).contains("Lower") ? vBAT.getStatusString(false) : "Normal", "VBAT",
                    vBAT.getHumanReading(vBAT.reading) + " V",
                    vBAT.getHumanReading(vBAT.min) + " V",
                    "N/A"));
        }
        
        // Vcpu and the two DIMM voltage rows use the standard voltage pattern with both limits.
        if (vCPU.reading == 0) {
            formatedString.append(String.format(formatTemplate, "N/A", "Vcpu", "N/A", "N/A", "N/A"));
        } else {
            formatedString.append(String.format(formatTemplate, vCPU.getStatusString(false), "Vcpu",
                    vCPU.getHumanReading(vCPU.reading) + " V",
                    vCPU.getHumanReading(vCPU.min) + " V",
                    vCPU.getHumanReading(vCPU.max) + " V"));
        }
                
        if (vDIMMAB.reading == 0) {
            formatedString.append(String.format(formatTemplate, "N/A", "VDIMMAB", "N/A", "N/A", "N/A"));
        } else {
            formatedString.append(String.format(formatTemplate, vDIMMAB.getStatusString(false), "VDIMMAB",
                    vDIMMAB.getHumanReading(vDIMMAB.reading) + " V",
                    vDIMMAB.getHumanReading(vDIMMAB.min) + " V",
                    vDIMMAB.getHumanReading(vDIMMAB.max) + " V"));
        }
                
        if (vDIMMDE.reading == 0) {
            formatedString.append(String.format(formatTemplate, "N/A", "VDIMMDE", "N/A", "N/A", "N/A"));
        } else {
            formatedString.append(String.format(formatTemplate, vDIMMDE.getStatusString(false), "VDIMMDE",
                    vDIMMDE.getHumanReading(vDIMMDE.reading) + " V",
                    vDIMMDE.getHumanReading(vDIMMDE.min) + " V",
                    vDIMMDE.getHumanReading(vDIMMDE.max) + " V"));
        }
        
        // The standby rails 5VSB and 3.3VSB follow, formatted like the other voltages.
        if (v5SB.reading == 0) {
            formatedString.append(String.format(formatTemplate, "N/A", "5VSB", "N/A", "N/A", "N/A"));
        } else {
            formatedString.append(String.format(formatTemplate, v5SB.getStatusString(false), "5VSB",
                    v5SB.getHumanReading(v5SB.reading) + " V",
                    v5SB.getHumanReading(v5SB.min) + " V",
                    v5SB.getHumanReading(v5SB.max) + " V"));
        }
                
        if (v3P3SB.reading == 0) {
            formatedString.append(String.format(formatTemplate, "N/A", "3.3VSB", "N/A", "N/A", "N/A"));
        } else {
            formatedString.append(String.format(formatTemplate, v3P3SB.getStatusString(false), "3.3VSB",
                    v3P3SB.getHumanReading(v3P3SB.reading) + " V",
                    v3P3SB.getHumanReading(v3P3SB.min) + " V",
                    v3P3SB.getHumanReading(v3P3SB.max) + " V"));
        }
                
        // The three PCH rail rows (1.8V, VNN, 1.05V) close the voltage group before the watchdog.
        if (p1v8.reading == 0) {
            formatedString.append(String.format(formatTemplate, "N/A", "1.8V PCH", "N/A", "N/A", "N/A"));
        } else {
            formatedString.append(String.format(formatTemplate, p1v8.getStatusString(false), "1.8V PCH",
                    p1v8.getHumanReading(p1v8.reading) + " V",
                    p1v8.getHumanReading(p1v8.min) + " V",
                    p1v8.getHumanReading(p1v8.max) + " V"));
        }
        
        if (pvnn.reading == 0) {
            formatedString.append(String.format(formatTemplate, "N/A", "VNN PCH", "N/A", "N/A", "N/A"));
        } else {
            formatedString.append(String.format(formatTemplate, pvnn.getStatusString(false), "VNN PCH",
                    pvnn.getHumanReading(pvnn.reading) + " V",
                    pvnn.getHumanReading(pvnn.min) + " V",
                    pvnn.getHumanReading(pvnn.max) + " V"));
        }
        
        if (p1v05.reading == 0) {
            formatedString.append(String.format(formatTemplate, "N/A", "1.05V PCH", "N/A", "N/A", "N/A"));
        } else {
            formatedString.append(String.format(formatTemplate, p1v05.getStatusString(false), "1.05V PCH",
                    p1v05.getHumanReading(p1v05.reading) + " V",
                    p1v05.getHumanReading(p1v05.min) + " V",
                    p1v05.getHumanReading(p1v05.max) + " V"));
        }
                
        // the watchdog reading is shown as a status text, not as a measured value
        if (watchdog.reading == 0){
            // A zero watchdog reading gives the same all-"N/A" row as any other missing sensor.
            formatedString.append(String.format(formatTemplate, "N/A", "Watchdog", "N/A", "N/A", "N/A"));
        } else{
            // The status column is always "Normal". Only the reading column depends on the value,
            // through getWatchDogStatus, and min and max are "N/A".
            formatedString.append(String.format(formatTemplate, "Normal", "Watchdog", getWatchDogStatus(watchdog.reading), "N/A", "N/A"));
        }

        if (pwr.reading == 0) {
            formatedString.append(String.format(formatTemplate, "N/A", "PW Consumption", "N/A", "N/A", "N/A"));
        } else {
            // Status is always "Normal" with no limits; the reading goes through getHumanReading
            // with a " W" suffix. For example, a nonzero reading becomes a row of "Normal", "PW
            // Consumption", the scaled value plus " W", "N/A", "N/A".
            formatedString.append(String.format(formatTemplate, "Normal", "PW Consumption", 
                    pwr.getHumanReading(pwr.reading) + " W",
                    "N/A",
                    "N/A"));
        }
        
        if (nvme1_SSDTemp.reading == 0){
            formatedString.append(String.format(formatTemplate, "N/A", "NVMe1_SSDTemp", "N/A", "N/A", "N/A"));
        } else{
            // The NVMe row is last, matching its last block, and uses temperature formatting with
            // signed limits.
            formatedString.append(String.format(formatTemplate, nvme1_SSDTemp.getStatusString(true), "NVMe1_SSDTemp",
                    nvme1_SSDTemp.getHumanReading(nvme1_SSDTemp.reading) + "°C",
                    nvme1_SSDTemp.getHumanReadingWithSign(nvme1_SSDTemp.min) + "°C",
                    nvme1_SSDTemp.getHumanReadingWithSign(nvme1_SSDTemp.max) + "°C"));
        }
        
               
        // Returns the joined rows, twenty-eight in all, one for each Sensor field.
        return formatedString.toString();
    }

    /**
     * Returns 28, the number of Sensor fields, blocks parsed and rows appended. This constant must
     * change whenever a sensor is added or removed, or it will disagree with the rows.
     */
    @Override
    public int getSensorDisplayNumber() {
        return 28;
    } 
}
