/*
 * Common base pairing a static sensor definition with one parsed reading. The definition supplies
 * identity and unit, and the reading supplies value and availability.
 */
package com.velvera.ipmi.nm.sensor;

import com.velvera.ipmi.ByteUtility;

public abstract class Sensor {
    
    public static enum STATUS {
        NORMAL,
        NOT_SCANNING,
        UNAVAILABLE
    }
    
    protected final SensorReading sr;
    protected final SensorDefine sd;
    
    public Sensor(SensorDefine sd, byte[] readingData) {
        this.sr = new SensorReading(readingData);
        this.sd = sd;
    }
    
    /**
     * Only UNAVAILABLE or NORMAL comes back. The availability bit of the reading status byte
     * decides which.
     */
    public STATUS getStatus() {
        if(!sr.isAvailable()) {
            return STATUS.UNAVAILABLE;
        }
        
        return STATUS.NORMAL;
    }
    
    public int getId() {
        return this.sd.getId();
    }
    
    public String getName() {
        return this.sd.getName();
    }
    
    public String getUnit() {
        return this.sd.getUnit();
    }
    
    public int getReading() {
        return this.sr.getReading();
    }
    
    
    /**
     * Gives the raw response bytes as hex, or null when no data was stored.
     */
    public String getReadingDataString() {
        if(sr.getRaw() != null) {
            return ByteUtility.bytesToHex(sr.getRaw());
        }
        return null;
    }
    
}
