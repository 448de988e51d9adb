package com.velvera.ipmi.blade;

/** The sensors of a B8DTG blade: the structure and sensors of the B7DBE. */
public class MB_B8DTG_SensorEntity extends MB_B7DBE_SensorEntity {
}
