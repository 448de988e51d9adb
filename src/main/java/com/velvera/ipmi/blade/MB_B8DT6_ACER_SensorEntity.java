package com.velvera.ipmi.blade;

/** The sensors of a B8DT6 (Acer) blade: the structure and sensors of the B7DBE. */
public class MB_B8DT6_ACER_SensorEntity extends MB_B7DBE_SensorEntity {
}
