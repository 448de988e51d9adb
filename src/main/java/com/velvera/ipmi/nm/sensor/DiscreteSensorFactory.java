/*
 * Picks the discrete sensor subclass for a definition, checking the event type first and then the
 * sensor id.
 */
package com.velvera.ipmi.nm.sensor;

public class DiscreteSensorFactory {

    public static DiscreteSensor getSensor(SensorDefine sd, byte[] readingData) {
        int id = sd.getId();
        // This test comes first, so an id in the ranges below still becomes DiscreteSensorSpecific
        // when its event type is 0x6f. 0x6f is below 0x80, so the signed byte compares correctly
        // without masking.
        if(sd.getEventType() == 0x6f) {
            return new DiscreteSensorSpecific(sd, readingData);
        }
        else if((id >= 36 && id <= 39) || (id >= 243 && id <= 250) || (id >= 48 && id <= 51)) {
            return new DiscreteReadingSensor(sd, readingData);
        } else if ((id >= 28 && id <= 31) || (id >= 235 && id <= 238)) {
            return new CPUThermalStatusSensor(sd, readingData);
        } else {
            return new DiscreteSensor(sd, readingData);
        }
    }
}
