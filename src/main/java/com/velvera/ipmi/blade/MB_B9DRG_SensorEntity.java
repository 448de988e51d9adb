package com.velvera.ipmi.blade;

/** The sensors of a B9DRG blade: the structure and sensors of the B7DBE. */
public class MB_B9DRG_SensorEntity extends MB_B7DBE_SensorEntity {
}
