package com.velvera.ipmi.blade;

/** The sensors of a BHDGT blade: the structure and sensors of the B7DBE. */
public class MB_BHDGT_SensorEntity extends MB_B7DBE_SensorEntity {
}
