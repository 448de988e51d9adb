/*
 * Threshold sensor whose low and high limits are the critical lower and upper thresholds.
 */
package com.velvera.ipmi.nm.sensor;

public class ThresholdSensor extends Sensor {

    private final SensorThreshold th;
    
    public ThresholdSensor(SensorDefine sd, byte[] readingData, SensorThreshold th) {
        super(sd, readingData);
        this.th = th;
    }
    
    public boolean hasThreshold() {
        if(th != null) {
            return true;
        }
        return false;
    }
    
    /**
     * Returns -1 when there is no threshold object or its critical-lower bit is clear. GetSensor
     * always passes a non-null object.
     */
    public int getLowLimit() {
        if(hasThreshold()) {
            return th.getLowerC();
        }
        return -1;
    }
    
    public int getHighLimit() {
        if(hasThreshold()) {
            return th.getUpperC();
        }
        return -1;
    }

}
