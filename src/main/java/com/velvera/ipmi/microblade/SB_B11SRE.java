/*
 * Decodes a packed block of readings for one blade into 33 Sensor objects and renders them as a
 * table of status, name, reading and limits. After super.fromRaw, each declared field takes the
 * next 12-byte slice of raw in declaration order. toFormatedString then turns the stored readings
 * into one formatted row per map entry. The byte layout follows the field list, while the printed
 * order follows the map, so reordering one does not change the other.
 */
package com.velvera.ipmi.microblade;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.text.MOut;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

public class SB_B11SRE extends AbstractSBEntity {
    /**
     * Field order is the byte layout: cpuTemp occupies bytes 0–11, nicTemp (the 8th field) 84–95,
     * and storageTemp (the 33rd) 384–395.
     */
    public Sensor cpuTemp = new Sensor();
    public Sensor pchTemp = new Sensor();
    public Sensor cpuvrmTemp = new Sensor();
    public Sensor systemTemp = new Sensor();
    public Sensor peripheralTemp = new Sensor();
    public Sensor lsiTemp = new Sensor();
    public Sensor inletTemp = new Sensor();
    public Sensor nicTemp = new Sensor();
    public Sensor dimmABvrmTemp = new Sensor();
    public Sensor dimmCDvrmTemp = new Sensor();
    public Sensor p1DimmA1Temp = new Sensor();
    public Sensor p1DimmA2Temp = new Sensor();
    public Sensor p1DimmB1Temp = new Sensor();
    public Sensor p1DimmB2Temp = new Sensor();
    public Sensor p1DimmC1Temp = new Sensor();
    public Sensor p1DimmC2Temp = new Sensor();
    public Sensor p1DimmD1Temp = new Sensor();
    public Sensor p1DimmD2Temp = new Sensor();
    public Sensor vCpu = new Sensor();
    public Sensor vDIMMABCD = new Sensor();
    public Sensor v5 = new Sensor();
    public Sensor v3P3 = new Sensor();
    public Sensor vBAT = new Sensor();
    public Sensor v12 = new Sensor();
    public Sensor vCCSA = new Sensor();
    public Sensor v5SB = new Sensor();
    public Sensor v3P3SB = new Sensor();
    public Sensor p1V8_PCH = new Sensor();
    public Sensor p1V05_PCH = new Sensor();
    public Sensor watchdog = new Sensor();
    public Sensor pwr = new Sensor();
    public Sensor nvme1_SSDTemp = new Sensor();
    public Sensor storageTemp = new Sensor();

