/*
 * System event types, each with a name and an integer code. Codes are laid out as a component
 * prefix, a two-digit group and a four-digit event number, so 1030002 is component 1, group 03,
 * event 0002. Each group has a base code ending in 0000, the error groups use 99, and ALL sits at
 * -1 outside every group. valueOf(int) scans the constants linearly and returns null for an
 * unknown code.
 */
package com.velvera.ssm.common.enums;

/**
 *
 * System Event Type List
 *
 */
public enum SystemEventEnum
{
    /**
     * All System Event
     */
    ALL ("ALL", -1),
    
    /**
     * SSM Server Status
     */
    SSM_SERVER_STATUS ("SSM_SERVER_STATUS", 1010000),
    SSM_SERVER_STATUS_START ("SSM_SERVER_STATUS_START", 1010001),
    SSM_SERVER_STATUS_STOP ("SSM_SERVER_STATUS_STOP", 1010002),
    
    /**
     * SSM Server Notification
     */
    SSM_SERVER_NOTIFICATION ("SSM_SERVER_NOTIFICATION", 1020000),
    SSM_SERVER_NOTIFICATION_SENT ("SSM_SERVER_NOTIFICATION_SENT", 1020001),
    
    /**
     * SSM Server DB Connection
     */
    SSM_SERVER_DB ("SSM_SERVER_DB", 1030000),
    SSM_SERVER_DB_CONNECTION_CREATED ("SSM_SERVER_DB_CONNECTION_CREATED", 1030001),
    SSM_SERVER_DB_CONNECTION_FAILED ("SSM_SERVER_DB_CONNECTION_FAILED", 1030002),
    SSM_SERVER_DB_CONNECTION_RESTORED ("SSM_SERVER_DB_CONNECTION_RESTORED", 1030003),
    /**
     * Maintenance events use 0011 and 0012 in the DB group, separate from the connection events
     * 0001 to 0003.
     */
    SSM_SERVER_DB_MAINTENANCE_START ("SSM_SERVER_DB_MAINTENANCE_START", 1030011),
    SSM_SERVER_DB_MAINTENANCE_STOP ("SSM_SERVER_DB_MAINTENANCE_STOP", 1030012),
    
    /**
     * SSM Server Policy Monitor
     */
    SSM_SERVER_POLICY ("SSM_SERVER_POLICY", 1040000),
    SSM_SERVER_POLICY_PROBLEM ("SSM_SERVER_POLICY_PROBLEM", 1040001),
    SSM_SERVER_POLICY_RECOVERY ("SSM_SERVER_POLICY_RECOVERY", 1040002),
    
    /**
     * SSM Server Error
     */
    SSM_SERVER_ERROR("SSM_SERVER_ERROR", 1990000),
    
    /**
     * SSM Web Status
     */
    SSM_WEB_STATUS ("SSM_WEB_STATUS", 3010000),
    /**
     * getName() returns "SSM_WEB_START" here, not the constant's own name. For this constant and
     * the next, name() and getName() therefore differ, and a lookup by getName() must use the
     * shorter strings.
     */
    SSM_WEB_STATUS_START ("SSM_WEB_START", 3010001),
    SSM_WEB_STATUS_STOP ("SSM_WEB_STOP", 3010002),
    
    /**
     * SSM Web Error
     */
    SSM_WEB_ERROR ("SSM_WEB_ERROR", 3990000),
    
    /**
     * SSM CLI Status
     */
    SSM_CLI_STATUS ("SSM_CLI_STATUS", 4010000),
    SSM_CLI_STATUS_START ("SSM_CLI_STATUS_START", 4010001),
    SSM_CLI_STATUS_STOP ("SSM_CLI_STATUS_STOP", 4010002),
    
    /**
     * SSM CLI Error
     */
    SSM_CLI_ERROR ("SSM_CLI_ERROR", 4990000),
    
    /**
     * SSM Tool
     */
    SSM_TOOL ("SSM_TOOL", 5010000),
    SSM_TOOL_DB_MAINTENANCE_START ("SSM_TOOL_DB_MAINTENANCE_START", 5010001),
    SSM_TOOL_DB_MAINTENANCE_STOP ("SSM_TOOL_DB_MAINTENANCE_STOP", 5010002),
    
    /**
     * SSM Tool Error
     */
    SSM_TOOL_ERROR ("SSM_TOOL_ERROR", 5990000),
    
    /**
     * SSM Agent Status
     */
    SSM_AGENT_STATUS ("SSM_AGENT_STATUS", 7010000),
    SSM_AGENT_STATUS_START ("SSM_AGENT_STATUS_START", 7010001),
    SSM_AGENT_STATUS_STOP ("SSM_AGENT_STATUS_STOP", 7010002),
    
    /**
     * SSM Agent Error
     */
    SSM_AGENT_ERROR ("SSM_AGENT_ERROR", 7990000),
    
    /**
     * SNMP Event
     */
    SNMP_EVENT ("SNMP_EVENT", 11010000),
    SNMP_EVENT_TRAP ("SNMP_EVENT_TRAP", 11010001),
    /**
     * Uses group 99 like the other error codes, although it is declared under the SNMP Event
     * heading.
     */
    SNMP_EVENT_ERROR ("SNMP_EVENT_ERROR", 11990000),
    
    /**
     * IPMI Event
     */
    IPMI_EVENT ("IPMI_EVENT", 12010000),
    IPMI_EVENT_TRAP ("IPMI_EVENT_TRAP", 12010001),
    IPMI_EVENT_ERROR ("IPMI_EVENT_ERROR", 12990000);
    
    private String mName = null;
    private int mCode;

    private SystemEventEnum (String aName, int aCode)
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
     * A linear scan over all constants. -1 finds ALL, and any code not listed returns null.
     */
    public static SystemEventEnum valueOf (int value)
    {
        SystemEventEnum[] values = SystemEventEnum.values();
        SystemEventEnum result = null;
        for (SystemEventEnum e : values)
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
