/*
 * Discrete sensor whose normal description is just its reading byte, as an unsigned decimal.
 */
package com.velvera.ipmi.nm.sensor;

public class DiscreteReadingSensor extends DiscreteSensor {

    public DiscreteReadingSensor(SensorDefine sd, byte[] readingData) {
        super(sd, readingData);
    }
    
    @Override
    public String getNormalSensorStateDesc() {
        // For example, a reading byte of 0xFF prints as "255", not "-1".
        return String.valueOf(sr.getReading());
    }
    
}
