/*
 * Decodes a fixed-layout block of 26 consecutive 12-byte sensor records into Sensor objects, then
 * renders them as a table of status, name, reading, minimum and maximum. fromRaw must run before
 * toFormatedString, because the renderer reads every Sensor field and those fields stay null until
 * parsing assigns them. Parsing walks the array once in record order, while rendering uses its own
 * row order, so the two orders are independent. Temperatures, voltages, the battery, the watchdog
 * and power draw each have their own row format. Every row falls back to N/A when its raw reading
 * is zero, and getSensorDisplayNumber reports how many rows the renderer produces.
 */
package com.velvera.ipmi.microblade;

import com.velvera.ipmi.ByteUtility;

/**
 * The field set, parse order and row labels describe one sensor map. The inherited fromRaw,
 * formatTemplate and getWatchDogStatus supply the shared pieces.
 */
public class SB_B2SC1 extends AbstractSBEntity {

    /**
     * Fields are declared in the same order as their records appear in the raw block, so cpuTemp
     * is bytes 0 to 11, pchTemp is bytes 12 to 23, and so on. Keep the declarations, the parse
     * order and the offsets aligned when editing.
     */
    public Sensor cpuTemp;
    public Sensor pchTemp;
    public Sensor cpu1vrmTemp;
    public Sensor systemTemp;
    public Sensor peripheralTemp;
    public Sensor inletTemp;
    public Sensor dimmA1Temp;
    public Sensor dimmA2Temp;
    public Sensor dimmB1Temp;
    public Sensor dimmB2Temp;
    /**
     * The voltage records start after the ten temperature records, so vCPU begins at offset 10 *
     * 12 = 120.
     */
    public Sensor vCPU;
    public Sensor vDimm;
    public Sensor v5;
    public Sensor v3P3;
    public Sensor vBAT;
    public Sensor v12;
    public Sensor vCCSA;
    public Sensor vCCIO;
    public Sensor v5SB;
    public Sensor v3P3SB;
    public Sensor p1v8;
    public Sensor p1v05;
    /**
     * The renderer uses only this sensor's reading, passing it to getWatchDogStatus, so its min
     * and max are never displayed.
     */
    public Sensor watchdog;
    /**
     * The power row shows only the converted reading in watts; no status evaluation or thresholds
     * are used.
     */
    public Sensor pwr;
    /**
     * m2Temp and nvme1_SSDTemp are temperature records placed after the power record, at offsets
     * 24 * 12 = 288 and 25 * 12 = 300.
     */
    public Sensor m2Temp;
    public Sensor nvme1_SSDTemp;

