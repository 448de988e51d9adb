/*
 * A mutable, serializable value object for one sensor reading with its limits, state, type, index,
 * source and bus slave. The constructors that take values copy hiLimit and lowLimit into the
 * factory limits and never set slave, which stays 0x00. After construction each setter changes
 * only its own field, so changing a limit leaves the factory copy untouched.
 */
package com.velvera.ssm.ipmi;

import java.io.Serializable;

/**
 * This class is to present sensor status.
 */
public class SensorBean implements Serializable {
    /**
     * A fixed stream version; changing it makes previously serialized beans fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The sensor name.
     */
    private String name;

    /**
     * The sensor reading.
     */
    private double reading;

    /**
     * The sensor unit.
     */
    private String unit;

    /**
     * The sensor high limit.
     */
    private double hiLimit;

    /**
     * The sensor low limit
     */
    private double lowLimit;

    /**
     * The sensor high limit for factory setting
     */
    private double factoryHiLimit;

    /**
     * The sensor low limit for factory setting
     */
    private double factoryLowLimit;

    /**
     * The sensor state.
     */
    private int state;

    /**
     * The sensor monitored state.
     */
    private boolean isMonitored;

    /**
     * Sensor type
     */
    private int sensorType;

    /**
     * Sensor unique index to identify the sensor.
     */
    private int index;

    /**
     * Sensor source
     */
    private int source = 0;

    /**
     * Set only through setSlave; every constructor leaves it at 0x00.
     */
    private byte slave = 0x00;

    /**
     * Leaves the numbers at zero, name and unit null, isMonitored false and source 0. Callers fill
     * in the rest with setters.
     */
    public SensorBean() {

    }

    /**
     * Same as the ten-argument form, with source fixed at 0.
     */
    public SensorBean(String name, double reading, String unit, double hiLimit,
            double lowLimit, int state, boolean isMonitored, int sensorType,
            int index) {
        this.name = name;
        this.reading = reading;
        this.unit = unit;
        this.hiLimit = hiLimit;
        this.lowLimit = lowLimit;
        this.state = state;
        this.isMonitored = isMonitored;
        this.sensorType = sensorType;
        this.index = index;
        this.source = 0;
        this.factoryHiLimit = hiLimit;
        this.factoryLowLimit = lowLimit;

    }

    public SensorBean(String name, double reading, String unit, double hiLimit,
            double lowLimit, int state, boolean isMonitored, int sensorType,
            int index, int source) {
        this.name = name;
        this.reading = reading;
        this.unit = unit;
        this.hiLimit = hiLimit;
        this.lowLimit = lowLimit;
        this.state = state;
        this.isMonitored = isMonitored;
        this.sensorType = sensorType;
        this.index = index;
        this.source = source;
        // The factory limits start equal to the given limits.
        this.factoryHiLimit = hiLimit;
        this.factoryLowLimit = lowLimit;

    }

    public int getSource() {
        return this.source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getReading() {
        return this.reading;
    }

    public void setReading(double reading) {
        this.reading = reading;
    }

    public String getUnit() {
        return this.unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public double getFactoryHiLimit() {
        return factoryHiLimit;
    }

    public void setFactoryHiLimit(double highLimit) {
        this.factoryHiLimit = highLimit;
    }

    public double getFactoryLowLimit() {
        return factoryLowLimit;
    }

    public void setFactoryLowLimit(double lowLimit) {
        this.factoryLowLimit = lowLimit;
    }

    public double getHiLimit() {
        return this.hiLimit;
    }

    /**
     * Only the current high limit changes, and factoryHiLimit keeps its value. setLowLimit behaves
     * the same way for the low limits.
     */
    public void setHiLimit(double highLimit) {
        this.hiLimit = highLimit;
    }

    public double getLowLimit() {
        return this.lowLimit;
    }

    public void setLowLimit(double lowLimit) {
        this.lowLimit = lowLimit;
    }

    public int getState() {
        return this.state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean isMonitored() {
        return this.isMonitored;
    }

    public void setMonitored(boolean isMonitored) {
        this.isMonitored = isMonitored;
    }

    /**
     * Static accessor for the constant; it has no per-instance value.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public int getSensorType() {
        return sensorType;
    }

    public void setSensorType(int sensorType) {
        this.sensorType = sensorType;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setSlave(byte slave) {
        this.slave = slave;
    }

    public byte getSlave() {
        return slave;
    }

}
