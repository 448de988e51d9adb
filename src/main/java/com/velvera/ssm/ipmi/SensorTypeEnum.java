/*
 * Maps sensor types to a display name and an integer code. Lookups go in both directions and
 * return null when nothing matches.
 */
package com.velvera.ssm.ipmi;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum SensorTypeEnum {
    TEMPERATURE("Temperature",0x01),
    VOLTAGE("Voltage",0x02),
    FAN("FAN",0x04),
    CHASSIS("ChassisIntrusion",0x05),
    POWER("PowerSupply",0x08),
    MODULE("Module",0x15),
    CURRENT("Current",0x5c),
    WATT("Watt",0x06),
    THERMALTEXT("ThermalText", -64);
    
    private final String mShortname;
    private final int mValue;
    private static Logger logger = LoggerFactory
	    .getLogger(SensorTypeEnum.class);
    
    private SensorTypeEnum(String shortname,int value)
    {
        this.mShortname = shortname;
        this.mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    public String getName() {
        return mShortname;
    }

    /**
     * Overloads the generated valueOf(String). It scans values() for the first equal code, and if
     * none matches it logs an error and returns null. For example, 0x5c gives CURRENT and 0x03
     * gives null.
     */
    public static SensorTypeEnum valueOf(int value)
    {
        for (SensorTypeEnum e : SensorTypeEnum.values()) {
            if (e.getValue() == value)
                return e;
        }

        logger.error("SensorTypeEnum convertion:{}",value);
        return null;
    }
    
    /**
     * Compares against the display name exactly and case-sensitively, not against the constant
     * name. So "PowerSupply" gives POWER but "POWER" gives null, and null input also gives null.
     */
    public static SensorTypeEnum parseString(String value) {
        SensorTypeEnum result = null;
        for (SensorTypeEnum e : SensorTypeEnum.values()) {
            if (e.getName().equals(value)) {
                result = e;
                break;
            }
        }
        return result;
    }
 }