    /**
     * Passes the whole array to the superclass parser, then reads the sensor records starting at
     * offset 0 of that same array. The offsets here are therefore not shifted past anything the
     * superclass reads, and the 26 records together span 312 bytes.
     */
    @Override
    public void fromRaw(byte[] raw) {
        super.fromRaw(raw);
        // index is the running byte offset. Each record takes a slice starting at index and then
        // advances it by exactly 12, so a missing or extra increment would misalign every later
        // sensor.
        int index = 0;
        // Each call creates a fresh Sensor for every field, so reparsing replaces the earlier
        // objects rather than updating them.
        cpuTemp = new Sensor();
        // For example, the first record reads bytes 0 to 11, and after the increment index is 12
        // when pchTemp is read.
        cpuTemp.fromRaw(ByteUtility.getBytes(raw, index, 12));
        index += 12;
        pchTemp = new Sensor();
        pchTemp.fromRaw(ByteUtility.getBytes(raw, index, 12));
        index += 12;
        cpu1vrmTemp = new Sensor();
        cpu1vrmTemp.fromRaw(ByteUtility.getBytes(raw, index, 12));
        index += 12;
        systemTemp = new Sensor();
        systemTemp.fromRaw(ByteUtility.getBytes(raw, index, 12));
        index += 12;
        peripheralTemp = new Sensor();
        peripheralTemp.fromRaw(ByteUtility.getBytes(raw, index, 12));
        index += 12;
        inletTemp = new Sensor();
        inletTemp.fromRaw(ByteUtility.getBytes(raw, index, 12));
        index += 12;
        dimmA1Temp = new Sensor();
        dimmA1Temp.fromRaw(ByteUtility.getBytes(raw, index, 12));
        index += 12;
        dimmA2Temp = new Sensor();
        dimmA2Temp.fromRaw(ByteUtility.getBytes(raw, index, 12));
        index += 12;
        dimmB1Temp = new Sensor();
        dimmB1Temp.fromRaw(ByteUtility.getBytes(raw, index, 12));
        index += 12;
        dimmB2Temp = new Sensor();
        dimmB2Temp.fromRaw(ByteUtility.getBytes(raw, index, 12));
        index += 12;
        vCPU = new Sensor();
        vCPU.fromRaw(ByteUtility.getBytes(raw, index, 12));
        index += 12;
        vDimm = new Sensor();
        vDimm.fromRaw(ByteUtility.getBytes(raw, index, 12));
        index += 12;
        v5 = new Sensor();
        v5.fromRaw(ByteUtility.getBytes(raw, index, 12));
        index += 12;
        v3P3 = new Sensor();
        v3P3.fromRaw(ByteUtility.getBytes(raw, index, 12));
        index += 12;
        vBAT = new Sensor();
        vBAT.fromRaw(ByteUtility.getBytes(raw, index, 12));
        index += 12;
        v12 = new Sensor();
        v12.fromRaw(ByteUtility.getBytes(raw, index, 12));
        index += 12;
        vCCSA = new Sensor();
        vCCSA.fromRaw(ByteUtility.getBytes(raw, index, 12));
        index += 12;
        vCCIO = new Sensor();
        vCCIO.fromRaw(ByteUtility.getBytes(raw, index, 12));
        index += 12;
        v5SB = new Sensor();
        v5SB.fromRaw(ByteUtility.getBytes(raw, index, 12));
        index += 12;
        v3P3SB = new Sensor();
        v3P3SB.fromRaw(ByteUtility.getBytes(raw, index, 12));
        index += 12;
        p1v8 = new Sensor();
        p1v8.fromRaw(ByteUtility.getBytes(raw, index, 12));
        index += 12;
        p1v05 = new Sensor();
        p1v05.fromRaw(ByteUtility.getBytes(raw, index, 12));
        index += 12;
        // The watchdog record is the 23rd, at offset 22 * 12 = 264, and the power record follows
        // at 276.
        watchdog = new Sensor();
        watchdog.fromRaw(ByteUtility.getBytes(raw, index, 12));
        index += 12;
        pwr = new Sensor();
        pwr.fromRaw(ByteUtility.getBytes(raw, index, 12));
        index += 12;
        m2Temp = new Sensor();
        m2Temp.fromRaw(ByteUtility.getBytes(raw, index, 12));
        index += 12;
        nvme1_SSDTemp = new Sensor();
        nvme1_SSDTemp.fromRaw(ByteUtility.getBytes(raw, index, 12));
        // The final increment leaves index at 312, the total span of the 26 records, and index is
        // not read again.
        index += 12;
    }

