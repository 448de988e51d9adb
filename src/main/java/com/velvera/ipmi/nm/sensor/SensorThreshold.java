/*
 * Decodes a threshold response. Byte 0 is a readable mask, and bytes 1 to 6 are the lower and
 * upper limits, ordered NC, C and NR. Each getter returns the unsigned limit only when its mask
 * bit is set, and otherwise returns -1.
 */
package com.velvera.ipmi.nm.sensor;

public class SensorThreshold {
    
    private static final int BIT_MASK_LOWER_NC = 1 << 0;
    private static final int BIT_MASK_LOWER_C = 1 << 1;
    private static final int BIT_MASK_LOWER_NR = 1 << 2;
    private static final int BIT_MASK_UPPER_NC = 1 << 3;
    private static final int BIT_MASK_UPPER_C = 1 << 4;
    private static final int BIT_MASK_UPPER_NR = 1 << 5;
    
    private static final int OFF_READABLE = 0;
    private static final int OFF_LOWER_NC = 1;
    private static final int OFF_LOWER_C = 2;
    private static final int OFF_LOWER_NR = 3;
    private static final int OFF_UPPER_NC = 4;
    private static final int OFF_UPPER_C = 5;
    private static final int OFF_UPPER_NR = 6;
    
    /**
     * -1 is the "not readable" value returned while the matching mask bit is clear.
     */
    private int lowerNC = -1;
    private int lowerC = -1;
    private int lowerNR = -1;
    private int upperNC = -1;
    private int upperC = -1;
    private int upperNR = -1;
    
    private byte readable;
    private byte[] raw;
    
    /**
     * Byte 0 is read at once, so an empty array throws here. A set bit for offset 6 needs at least
     * 7 bytes.
     */
    public SensorThreshold(byte[] threshold) {
        this.raw = threshold;
        this.readable = threshold[OFF_READABLE];
    }
    
    /**
     * Leaves readable at 0 and raw null. No mask bit is ever set, so the getters return -1 without
     * touching raw.
     */
    public SensorThreshold() {
        // do nothing
    }
    
    public int getLowerNC() {
        if((this.readable & BIT_MASK_LOWER_NC) == BIT_MASK_LOWER_NC) {
            lowerNC = raw[OFF_LOWER_NC] & 0xff;
        } 
        return lowerNC;
    }
    
    public int getLowerC() {
        // For example, readable 0x12 sets bits 1 and 4, so only lowerC and upperC return a value.
        if((this.readable & BIT_MASK_LOWER_C) == BIT_MASK_LOWER_C) {
            lowerC = raw[OFF_LOWER_C] & 0xff;
        } 
        return lowerC;
    }
    
    public int getLowerNR() {
        if((this.readable & BIT_MASK_LOWER_NR) == BIT_MASK_LOWER_NR) {
            lowerNR = raw[OFF_LOWER_NR] & 0xff;
        } 
        return lowerNR;
    }
    
    public int getUpperNC() {
        if((this.readable & BIT_MASK_UPPER_NC) == BIT_MASK_UPPER_NC) {
            upperNC = raw[OFF_UPPER_NC] & 0xff;
        } 
        return upperNC;
    }
    
    public int getUpperC() {
        if((this.readable & BIT_MASK_UPPER_C) == BIT_MASK_UPPER_C) {
            upperC = raw[OFF_UPPER_C] & 0xff;
        } 
        return upperC;
    }
    
    public int getUpperNR() {
        if((this.readable & BIT_MASK_UPPER_NR) == BIT_MASK_UPPER_NR) {
            upperNR = raw[OFF_UPPER_NR] & 0xff;
        } 
        return upperNR;
    }
}
