/*
 * Measurement units, each with a long name, a short symbol and an integer code. Lookups by code or
 * by symbol fall back to Unknown instead of returning null.
 */
package com.velvera.ssm.common.enums;

/**
 * Unit definition from SNMP Sensor
 *
 */
public enum UnitEnum
{
    Unknown("Unknown", "Unknown", -1),
    C("Centigrade", "C", 0),
    F("Fahrenheit", "F", 1),
    V("Volt", "V", 2),
    mV("Millivolt", "mV", 3),
    A("Ampere", "A", 4),
    mA("Milliampere", "mA", 5),
    RPM("Revolutions per minute", "RPM", 6),
    W("Watt", "W", 7),
    mW("Milliwatt", "mW", 8),
    /**
     * The short name is "N/A", so parseString("N/A") finds NA but "NA" gives Unknown.
     */
    NA("Not applicable", "N/A", 9),
    ThermalText("ThermalText", "ThermalText", 10);

    private final String mLongname;
    private final String mShortname;
    private final int mValue;

    private UnitEnum(String aLongName, String shortname, int value)
    {
        mLongname = aLongName;
        mShortname = shortname;
        mValue = value;
    }

    public int getValue()
    {
        return mValue;
    }

    public String getLongName()
    {
        return mLongname;
    }

    public String getShortName()
    {
        return mShortname;
    }

    /**
     * An unmatched code such as 11 returns Unknown, so the result is never null. Callers cannot
     * tell an unknown code from a real -1.
     */
    public static UnitEnum valueOf(int value)
    {
        UnitEnum[] values = UnitEnum.values();
        UnitEnum result = UnitEnum.Unknown;
        for (UnitEnum e : values)
        {
            if (e.getValue() == value)
            {
                result = e;
                break;
            }
        }

        return result;
    }

    /**
     * Exact, case-sensitive match on the short symbol: "mV" finds mV, but "MV" or null gives
     * Unknown.
     */
    public static UnitEnum parseString(String value)
    {
        UnitEnum[] values = UnitEnum.values();
        UnitEnum result = UnitEnum.Unknown;
        for (UnitEnum e : values)
        {
            if (e.getShortName().equals(value))
            {
                result = e;
                break;
            }
        }

        return result;
    }
}
