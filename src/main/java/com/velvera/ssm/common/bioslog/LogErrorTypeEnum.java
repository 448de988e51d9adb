/*
 * Lists BIOS event log error types, each pairing a name identical to its constant with a numeric
 * code. It maps a code or a name back to a constant and falls back to NULL when nothing matches.
 */
package com.velvera.ssm.common.bioslog;

/**
 * Items for Log Error Type Enum
 */
public enum LogErrorTypeEnum {
    SINGLE_BIT_ECC("SINGLE_BIT_ECC" , 1),
    MULTI_BIT_ECC("MULTI_BIT_ECC", 2),
    PARITY_MEMORY_ERROR("PARITY_MEMORY_ERROR", 3),
    BUS_TIMEOUT("BUS_TIMEOUT", 4),
    IO_CHANNEL_CHECK("IO_CHANNEL_CHECK", 5),
    SOFTWARE_NMI("SOFTWARE_NMI", 6),
    POST_MEMORY_RESIZE("POST_MEMORY_RESIZE", 7),
    POST_ERROR("POST_ERROR", 8),
    PCI_PARITY_ERROR("PCI_PARITY_ERROR", 9),
    PCI_SYSTEM_ERROR("PCI_SYSTEM_ERROR", 10),
    CPU_FAILURE("CPU_FAILURE", 11),
    EISA_FAILSAFE_TIMER_TIMEOUT("EISA_FAILSAFE_TIMER_TIMEOUT", 12),
    CORRECTABLE_MEM_LOG_DISABLED("CORRECTABLE_MEM_LOG_DISABLED", 13),
    LOGGING_DISABLED("LOGGING_DISABLED", 14),
    RESERVE("RESERVE", 15),
    SYSTEM_LIMIT_EXCEEDED("SYSTEM_LIMIT_EXCEEDED", 16),
    AYNCHRONOUS_HW_TIMER_EXPIRED("AYNCHRONOUS_HW_TIMER_EXPIRED", 17),
    SYSTEM_CONFIGURATION_INFO("SYSTEM_CONFIGURATION_INFO", 18),
    HARDDISK_INFORMATION("HARDDISK_INFORMATION", 19),
    SYSTEM_RECONFIGURED("SYSTEM_RECONFIGURED", 20),
    UNCORRECTABLE_CPU_ERROR("UNCORRECTABLE_CPU_ERROR", 21),
    LOG_AREA_CLEARED("LOG_AREA_CLEARED", 22),
    SYSTEM_BOOT("SYSTEM_BOOT", 23),
    UNUSED("UNUSED", 24),
    OEM_SPECIFIC_ASSIGNMENT("OEM_SPECIFIC_ASSIGNMENT", 25),
    /**
     * Codes are unique across the constants, so each code or name lookup finds at most one
     * constant.
     */
    SSM_LOG_CLEARED("SSM_LOG_CLEARED", 254),
    NULL("NULL", 26);



    private final String mFullname;

    private final int mValue;

    LogErrorTypeEnum(String aFullname, int aValue)
    {
        mFullname = aFullname;
        mValue = aValue;
    }

    /**
     * Returns enum item values.
     */
    public int getValue()
    {
        return mValue;
    }

    /**
     * Returns enum item full string names.
     */
    public String getFullName()
    {
        return mFullname;
    }

    /**
     * Returns an enum from value
     */
    public static LogErrorTypeEnum valueOf(int aValue)
    {
        // Overloads the implicit valueOf(String) and scans in declaration order. A code that no
        // constant has returns NULL, so valueOf(254) gives SSM_LOG_CLEARED and valueOf(99) gives
        // NULL.
        LogErrorTypeEnum[] values = values();
        LogErrorTypeEnum result = NULL;

        for (LogErrorTypeEnum e : values)
        {
            if (e.getValue() == aValue)
            {
                result = e;
                break;
            }
        }

        return result;
    }

    /**
     * Returns an enum from name
     */
    public static LogErrorTypeEnum parseString(String aValue)
    {
        // Matching is exact and case-sensitive on the full name. A null or unknown name yields
        // NULL instead of the exception Enum.valueOf(String) would throw; for example,
        // parseString("single_bit_ecc") returns NULL.
        if (null == aValue)
        {
            return NULL;
        }

        LogErrorTypeEnum[] values = values();
        LogErrorTypeEnum result = NULL;

        for (LogErrorTypeEnum e : values)
        {
            if (e.getFullName().equals(aValue) )
            {
                result = e;
                break;
            }
        }

        return result;
    }
}
