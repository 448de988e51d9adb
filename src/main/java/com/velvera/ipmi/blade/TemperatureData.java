package com.velvera.ipmi.blade;

/**
 * One temperature of a blade's sensors, a row of the listtemp table: the status ("OK", "Fail" or
 * "N/A"), the sensor's name, its reading and its high limit, as text.
 */
public class TemperatureData {

    private String status;
    private String sensor;
    private String reading;
    private String hiLimit;

    public TemperatureData(String status, String sensor, String reading, String hiLimit) {
        this.status = status;
        this.sensor = sensor;
        this.reading = reading;
        this.hiLimit = hiLimit;
    }

    public String getStatus() {
        return status;
    }

    public String getSensor() {
        return sensor;
    }

    public String getReading() {
        return reading;
    }

    public String getHiLimit() {
        return hiLimit;
    }
}