    @Override
    public void fromRaw(byte[] raw) {
        super.fromRaw(raw);
        int index = 0;

        // Only fields declared in SB_B11SRE are visited. A non-Sensor field here would throw an
        // uncaught ClassCastException at the cast.
        for (Field sensor : this.getClass().getDeclaredFields()) {
            try {
                Sensor s = (Sensor)sensor.get(this);
                s.fromRaw(ByteUtility.getBytes(raw, index, 12));
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            // The increment sits outside the try, so offsets stay aligned even when reading a
            // field fails.
            index += 12;
        }
    }

    @Override
    public String toFormatedString() {
        StringBuffer formatedString = new StringBuffer();

        // Display order differs from field order: storageTemp and vBAT come right after the DIMM
        // temperatures, and nvme1_SSDTemp is listed last.
        LinkedHashMap<Sensor, String[]> sensorMap = new LinkedHashMap<Sensor, String[]>();
        sensorMap.put(cpuTemp, new String[]{"CPU Temp", "T"});
        sensorMap.put(pchTemp, new String[]{"PCH Temp", "T"});
        sensorMap.put(cpuvrmTemp, new String[]{"CPUVRM Temp", "T"});
        sensorMap.put(dimmABvrmTemp, new String[]{"DIMMABVRM Temp", "T"});
        sensorMap.put(dimmCDvrmTemp, new String[]{"DIMMCDVRM Temp", "T"});
        sensorMap.put(systemTemp, new String[]{"System Temp", "T"});
        sensorMap.put(peripheralTemp, new String[]{"Peripheral Temp", "T"});
        sensorMap.put(inletTemp, new String[]{"Inlet Temp", "T"});
        sensorMap.put(lsiTemp, new String[]{"AOC-LSI Temp", "T"});
        sensorMap.put(nicTemp, new String[]{"NIC Temp", "T"});
        sensorMap.put(p1DimmA1Temp, new String[]{"P1-DIMMA1 Temp", "T"});
        sensorMap.put(p1DimmA2Temp, new String[]{"P1-DIMMA2 Temp", "T"});
        sensorMap.put(p1DimmB1Temp, new String[]{"P1-DIMMB1 Temp", "T"});
        sensorMap.put(p1DimmB2Temp, new String[]{"P1-DIMMB2 Temp", "T"});
        sensorMap.put(p1DimmC1Temp, new String[]{"P1-DIMMC1 Temp", "T"});
        sensorMap.put(p1DimmC2Temp, new String[]{"P1-DIMMC2 Temp", "T"});
        sensorMap.put(p1DimmD1Temp, new String[]{"P1-DIMMD1 Temp", "T"});
        sensorMap.put(p1DimmD2Temp, new String[]{"P1-DIMMD2 Temp", "T"});
        sensorMap.put(storageTemp, new String[]{"Storage Temp", "T"});
        sensorMap.put(vBAT, new String[]{"VBAT", "B"});
        sensorMap.put(v12, new String[]{"12V", "V"});
        sensorMap.put(v5, new String[]{"5V", "V"});
        sensorMap.put(v5SB, new String[]{"5VSB", "V"});
        sensorMap.put(v3P3, new String[]{"3.3VCC", "V"});
        sensorMap.put(v3P3SB, new String[]{"3.3VSB", "V"});
        sensorMap.put(vCpu, new String[]{"Vcpu", "V"});
        sensorMap.put(vDIMMABCD, new String[]{"VDIMMABCD", "V"});
        sensorMap.put(vCCSA, new String[]{"VCCSA", "V"});
        sensorMap.put(p1V8_PCH, new String[]{"1.8V PCH", "V"});
        sensorMap.put(p1V05_PCH, new String[]{"1.05V PCH", "V"});
        sensorMap.put(watchdog, new String[]{"Watchdog", "W"});
        sensorMap.put(pwr, new String[]{"PW Consumption", "P"});
        sensorMap.put(nvme1_SSDTemp, new String[]{"NVMe1_SSDTemp", "T"});


        for (Map.Entry<Sensor, String[]> entry: sensorMap.entrySet()) {
            try {
                Sensor sensor = entry.getKey();
                String sensorName = entry.getValue()[0];
                String sensorType = entry.getValue()[1];

                // A reading of exactly 0 prints N/A across the whole row, whatever the type code.
                if (sensor.reading == 0) {
                    formatedString.append(String.format(formatTemplate, "N/A", sensorName, "N/A", "N/A", "N/A"));
                } else if ("T".equalsIgnoreCase(sensorType)) {
                    // formatTemplate receives five values in the order status, name, reading, min,
                    // max. Temperatures use the signed form only for the two limits.
                    formatedString.append(String.format(formatTemplate, sensor.getStatusString(true), sensorName, sensor.getHumanReading(sensor.reading) + "°C", sensor.getHumanReadingWithSign(sensor.min) + "°C", sensor.getHumanReadingWithSign(sensor.max) + "°C"));
                } else if ("V".equalsIgnoreCase(sensorType)) {
                    formatedString.append(String.format(formatTemplate, sensor.getStatusString(false), sensorName, sensor.getHumanReading(sensor.reading) + " V", sensor.getHumanReading(sensor.min) + " V", sensor.getHumanReading(sensor.max) + " V"));
                } else if ("B".equalsIgnoreCase(sensorType)) {
                    // VBAT shows its own status only when that status mentions Lower; any other
                    // status prints as Normal, with the literal presence as the reading.
                    formatedString.append(String.format(formatTemplate, vBAT.getStatusString(false).contains("Lower")?vBAT.getStatusString(false):"Normal", "VBAT", "presence", "N/A", "N/A"));
                } else if ("W".equalsIgnoreCase(sensorType)) {
                    // The watchdog and power rows always report Normal status and N/A limits; only
                    // the reading column varies.
                    formatedString.append(String.format(formatTemplate, "Normal", "Watchdog", getWatchDogStatus(watchdog.reading), "N/A", "N/A"));
                } else if ("P".equalsIgnoreCase(sensorType)) {
                    formatedString.append(String.format(formatTemplate, "Normal", "PW Consumption", pwr.getHumanReading(pwr.reading) + " W", "N/A", "N/A"));
                } else {
                    // No code used above reaches this branch; a new code would print this message
                    // and add no row.
                    MOut.G().println("Sensor Type Not Found.");
                }
            } catch (Exception e) {
                // A failure on one row is logged and skipped, so the remaining sensors still
                // print.
                e.printStackTrace();
            }
        }

        return formatedString.toString();
    }

    @Override
    public int getSensorDisplayNumber() {
        // Fixed count of 33, equal to the number of entries put in the map above.
        return 33;
    }

}
