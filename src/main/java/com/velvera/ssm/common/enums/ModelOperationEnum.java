/*
 * Operation kinds, each carrying a name and an integer code; valueOf(int) maps a code back to its
 * constant.
 */
package com.velvera.ssm.common.enums;

/**
 *
 * Model operation type
 *
 */
public enum ModelOperationEnum
{
    ADD("ADD", 0),
    UPDATE("UPDATE", 1),
    DELETE("DELETE", 2);

    private String mName = null;
    private int mCode;

    private ModelOperationEnum(String aName, int aCode)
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
     * Searches by stored code. An unknown code such as 5 throws RuntimeException, so the ADD
     * starting value is never returned for a miss.
     */
    public static ModelOperationEnum valueOf(int value)
    {
        ModelOperationEnum[] values = ModelOperationEnum.values();
        ModelOperationEnum result = ADD;
        boolean found = false;
        for (ModelOperationEnum e : values)
        {
            if (e.getValue() == value)
            {
                result = e;
                found = true;
                break;
            }
        }

        if (!found)
        {
            throw new RuntimeException("Operation type is out of range, code = " + value);
        }

        return result;
    }
}
