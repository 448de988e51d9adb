/*
 * Turns the first sensor-state byte into space-separated labels, one for each of the six mapped
 * flag bits that is set, or "Normal" when none of them is set.
 */
package com.velvera.ipmi.nm.sensor;

import java.util.HashMap;
import java.util.Map;

public class CPUThermalStatusSensor extends DiscreteSensor {
    
    /**
     * Keys are bit offsets 0 to 5 within the state byte, and values are the labels printed for
     * them.
     */
    private static final Map<Integer, String> statusDefine;
    
    static {
        statusDefine = new HashMap<>();
        statusDefine.put(0, "CT");
        statusDefine.put(1, "PROCHOT");
        statusDefine.put(2, "TCC");
        statusDefine.put(3, "LOG_CT");
        statusDefine.put(4, "LOG_PROCHOT");
        statusDefine.put(5, "LOG_TCC");
    }
    
    private byte status;
    
    public CPUThermalStatusSensor(SensorDefine sd, byte[] readingData) {
        super(sd, readingData);
        // Taken once, at construction. For a four-byte reading this is the byte at offset 2.
        status = sr.getSensorState()[0];
    }

    @Override
    public String getNormalSensorStateDesc() {
        StringBuilder statusString = new StringBuilder();
        for(Map.Entry<Integer, String> entry : statusDefine.entrySet()) {
            int off = entry.getKey();
            String stat = entry.getValue();
            // The byte is signed and shifts with sign extension, but only bits 0 to 5 are tested.
            // For example, 0x05 sets offsets 0 and 2 and so yields CT and TCC, in HashMap
            // iteration order.
            if((status >> off & 0x1) == 1) {
                statusString.append(stat);
                statusString.append(" ");
            }
        }
        
        if(statusString.length() == 0) {
            statusString.append("Normal");
        }
        
        return statusString.toString();
    }
    
}
