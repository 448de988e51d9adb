/*
 * Decodes one blade's packed sensor readings into 38 Sensor objects and renders them as a text
 * table. fromRaw lets the superclass parse the buffer first, then walks this class's own fields by
 * reflection and hands each one the next 12-byte slice, so the field declaration order fixes the
 * byte layout. toFormatedString reads the populated sensors, labels each with a display name and a
 * type code, and formats one row per sensor with the inherited formatTemplate and
 * getWatchDogStatus. Its output reflects whatever the latest fromRaw stored.
 */
package com.velvera.ipmi.microblade;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.text.MOut;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

public class SB_B11SPE extends AbstractSBEntity {
    /**
     * Each field below is one 12-byte record of the raw buffer, in declaration order: cpu1Temp
     * takes bytes 0–11, pchTemp 12–23, and so on up to storageTemp, the 38th, at 444–455.
     * Inserting, removing or reordering a field shifts every later offset.
     */
    public Sensor cpu1Temp = new Sensor();
    public Sensor pchTemp = new Sensor();
    public Sensor cpu1vrm1Temp = new Sensor();
    public Sensor cpu1vrm2Temp = new Sensor();
    public Sensor dimmABCvrmTemp = new Sensor();
    public Sensor dimmDEFvrmTemp = new Sensor();
    public Sensor system1Temp = new Sensor();
    public Sensor system2Temp = new Sensor();
    public Sensor lsiTemp = new Sensor();
    public Sensor inletTemp = new Sensor();
    public Sensor p1DimmA1Temp = new Sensor();
    public Sensor p1DimmA2Temp = new Sensor();
    public Sensor p1DimmB1Temp = new Sensor();
    public Sensor p1DimmB2Temp = new Sensor();
    public Sensor p1DimmC1Temp = new Sensor();
    public Sensor p1DimmC2Temp = new Sensor();
    public Sensor p1DimmD1Temp = new Sensor();
    public Sensor p1DimmD2Temp = new Sensor();
    public Sensor p1DimmE1Temp = new Sensor();
    public Sensor p1DimmE2Temp = new Sensor();
    public Sensor p1DimmF1Temp = new Sensor();
    public Sensor p1DimmF2Temp = new Sensor();
    public Sensor v12SB = new Sensor();
    public Sensor v5 = new Sensor();
    public Sensor v3P3 = new Sensor();
    public Sensor vBAT = new Sensor();
    public Sensor vCpu1 = new Sensor();
    public Sensor vDIMMABC = new Sensor();
    public Sensor vDIMMDEF = new Sensor();
    public Sensor v5SB = new Sensor();
    public Sensor v3P3SB = new Sensor();
    public Sensor p1V8_PCH = new Sensor();
    public Sensor pVNN_PCH = new Sensor();
    public Sensor p1V05_PCH = new Sensor();
    public Sensor watchdog = new Sensor();
    public Sensor pwr = new Sensor();
    public Sensor nvme1_SSDTemp = new Sensor();
    public Sensor storageTemp = new Sensor();

    @Override
    public void fromRaw(byte[] raw) {
        super.fromRaw(raw);
        int index = 0;

        // getDeclaredFields yields only fields declared in this class, not inherited ones. Every
        // such field must be a Sensor, because a failed cast here throws ClassCastException, which
        // the catch below does not handle.
        for (Field sensor : this.getClass().getDeclaredFields()) {
            try {
                Sensor s = (Sensor)sensor.get(this);
                // For example, the third field, cpu1vrm1Temp, is reached with index 24 and gets
                // bytes 24 to 35.
                s.fromRaw(ByteUtility.getBytes(raw, index, 12));
            } catch (IllegalAccessException e) {
                // A field that cannot be read is reported and skipped, but index still advances
                // below, so later sensors keep their offsets.
                e.printStackTrace();
            }
            index += 12;
        }
    }

