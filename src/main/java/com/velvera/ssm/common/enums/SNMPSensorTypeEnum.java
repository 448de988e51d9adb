/*
 * Sensor categories with a short name and an integer code. Lookups by code and by name return null
 * when nothing matches, unlike the implicit valueOf(String), which throws.
 */
package com.velvera.ssm.common.enums;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sensor Type from SNMP
 *
 */
public enum SNMPSensorTypeEnum
{
    FAN("FAN", 0),
    VOLTAGE("VOLTAGE", 1),
    TEMP("TEMP", 2),
    SWITCH("SWITCH", 3),
    DRIVE("DRIVE", 4),
    MEMORY("MEMORY", 5),
    DIVISOR("DIVISOR", 6),
    CURRENT("CURRENT", 7),
    POWER("POWER", 8);

    private static Logger logger = LoggerFactory.getLogger(SNMPSensorTypeEnum.class);
    private final String mShortname;
    private final int mValue;

    private SNMPSensorTypeEnum(String shortname, int value)
    {
        mShortname = shortname;
        mValue = value;
    }

    public int getValue()
    {
        return mValue;
    }

    public String getName()
    {
        return mShortname;
    }

    /**
     * An unmatched code such as 9 is logged at debug level and returns null, so callers must check
     * for null.
     */
    public static SNMPSensorTypeEnum valueOf(int value)
    {
        SNMPSensorTypeEnum[] values = SNMPSensorTypeEnum.values();
        SNMPSensorTypeEnum result = null;
        for (SNMPSensorTypeEnum e : values)
        {
            if (e.getValue() == value)
            {
                result = e;
                break;
            }
        }

        if (result == null)
            logger.debug("SensorTypeEnum convertion fail:{}", value);

        return result;
    }

    /**
     * Exact, case-sensitive match on the short name: "FAN" finds FAN, but "fan" gives null. A null
     * argument also gives null, because equals is called on each constant's name.
     */
    public static SNMPSensorTypeEnum parseString(String value)
    {
        SNMPSensorTypeEnum[] values = SNMPSensorTypeEnum.values();
        SNMPSensorTypeEnum result = null;
        for (SNMPSensorTypeEnum e : values)
        {
            if (e.getName().equals(value))
            {
                result = e;
                break;
            }
        }

        return result;
    }
}
