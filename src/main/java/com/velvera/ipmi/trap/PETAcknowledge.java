package com.velvera.ipmi.trap;

/**
 * Fixed widths: 2-byte sequence number, 4-byte timestamp, 3-byte event data.
 */
public class PETAcknowledge {
    public byte[] sequenceNumber = new byte[2]; // it is used to identify
                                                // specific PET
    public byte[] timestamp = new byte[4];
    public byte eventSourceType;
    public byte sensorDevice;
    public byte sensorNumber;
    public byte[] eventData = new byte[3];
}
