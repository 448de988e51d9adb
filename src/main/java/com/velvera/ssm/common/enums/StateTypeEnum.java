/*
 * Two state types, SOFT and HARD, each with a name and an integer code, plus a lookup from an
 * integer.
 */
package com.velvera.ssm.common.enums;

/**
 *
 * Consecutive status
 *
 */
public enum StateTypeEnum
{
    SOFT("SOFT", 0),
    HARD("HARD", 1);

    private String mName = null;
    private int mCode;

    private StateTypeEnum (String aName, int aCode)
    {
        mName = aName;
        mCode = aCode;
    }

    public int getValue()
    {
        return mCode;
    }

    public String getName()
    {
        return mName;
    }

    /**
     * Matches on ordinal(), not on the stored code. The two agree only because SOFT 0 and HARD 1
     * follow declaration order, so renumbering or reordering constants changes results. A value
     * such as 2 throws RuntimeException.
     */
    public static StateTypeEnum valueOf(int value)
    {
        StateTypeEnum[] values = StateTypeEnum.values();
        StateTypeEnum result = SOFT;
        boolean found = false;
        
        for (StateTypeEnum e : values)
        {
            if (e.ordinal() == value)
            {
                result = e;
                found = true;
                break;
            }
        }

        if (!found)
        {
            throw new RuntimeException("Status type is out of range, code = " + value);
        }

        return result;
    }
}
