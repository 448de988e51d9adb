package com.velvera.ipmi.blade;

/** The sensors of a BHQG6 blade: the structure and sensors of the B7DBE. */
public class MB_BHQG6_SensorEntity extends MB_B7DBE_SensorEntity {
}
