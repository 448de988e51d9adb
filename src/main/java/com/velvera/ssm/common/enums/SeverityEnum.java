/*
 * Severity levels whose codes rise from DEBUG 0 to FATAL 4, with ALL at -1 below them.
 */
package com.velvera.ssm.common.enums;

/**
 *
 * Severity
 *
 */
public enum SeverityEnum
{
    ALL ("ALL", -1),
    DEBUG ("DEBUG", 0),
    INFO ("INFO", 1),
    WARNING ("WARNING", 2),
    ERROR ("ERROR", 3),
    FATAL ("FATAL", 4);

    private String mName = null;
    private int mCode;

    private SeverityEnum (String aName, int aCode)
    {
        mName = aName;
        mCode = aCode;
    }

    public int getValue ()
    {
        return mCode;
    }

    public String getName ()
    {
        return mName;
    }

    /**
     * Codes outside -1..4 return null instead of throwing, unlike ModelOperationEnum.valueOf.
     */
    public static SeverityEnum valueOf (int value)
    {
        SeverityEnum[] values = SeverityEnum.values();
        SeverityEnum result = null;
        for (SeverityEnum e : values)
        {
            if (e.getValue() == value)
            {
                result = e;
                break;
            }
        }

        return result;
    }
}
