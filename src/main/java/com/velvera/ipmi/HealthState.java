/*
 * Integer health and power-state codes, with a mapping to display text.
 */
package com.velvera.ipmi;

public class HealthState 
{
    public static final int OK = 0x00;          
    public static final int FAIL = 0x01;        
    public static final int UNKNOWN = 0x02;     
    public static final int NA = 0x03;          
    public static final int FAIL_NA = 0x04;     
    public static final int POWER_STATE_ON = 0x05;      
    public static final int POWER_STATE_OFF = 0x06;     
    public static final int POWER_STATE_UNKNOWN = 0x07; 

    /**
     * Compares the argument against each constant in turn. Any value outside 0x00 to 0x07 returns
     * "Undefined", and POWER_STATE_UNKNOWN maps to "Unknown".
     */
    public static final String getStateString(int state)
    {
    	String stateStr = "Undefined";
		if (state == OK)
			stateStr = "OK";
		else if (state == FAIL)
			stateStr = "Fail";
		else if (state == UNKNOWN)
			stateStr = "Unkown";
		else if (state == NA)
			stateStr = "N/A";
		else if (state == FAIL_NA)
			stateStr = "Fail(N/A)";
		else if (state == POWER_STATE_ON)
			stateStr = "ON";
		else if (state == POWER_STATE_OFF)
			stateStr = "OFF";
		else if (state == POWER_STATE_UNKNOWN)
			stateStr = "Unknown";
		return stateStr;
    }
}
