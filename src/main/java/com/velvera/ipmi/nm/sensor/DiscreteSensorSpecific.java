/*
 * Describes a sensor-specific discrete state by looking up its sensor type and first state byte in
 * the shared type table.
 */
package com.velvera.ipmi.nm.sensor;

import com.velvera.ipmi.GlobalDefine;

public class DiscreteSensorSpecific extends DiscreteSensor {
    public DiscreteSensorSpecific(SensorDefine sd, byte[] readingData) {
        super(sd, readingData);
    }

    @Override
    protected String getNormalSensorStateDesc() {
        String xString = GlobalDefine.LookupSensorType(sd.getSensorType(),
                sr.getSensorState()[0], (byte) 0, (byte) 0);
        // Keeps the text from two characters past the first '='. For "Name = State" this gives
        // "State". With no '=', indexOf returns -1, so only the first character is dropped.
        return xString.substring(xString.indexOf('=') + 2);
    }
}