    @Override
    public String toFormatedString() {
        StringBuffer formatedString = new StringBuffer();

        // LinkedHashMap keeps insertion order, so rows print in the order of the put calls rather
        // than fromRaw's field order; for example, VNN PCH is listed before 1.8V PCH. Each value
        // is a display label plus a one-letter type code that picks the row format.
        LinkedHashMap<Sensor, String[]> sensorMap = new LinkedHashMap<Sensor, String[]>();
        sensorMap.put(cpu1Temp, new String[]{"CPU1 Temp", "T"});
        sensorMap.put(pchTemp, new String[]{"PCH Temp", "T"});
        sensorMap.put(cpu1vrm1Temp, new String[]{"CPU1VRM1 Temp", "T"});
        sensorMap.put(cpu1vrm2Temp, new String[]{"CPU1VRM2 Temp", "T"});
        sensorMap.put(dimmABCvrmTemp, new String[]{"DIMMABCVRM Temp", "T"});
        sensorMap.put(dimmDEFvrmTemp, new String[]{"DIMMDEFVRM Temp", "T"});
        sensorMap.put(system1Temp, new String[]{"System Temp", "T"});
        sensorMap.put(system2Temp, new String[]{"Peripheral Temp", "T"});
        sensorMap.put(lsiTemp, new String[]{"AOC-LSI Temp", "T"});
        sensorMap.put(inletTemp, new String[]{"Inlet Temp", "T"});
        sensorMap.put(p1DimmA1Temp, new String[]{"P1-DIMMA1 Temp", "T"});
        sensorMap.put(p1DimmA2Temp, new String[]{"P1-DIMMA2 Temp", "T"});
        sensorMap.put(p1DimmB1Temp, new String[]{"P1-DIMMB1 Temp", "T"});
        sensorMap.put(p1DimmB2Temp, new String[]{"P1-DIMMB2 Temp", "T"});
        sensorMap.put(p1DimmC1Temp, new String[]{"P1-DIMMC1 Temp", "T"});
        sensorMap.put(p1DimmC2Temp, new String[]{"P1-DIMMC2 Temp", "T"});
        sensorMap.put(p1DimmD1Temp, new String[]{"P1-DIMMD1 Temp", "T"});
        sensorMap.put(p1DimmD2Temp, new String[]{"P1-DIMMD2 Temp", "T"});
        sensorMap.put(p1DimmE1Temp, new String[]{"P1-DIMME1 Temp", "T"});
        sensorMap.put(p1DimmE2Temp, new String[]{"P1-DIMME2 Temp", "T"});
        sensorMap.put(p1DimmF1Temp, new String[]{"P1-DIMMF1 Temp", "T"});
        sensorMap.put(p1DimmF2Temp, new String[]{"P1-DIMMF2 Temp", "T"});
        sensorMap.put(v12SB, new String[]{"12VSB", "V"});
        sensorMap.put(v5, new String[]{"5V", "V"});
        sensorMap.put(v3P3, new String[]{"3.3VCC", "V"});
        sensorMap.put(vBAT, new String[]{"VBAT", "B"});
        sensorMap.put(vCpu1, new String[]{"Vcpu1", "V"});
        sensorMap.put(vDIMMABC, new String[]{"VDIMMABC", "V"});
        sensorMap.put(vDIMMDEF, new String[]{"VDIMMDEF", "V"});
        sensorMap.put(v5SB, new String[]{"5VSB", "V"});
        sensorMap.put(v3P3SB, new String[]{"3.3VSB", "V"});
        sensorMap.put(pVNN_PCH, new String[]{"VNN PCH", "V"});
        sensorMap.put(p1V8_PCH, new String[]{"1.8V PCH", "V"});
        sensorMap.put(p1V05_PCH, new String[]{"1.05V PCH", "V"});
        sensorMap.put(watchdog, new String[]{"Watchdog", "W"});
        sensorMap.put(pwr, new String[]{"PW Consumption", "P"});
        sensorMap.put(nvme1_SSDTemp, new String[]{"NVMe1_SSDTemp", "T"});
        sensorMap.put(storageTemp, new String[]{"Storage Temp", "T"});

        for (Map.Entry<Sensor, String[]> entry: sensorMap.entrySet()) {
            try {
                Sensor sensor = entry.getKey();
                String sensorName = entry.getValue()[0];
                String sensorType = entry.getValue()[1];

                // A zero reading overrides every type code, so even the watchdog, power and
                // battery rows print N/A in all five columns when their reading is 0.
                if (sensor.reading == 0) {
                    formatedString.append(String.format(formatTemplate, "N/A", sensorName, "N/A", "N/A", "N/A"));
                } else if ("T".equalsIgnoreCase(sensorType)) {
                    // Temperatures request the status with true and print min and max with a sign,
                    // while the reading itself has none.
                    formatedString.append(String.format(formatTemplate, sensor.getStatusString(true), sensorName, sensor.getHumanReading(sensor.reading) + "°C", sensor.getHumanReadingWithSign(sensor.min) + "°C", sensor.getHumanReadingWithSign(sensor.max) + "°C"));
                } else if ("V".equalsIgnoreCase(sensorType)) {
                    formatedString.append(String.format(formatTemplate, sensor.getStatusString(false), sensorName, sensor.getHumanReading(sensor.reading) + " V", sensor.getHumanReading(sensor.min) + " V", sensor.getHumanReading(sensor.max) + " V"));
                } else if ("B".equalsIgnoreCase(sensorType)) {
                    // The battery row reads vBAT directly and shows its status only when that
                    // status contains Lower, otherwise Normal; the reading column is the literal
                    // presence.
                    formatedString.append(String.format(formatTemplate, vBAT.getStatusString(false).contains("Lower")?vBAT.getStatusString(false):"Normal", "VBAT", "presence", "N/A", "N/A"));
                } else if ("W".equalsIgnoreCase(sensorType)) {
                    formatedString.append(String.format(formatTemplate, "Normal", "Watchdog", getWatchDogStatus(watchdog.reading), "N/A", "N/A"));
                } else if ("P".equalsIgnoreCase(sensorType)) {
                    formatedString.append(String.format(formatTemplate, "Normal", "PW Consumption", pwr.getHumanReading(pwr.reading) + " W", "N/A", "N/A"));
                } else {
                    // Every code put above is T, V, B, W or P, so this branch runs only for a new
                    // code, and it appends no row.
                    MOut.G().println("Sensor Type Not Found.");
                }
            } catch (Exception e) {
                // An exception while formatting one sensor drops only that row, and the loop
                // continues.
                e.printStackTrace();
            }
        }

        return formatedString.toString();
    }

    @Override
    public int getSensorDisplayNumber() {
        // Returns a fixed count rather than one computed from the fields or the map.
        return 41;
    }
}
