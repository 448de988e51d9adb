/*
 * Immutable description of one sensor, made through its Builder. Id and name are required, and
 * event type, sensor type, unit and event-only are optional. Unset bytes default to 0 and
 * event-only defaults to false.
 */
package com.velvera.ipmi.nm.sensor;

public class SensorDefine {
    private final int id;
    private final String name;
    private final byte eventType;
    private final byte sensorType;
    private final String unit;
    private final boolean isEventOnly;
    
    /**
     * Copies the builder's current values. Changing the builder afterwards does not affect objects
     * already built.
     */
    private SensorDefine(Builder builder) {
        this.id = builder.id;
        this.name = builder.name;
        this.eventType = builder.eventType;
        this.sensorType = builder.sensorType;
        this.unit = builder.unit;
        this.isEventOnly = builder.isEventOnly;
    }
    
    public static class Builder {
        private final int id;
        private final String name;
        private byte eventType;
        private byte sensorType;
        private String unit;
        private boolean isEventOnly = false;
        
        public Builder(int id, String name) {
            this.id = id;
            this.name = name;
        }
        
        public Builder eventType(byte eventType) {
            this.eventType = eventType;
            return this;
        }
        
        public Builder sensorType(byte sensorType) {
            this.sensorType = sensorType;
            return this;
        }
        
        public Builder unit(String unit) {
            this.unit = unit;
            return this;
        }
        
        /**
         * Marks the definition so that GetSensor skips it entirely and never reads it.
         */
        public Builder eventOnly() {
            this.isEventOnly = true;
            return this;
        }
        
        public SensorDefine build() {
            return new SensorDefine(this);
        }

    }
    
    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public byte getEventType() {
        return eventType;
    }

    public byte getSensorType() {
        return sensorType;
    }

    /**
     * An explicit unit, even an empty string, wins. Only a null unit falls back to a choice by
     * sensor type, so type 0x01 gives "C", which GetSensor prints in both Celsius and Fahrenheit.
     */
    public String getUnit() {
        if(this.unit != null) {
            return this.unit;
        }
        
        switch(sensorType) {
        case 0x01:
            return "C";
        case 0x02:
            return "V";
        case 0x04:
            return "RPM";
        default:
            // Any other sensor type gets an empty unit, which prints as a bare number.
            return "";
        }
    }
    
    public boolean isEventOnly() {
        return isEventOnly;
    }
}
