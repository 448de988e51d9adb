package com.velvera.ipmi.blade;

/** The sensors of a BHDME blade: the structure and sensors of the B7DBE. */
public class MB_BHDME_SensorEntity extends MB_B7DBE_SensorEntity {
}
