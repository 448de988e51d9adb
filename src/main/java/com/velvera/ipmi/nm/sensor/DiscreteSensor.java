/*
 * Base for discrete sensors. The public description shows "N/A" unless the sensor status is
 * NORMAL, and subclasses override only the normal-case text.
 */
package com.velvera.ipmi.nm.sensor;

import com.velvera.ipmi.ByteUtility;

public class DiscreteSensor extends Sensor {

    public DiscreteSensor(SensorDefine sd, byte[] readingData) {
        super(sd, readingData);
    }

    /**
     * The method is final, so every subclass keeps this status gate and the "N/A" fallback.
     */
    public final String getSensorStateDesc() {
        if(getStatus() == STATUS.NORMAL) {
            return getNormalSensorStateDesc();
        }
        return "N/A";
    }
    
    /**
     * Hex dump of the raw sensor state bytes.
     */
    protected String getNormalSensorStateDesc() {
        return ByteUtility.bytesToHex(sr.getSensorState());
    }
}