    /**
     * Builds one formatted row per sensor, 26 in all, in display order. Temperatures come first,
     * then the battery, the voltages, the watchdog and power, and the NVMe temperature comes last.
     * This order differs from the parse order.
     */
    @Override
    public String toFormatedString() {
        StringBuffer formatedString = new StringBuffer();
        // A zero raw reading is treated as absent data. The row keeps its label but prints N/A for
        // status, reading, minimum and maximum instead of converting zero.
        if (cpuTemp.reading == 0x00) {
            formatedString.append(String.format(formatTemplate, "N/A", "CPU Temp", "N/A", "N/A", "N/A"));
        } else {
            // Temperature rows pass true to getStatusString. They show the reading through
            // getHumanReading but the min and max thresholds through getHumanReadingWithSign, each
            // suffixed with °C.
            formatedString.append(String.format(formatTemplate, cpuTemp.getStatusString(true), "CPU Temp", cpuTemp.getHumanReading(cpuTemp.reading) + "°C", cpuTemp.getHumanReadingWithSign(cpuTemp.min) + "°C", cpuTemp.getHumanReadingWithSign(cpuTemp.max) + "°C"));
        }

        if (systemTemp.reading == 0x00) {
            formatedString.append(String.format(formatTemplate, "N/A", "System Temp", "N/A", "N/A", "N/A"));
        } else {
            formatedString.append(String.format(formatTemplate, systemTemp.getStatusString(true), "System Temp", systemTemp.getHumanReading(systemTemp.reading) + "°C", systemTemp.getHumanReadingWithSign(systemTemp.min) + "°C", systemTemp.getHumanReadingWithSign(systemTemp.max) + "°C"));
        }

        if (peripheralTemp.reading == 0x00) {
            formatedString.append(String.format(formatTemplate, "N/A", "Peripheral Temp", "N/A", "N/A", "N/A"));
        } else {
            formatedString.append(String.format(formatTemplate, peripheralTemp.getStatusString(true), "Peripheral Temp", peripheralTemp.getHumanReading(peripheralTemp.reading) + "°C", peripheralTemp.getHumanReadingWithSign(peripheralTemp.min) + "°C", peripheralTemp.getHumanReadingWithSign(peripheralTemp.max) + "°C"));
        }

        if (pchTemp.reading == 0x00) {
            formatedString.append(String.format(formatTemplate, "N/A", "PCH Temp", "N/A", "N/A", "N/A"));
        } else {
            formatedString.append(String.format(formatTemplate, pchTemp.getStatusString(true), "PCH Temp", pchTemp.getHumanReading(pchTemp.reading) + "°C", pchTemp.getHumanReadingWithSign(pchTemp.min) + "°C", pchTemp.getHumanReadingWithSign(pchTemp.max) + "°C"));
        }

        if (cpu1vrmTemp.reading == 0x00) {
            formatedString.append(String.format(formatTemplate, "N/A", "CPUVRM Temp", "N/A", "N/A", "N/A"));
        } else {
            formatedString.append(String.format(formatTemplate, cpu1vrmTemp.getStatusString(true), "CPUVRM Temp", cpu1vrmTemp.getHumanReading(cpu1vrmTemp.reading) + "°C", cpu1vrmTemp.getHumanReadingWithSign(cpu1vrmTemp.min) + "°C", cpu1vrmTemp.getHumanReadingWithSign(cpu1vrmTemp.max) + "°C"));
        }

        if (inletTemp.reading == 0x00) {
            formatedString.append(String.format(formatTemplate, "N/A", "Inlet Temp", "N/A", "N/A", "N/A"));
        } else {
            formatedString.append(String.format(formatTemplate, inletTemp.getStatusString(true), "Inlet Temp", inletTemp.getHumanReading(inletTemp.reading) + "°C", inletTemp.getHumanReadingWithSign(inletTemp.min) + "°C", inletTemp.getHumanReadingWithSign(inletTemp.max) + "°C"));
        }

        if (dimmA1Temp.reading == 0x00) {
            formatedString.append(String.format(formatTemplate, "N/A", "DIMMA1 Temp", "N/A", "N/A", "N/A"));
        } else {
            formatedString.append(String.format(formatTemplate, dimmA1Temp.getStatusString(true), "DIMMA1 Temp", dimmA1Temp.getHumanReading(dimmA1Temp.reading) + "°C", dimmA1Temp.getHumanReadingWithSign(dimmA1Temp.min) + "°C", dimmA1Temp.getHumanReadingWithSign(dimmA1Temp.max) + "°C"));
        }

        if (dimmA2Temp.reading == 0x00) {
            formatedString.append(String.format(formatTemplate, "N/A", "DIMMA2 Temp", "N/A", "N/A", "N/A"));
        } else {
            formatedString.append(String.format(formatTemplate, dimmA2Temp.getStatusString(true), "DIMMA2 Temp", dimmA2Temp.getHumanReading(dimmA2Temp.reading) + "°C", dimmA2Temp.getHumanReadingWithSign(dimmA2Temp.min) + "°C", dimmA2Temp.getHumanReadingWithSign(dimmA2Temp.max) + "°C"));
        }

        if (dimmB1Temp.reading == 0x00) {
            formatedString.append(String.format(formatTemplate, "N/A", "DIMMB1 Temp", "N/A", "N/A", "N/A"));
        } else {
            formatedString.append(String.format(formatTemplate, dimmB1Temp.getStatusString(true), "DIMMB1 Temp", dimmB1Temp.getHumanReading(dimmB1Temp.reading) + "°C", dimmB1Temp.getHumanReadingWithSign(dimmB1Temp.min) + "°C", dimmB1Temp.getHumanReadingWithSign(dimmB1Temp.max) + "°C"));
        }

        if (dimmB2Temp.reading == 0x00) {
            formatedString.append(String.format(formatTemplate, "N/A", "DIMMB2 Temp", "N/A", "N/A", "N/A"));
        } else {
            formatedString.append(String.format(formatTemplate, dimmB2Temp.getStatusString(true), "DIMMB2 Temp", dimmB2Temp.getHumanReading(dimmB2Temp.reading) + "°C", dimmB2Temp.getHumanReadingWithSign(dimmB2Temp.min) + "°C", dimmB2Temp.getHumanReadingWithSign(dimmB2Temp.max) + "°C"));
        }

        // The M.2 row is shown among the temperatures even though its record is parsed near the
        // end of the block.
        if (m2Temp.reading == 0x00) {
            formatedString.append(String.format(formatTemplate, "N/A", "M.2 Temp", "N/A", "N/A", "N/A"));
        } else {
            formatedString.append(String.format(formatTemplate, m2Temp.getStatusString(true), "M.2 Temp", m2Temp.getHumanReading(m2Temp.reading) + "°C", m2Temp.getHumanReadingWithSign(m2Temp.min) + "°C", m2Temp.getHumanReadingWithSign(m2Temp.max) + "°C"));
        }

        if (vBAT.reading == 0x00) {
            formatedString.append(String.format(formatTemplate, "N/A", "VBAT", "N/A", "N/A", "N/A"));
        } else {
            // The battery row never prints a voltage: the reading column is the literal "presence"
            // and the thresholds are N/A. The status column shows the sensor's own status string
            // only when it contains "Lower"; any other state is shown as "Normal".
            formatedString.append(String.format(formatTemplate, vBAT.getStatusString(false).contains("Lower") ? vBAT.getStatusString(false) : "Normal", "VBAT", "presence", "N/A", "N/A"));
        }

        if (vCPU.reading == 0x00) {
            formatedString.append(String.format(formatTemplate, "N/A", "Vcpu", "N/A", "N/A", "N/A"));
        } else {
            // Voltage rows pass false to getStatusString and use getHumanReading, without sign,
            // for the reading, min and max, each suffixed with " V".
            formatedString.append(String.format(formatTemplate, vCPU.getStatusString(false), "Vcpu", vCPU.getHumanReading(vCPU.reading) + " V", vCPU.getHumanReading(vCPU.min) + " V", vCPU.getHumanReading(vCPU.max) + " V"));
        }

        if (vDimm.reading == 0x00) {
            formatedString.append(String.format(formatTemplate, "N/A", "VDimmABCD", "N/A", "N/A", "N/A"));
        } else {
            formatedString.append(String.format(formatTemplate, vDimm.getStatusString(false), "VDimmABCD", vDimm.getHumanReading(vDimm.reading) + " V", vDimm.getHumanReading(vDimm.min) + " V", vDimm.getHumanReading(vDimm.max) + " V"));
        }

        if (v5.reading == 0x00) {
            formatedString.append(String.format(formatTemplate, "N/A", "5V", "N/A", "N/A", "N/A"));
        } else {
            formatedString.append(String.format(formatTemplate, v5.getStatusString(false), "5V", v5.getHumanReading(v5.reading) + " V", v5.getHumanReading(v5.min) + " V", v5.getHumanReading(v5.max) + " V"));
        }

        if (v5SB.reading == 0x00) {
            formatedString.append(String.format(formatTemplate, "N/A", "5VSB", "N/A", "N/A", "N/A"));
        } else {
            formatedString.append(String.format(formatTemplate, v5SB.getStatusString(false), "5VSB", v5SB.getHumanReading(v5SB.reading) + " V", v5SB.getHumanReading(v5SB.min) + " V", v5SB.getHumanReading(v5SB.max) + " V"));
        }

        if (v3P3.reading == 0x00) {
            formatedString.append(String.format(formatTemplate, "N/A", "3.3VCC", "N/A", "N/A", "N/A"));
        } else {
            formatedString.append(String.format(formatTemplate, v3P3.getStatusString(false), "3.3VCC", v3P3.getHumanReading(v3P3.reading) + " V", v3P3.getHumanReading(v3P3.min) + " V", v3P3.getHumanReading(v3P3.max) + " V"));
        }

        if (v3P3SB.reading == 0x00) {
            formatedString.append(String.format(formatTemplate, "N/A", "3.3VSB", "N/A", "N/A", "N/A"));
        } else {
            formatedString.append(String.format(formatTemplate, v3P3SB.getStatusString(false), "3.3VSB", v3P3SB.getHumanReading(v3P3SB.reading) + " V", v3P3SB.getHumanReading(v3P3SB.min) + " V", v3P3SB.getHumanReading(v3P3SB.max) + " V"));
        }

        if (v12.reading == 0x00) {
            formatedString.append(String.format(formatTemplate, "N/A", "12V", "N/A", "N/A", "N/A"));
        } else {
            formatedString.append(String.format(formatTemplate, v12.getStatusString(false), "12V", v12.getHumanReading(v12.reading) + " V", v12.getHumanReading(v12.min) + " V", v12.getHumanReading(v12.max) + " V"));
        }

        if (vCCSA.reading == 0x00) {
            formatedString.append(String.format(formatTemplate, "N/A", "VCCSA", "N/A", "N/A", "N/A"));
        } else {
            formatedString.append(String.format(formatTemplate, vCCSA.getStatusString(false), "VCCSA", vCCSA.getHumanReading(vCCSA.reading) + " V", vCCSA.getHumanReading(vCCSA.min) + " V", vCCSA.getHumanReading(vCCSA.max) + " V"));
        }

        if (vCCIO.reading == 0x00) {
            formatedString.append(String.format(formatTemplate, "N/A", "VCCIO", "N/A", "N/A", "N/A"));
        } else {
            formatedString.append(String.format(formatTemplate, vCCIO.getStatusString(false), "VCCIO", vCCIO.getHumanReading(vCCIO.reading) + " V", vCCIO.getHumanReading(vCCIO.min) + " V", vCCIO.getHumanReading(vCCIO.max) + " V"));
        }

        if (p1v8.reading == 0x00) {
            formatedString.append(String.format(formatTemplate, "N/A", "1.8V PCH", "N/A", "N/A", "N/A"));
        } else {
            formatedString.append(String.format(formatTemplate, p1v8.getStatusString(false), "1.8V PCH", p1v8.getHumanReading(p1v8.reading) + " V", p1v8.getHumanReading(p1v8.min) + " V", p1v8.getHumanReading(p1v8.max) + " V"));
        }

        if (p1v05.reading == 0x00) {
            formatedString.append(String.format(formatTemplate, "N/A", "1.05V PCH", "N/A", "N/A", "N/A"));
        } else {
            formatedString.append(String.format(formatTemplate, p1v05.getStatusString(false), "1.05V PCH", p1v05.getHumanReading(p1v05.reading) + " V", p1v05.getHumanReading(p1v05.min) + " V", p1v05.getHumanReading(p1v05.max) + " V"));
        }

        if (watchdog.reading == 0x00) {
            formatedString.append(String.format(formatTemplate, "N/A", "Watchdog", "N/A", "N/A", "N/A"));
        } else {
            // The watchdog status is fixed to "Normal". The reading column comes from the
            // inherited getWatchDogStatus applied to the raw reading, and the thresholds are N/A.
            formatedString.append(String.format(formatTemplate, "Normal", "Watchdog", getWatchDogStatus(watchdog.reading), "N/A", "N/A"));
        }

        if (pwr.reading == 0x00) {
            formatedString.append(String.format(formatTemplate, "N/A", "PW Consumption", "N/A", "N/A", "N/A"));
        } else {
            // Like the watchdog, the power row has a fixed "Normal" status and shows only the
            // converted reading, suffixed with " W".
            formatedString.append(String.format(formatTemplate, "Normal", "PW Consumption", pwr.getHumanReading(pwr.reading) + " W", "N/A", "N/A"));
        }

        if (nvme1_SSDTemp.reading == 0x00) {
            formatedString.append(String.format(formatTemplate, "N/A", "NVMe1_SSDTemp", "N/A", "N/A", "N/A"));
        } else {
            // The NVMe row comes last, after power, although it uses the same temperature format
            // as the rows at the top.
            formatedString.append(String.format(formatTemplate, nvme1_SSDTemp.getStatusString(true), "NVMe1_SSDTemp", nvme1_SSDTemp.getHumanReading(nvme1_SSDTemp.reading) + "°C", nvme1_SSDTemp.getHumanReadingWithSign(nvme1_SSDTemp.min) + "°C", nvme1_SSDTemp.getHumanReadingWithSign(nvme1_SSDTemp.max) + "°C"));
        }

        return formatedString.toString();
    }

    /**
     * 0x1A is 26, which matches the 26 rows appended by toFormatedString. Change this value
     * whenever a row is added or removed there.
     */
    @Override
    public int getSensorDisplayNumber() {
        return 0x1A;
    }

}
