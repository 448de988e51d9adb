/*
 * Threshold sensor that rescales its raw 0 to 255 reading to a rounded 0 to 100 value.
 */
package com.velvera.ipmi.nm.sensor;

public class CUPSSensor extends ThresholdSensor {

    public CUPSSensor(SensorDefine sd, byte[] readingData, SensorThreshold th) {
        super(sd, readingData, th);
    }
    
    
    @Override
    public int getReading() {
        // For example, raw 128 gives 12800 / 255 = 50.196, which rounds to 50, and raw 255 gives
        // 100.
        double coreCups = (sr.getReading() * 100.0f) / (255.0f);
        return (int) Math.round(coreCups);
    }

}
