/*
 * Parses a sensor reading response by fixed byte offsets. Byte 0 is the reading, byte 1 holds the
 * status bits, and bytes 2 and 3 hold state.
 */
package com.velvera.ipmi.nm.sensor;

import java.util.Arrays;

public class SensorReading {
    
    private static final int OFF_READING = 0;
    private static final int OFF_READING_STATUS = 1;
    private static final int OFF_SENSOR_STATE = 2;
    private static final int OFF_SENSOR_STATE_OPT = 3;
    
    private static final int BIT_MASK_SCAN = 1 << 6;
    private static final int BIT_MASK_AVAIL = 1 << 5;
    
    /**
     * The array is kept as passed and is also returned by getRaw.
     */
    private byte[] readingData;
    
    public SensorReading(byte[] readingData) {
        this.readingData = readingData;
    }
    
    public byte[] getRaw() {
        return this.readingData;
    }
    
    public int getReading() {
        // Masked so the reading is unsigned, for example 0xC8 gives 200.
        return this.readingData[OFF_READING] & 0xff;
    }
    
    public byte[] getSensorState() {
        // Only a length of exactly 4 returns two state bytes. Any other length returns just the
        // byte at offset 2, so at least 3 bytes are needed.
        if(readingData.length == 4) {
            return Arrays.copyOfRange(readingData, OFF_SENSOR_STATE, OFF_SENSOR_STATE_OPT + 1);
        } else {
            return new byte[] {this.readingData[OFF_SENSOR_STATE]};
        }
    }
    
    public boolean isScanning() {
        if((readingData[OFF_READING_STATUS] & BIT_MASK_SCAN) == BIT_MASK_SCAN) {
            return true;
        }
        return false;
    }
    
    public boolean isAvailable() {
        // The bit being set means unavailable. A status of 0x20 makes this false, and 0x40 means
        // scanning and available.
        if((readingData[OFF_READING_STATUS] & BIT_MASK_AVAIL) == BIT_MASK_AVAIL) {
            return false;
        }
        return true;
    }
}
