package com.velvera.ipmi.blade;

/** The sensors of a B7DCL blade: the structure and sensors of the B7DBE. */
public class MB_B7DCL_SensorEntity extends MB_B7DBE_SensorEntity {
}
