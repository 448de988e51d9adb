package com.velvera.ipmi.blade;

import java.util.ArrayList;

/**
 * The sensors of a blade's motherboard as the CMM reports them (device type 06h, one
 * structure of BladeSystemEntity.MOTHER_BOARD_SENSORS_DATA_SIZE bytes a blade). Each board model
 * lays the structure out its own way; MBSensorEntityFactory picks the entity of a model.
 * The check methods of the entities answer 0 (normal), 1 (failure) or 2 (no valid reading).
 */
public abstract class AbstractMBSensorEntity {

    protected byte pollCount;
    /** 1 when the CMM could read the blade's sensors */
    protected byte flag;
    protected byte[] raw;

    /** @return false when the structure has not the size of a sensor structure */
    public abstract boolean fromRaw(byte[] raw);

    /** the sensor table of `blade <i> sensor` */
    public abstract String toFormatedString();

    /** the sensors beyond their limits, one entry a sensor, as `failure` lists them */
    public abstract ArrayList generateFailureReport(BladeEntity bladeEntity, int index);

    public abstract ArrayList<TemperatureData> getTemperatures();

    /** the power consumption reading; boards whose structure holds none have no valid reading */
    public int checkPower() {
        return 2;
    }

    public byte getFlag() {
        return flag;
    }
}
