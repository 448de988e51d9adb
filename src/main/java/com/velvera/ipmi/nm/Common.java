/*
 * Holds fixed lookup tables for the nm package and turns a failed IPMI response into an exception
 * object. Two insertion-ordered maps are filled once by static initializers when the class loads:
 * product codes to names, and sensor numbers to SensorDefine records made with
 * SensorDefine.Builder. The Domain enum pairs each domain with an integer, and its getDesc
 * describes a raw integer without needing an enum constant. cCodeToException reads the completion
 * code from an IPMIMessage, looks up its text first in a table the caller passes in and then
 * through GlobalDefine, and returns an IPMIException for the caller to throw.
 */
package com.velvera.ipmi.nm;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.GlobalDefine;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIMessage;
import com.velvera.ipmi.nm.sensor.SensorDefine;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Every member is static and there is no instance state, so all callers share the same tables for
 * as long as the class stays loaded.
 */
public class Common {
	/**
	 * Three-byte manufacturer ID in the least-significant-byte-first layout IPMI uses for this
	 * field, so 87, 1, 0 reads as 87 + 1*256 + 0*65536 = 343. Keep the byte order if it is copied
	 * into a request or compared with a response.
	 */
	public final static byte[] INTEL_MANUFACTURERS_ID = { 87, 1, 0 }; 
	/**
	 * Maps a product code to its display name. The static block below fills it in ascending order
	 * from 0x0000 to 0x0010, 17 keys in all, and LinkedHashMap keeps that order when iterated. For
	 * any code outside those keys, get returns null, so callers need their own fallback text.
	 */
	public static final Map<Integer, String> PRODUCT_NAME = new LinkedHashMap<Integer, String>();

    static {
        // PRODUCT_INFO
        PRODUCT_NAME.put(0x0000, "Tylersburg");
        // Each put uses a distinct key. Reusing a key would replace the name but keep the key at
        // its first position in iteration order.
        PRODUCT_NAME.put(0x0001, "Bromolow");
        PRODUCT_NAME.put(0x0002, "Romley");
        PRODUCT_NAME.put(0x0003, "Denlow");
        PRODUCT_NAME.put(0x0004, "Brickland");
        PRODUCT_NAME.put(0x0005, "Grantley");
        PRODUCT_NAME.put(0x0006, "Grangeville");
        PRODUCT_NAME.put(0x0007, "Groveport Self Boot");
        PRODUCT_NAME.put(0x0008, "Groveport Leverage Boot");
        PRODUCT_NAME.put(0x0009, "Greenlow");
        PRODUCT_NAME.put(0x000A, "Purley");
        PRODUCT_NAME.put(0x000B, "Harrisonville");
        PRODUCT_NAME.put(0x000C, "Purley-EPO");
        PRODUCT_NAME.put(0x000D, "Monte Vista");
        PRODUCT_NAME.put(0x000E, "Bakerville");
        PRODUCT_NAME.put(0x000F, "Ridgeport");
        PRODUCT_NAME.put(0x0010, "Mehlow");
    }
	
	/**
	 * Each constant's value equals its ordinal here (ENTIRE 0 through HPIO 4), but getValue
	 * returns the stored field and not the ordinal. Reordering the constants therefore leaves the
	 * numbers sent or read unchanged.
	 */
	public static enum Domain {
        ENTIRE(0), CPU(1), MEMORY(2), HW_PROTECTION(3), HPIO(4);

        private int value;
        private Domain(int value) {
            this.value = value;
        }

        /**
         * Gives the integer a request or response carries for this domain. For example,
         * Domain.MEMORY.getValue() is 2, and getDesc(2) turns that back into text.
         */
        public int getValue() {
            return value;
        }
        /**
         * Takes a raw integer rather than a Domain, so a value decoded from a response can be
         * described even if no constant matches it. getDesc(1) gives "CPU subsystem". Values
         * outside 0 to 4, such as 5 or -1, do not throw and fall to the default text instead.
         */
        public static String getDesc(int val) {
        	switch (val) {
        	case 0x00:
        		return "Entire platform";
        	case 0x01:
        		return "CPU subsystem";
        	case 0x02:
        		return "Memory subsystem";
        	case 0x03:
        		return "HW Protection";
        	case 0x04:
        		return "High Power I/O subsystem";
        	default:
        		return "Undefined";        	} 
        }
    }
	
	/**
	 * Maps a sensor number to its definition. Each key is passed again as the Builder's first
	 * argument, so the key and the define's own number agree, and any change to one must be made
	 * to the other. Iteration follows insertion order, not numeric order: 0xEB to 0xEE come
	 * straight after 0x1F.
	 */
	public static final Map<Integer, SensorDefine> SENSOR_DEFINES = new LinkedHashMap<Integer, SensorDefine>();
	
	static {
		// SENSOR DEFINES
		SENSOR_DEFINES.put(0x08, new SensorDefine.Builder(0x08, "PCH Thermal Threshold")
				.eventType((byte) 0x01)
				.sensorType((byte) 0x01)
				.build());
		// Only sensorType is set here. Event type, unit and the event-only mark keep whatever
		// defaults the Builder holds.
		SENSOR_DEFINES.put(0x15, new SensorDefine.Builder(0x15, "Typical Power Consumption in Sx")
				.sensorType((byte) 0xDC)
				.build());
		// eventOnly() is called on this entry and on most entries near the end of the table. The
		// effect of the flag is decided inside SensorDefine, not here.
		SENSOR_DEFINES.put(0x1A, new SensorDefine.Builder(0x1A, "Intel NM Operational Capabilities")
				.eventType((byte) 0x74)
				.sensorType((byte) 0xDC)
				.eventOnly()
				.build());
		// The CPU groups number sockets 0 to 3 in one run (0x1C-0x1F) and sockets 4 to 7 in a
		// separate run (0xEB-0xEE). The same split repeats for the activation, T-Control, T-JMAX
		// and memory throttling groups. So a socket's number cannot be computed as base plus index
		// across all eight: 0x1C + 4 = 0x20 is CPU 0 Thermal Control Circuit Activation, not CPU 4
		// Thermal Status.
		SENSOR_DEFINES.put(0x1C, new SensorDefine.Builder(0x1C, "CPU 0 Thermal Status")
				.eventType((byte) 0x76)
				.sensorType((byte) 0x07)
				.build());
		SENSOR_DEFINES.put(0x1D, new SensorDefine.Builder(0x1D, "CPU 1 Thermal Status")
				.eventType((byte) 0x76)
				.sensorType((byte) 0x07)
				.build());
		SENSOR_DEFINES.put(0x1E, new SensorDefine.Builder(0x1E, "CPU 2 Thermal Status")
				.eventType((byte) 0x76)
				.sensorType((byte) 0x07)
				.build());
		SENSOR_DEFINES.put(0x1F, new SensorDefine.Builder(0x1F, "CPU 3 Thermal Status")
				.eventType((byte) 0x76)
				.sensorType((byte) 0x07)
				.build());
		// These are the socket 4 to 7 thermal status numbers. They share event and sensor types
		// with 0x1C-0x1F, so only the key tells the sockets apart.
		SENSOR_DEFINES.put(0xEB, new SensorDefine.Builder(0xEB, "CPU 4 Thermal Status")
				.eventType((byte) 0x76)
				.sensorType((byte) 0x07)
				.build());
		SENSOR_DEFINES.put(0xEC, new SensorDefine.Builder(0xEC, "CPU 5 Thermal Status")
				.eventType((byte) 0x76)
				.sensorType((byte) 0x07)
				.build());
		SENSOR_DEFINES.put(0xED, new SensorDefine.Builder(0xED, "CPU 6 Thermal Status")
				.eventType((byte) 0x76)
				.sensorType((byte) 0x07)
				.build());
		SENSOR_DEFINES.put(0xEE, new SensorDefine.Builder(0xEE, "CPU 7 Thermal Status")
				.eventType((byte) 0x76)
				.sensorType((byte) 0x07)
				.build());
		// Adds the "%" unit to the define, so code that formats readings can append it. Entries
		// without a unit() call keep the Builder's default unit.
		SENSOR_DEFINES.put(0x20, new SensorDefine.Builder(0x20, "CPU 0 Thermal Control Circuit Activation")
				.eventType((byte) 0x01)
				.sensorType((byte) 0x07)
				.unit("%")
				.build());
		SENSOR_DEFINES.put(0x21, new SensorDefine.Builder(0x21, "CPU 1 Thermal Control Circuit Activation")
				.eventType((byte) 0x01)
				.sensorType((byte) 0x07)
				.unit("%")
				.build());
		SENSOR_DEFINES.put(0x22, new SensorDefine.Builder(0x22, "CPU 2 Thermal Control Circuit Activation")
				.eventType((byte) 0x01)
				.sensorType((byte) 0x07)
				.unit("%")
				.build());
		SENSOR_DEFINES.put(0x23, new SensorDefine.Builder(0x23, "CPU 3 Thermal Control Circuit Activation")
				.eventType((byte) 0x01)
				.sensorType((byte) 0x07)
				.unit("%")
				.build());
		SENSOR_DEFINES.put(0xEF, new SensorDefine.Builder(0xEF, "CPU 4 Thermal Control Circuit Activation")
				.eventType((byte) 0x01)
				.sensorType((byte) 0x07)
				.unit("%")
				.build());
		SENSOR_DEFINES.put(0xF0, new SensorDefine.Builder(0xF0, "CPU 5 Thermal Control Circuit Activation")
				.eventType((byte) 0x01)
				.sensorType((byte) 0x07)
				.unit("%")
				.build());
		SENSOR_DEFINES.put(0xF1, new SensorDefine.Builder(0xF1, "CPU 6 Thermal Control Circuit Activation")
				.eventType((byte) 0x01)
				.sensorType((byte) 0x07)
				.unit("%")
				.build());
		SENSOR_DEFINES.put(0xF2, new SensorDefine.Builder(0xF2, "CPU 7 Thermal Control Circuit Activation")
				.eventType((byte) 0x01)
				.sensorType((byte) 0x07)
				.unit("%")
				.build());
		// T-Control entries set nothing beyond number and name, so event type, sensor type and
		// unit all come from the Builder defaults.
		SENSOR_DEFINES.put(0x24, new SensorDefine.Builder(0x24, "CPU 0 T-Control")
				.build());
		SENSOR_DEFINES.put(0x25, new SensorDefine.Builder(0x25, "CPU 1 T-Control")
				.build());
		SENSOR_DEFINES.put(0x26, new SensorDefine.Builder(0x26, "CPU 2 T-Control")
				.build());
		SENSOR_DEFINES.put(0x27, new SensorDefine.Builder(0x27, "CPU 3 T-Control")
				.build());
		SENSOR_DEFINES.put(0xF3, new SensorDefine.Builder(0xF3, "CPU 4 T-Control")
				.build());
		SENSOR_DEFINES.put(0xF4, new SensorDefine.Builder(0xF4, "CPU 5 T-Control")
				.build());
		SENSOR_DEFINES.put(0xF5, new SensorDefine.Builder(0xF5, "CPU 6 T-Control")
				.build());
		SENSOR_DEFINES.put(0xF6, new SensorDefine.Builder(0xF6, "CPU 7 T-Control")
				.build());
		// T-JMAX follows the same pattern as T-Control: sockets 0 to 3 at 0x30-0x33 and sockets 4
		// to 7 at 0xF7-0xFA, with no types or unit set.
		SENSOR_DEFINES.put(0x30, new SensorDefine.Builder(0x30, "CPU 0 T-JMAX")
				.build());
		SENSOR_DEFINES.put(0x31, new SensorDefine.Builder(0x31, "CPU 1 T-JMAX")
				.build());
		SENSOR_DEFINES.put(0x32, new SensorDefine.Builder(0x32, "CPU 2 T-JMAX")
				.build());
		SENSOR_DEFINES.put(0x33, new SensorDefine.Builder(0x33, "CPU 3 T-JMAX")
				.build());
		SENSOR_DEFINES.put(0xF7, new SensorDefine.Builder(0xF7, "CPU 4 T-JMAX")
				.build());
		SENSOR_DEFINES.put(0xF8, new SensorDefine.Builder(0xF8, "CPU 5 T-JMAX")
				.build());
		SENSOR_DEFINES.put(0xF9, new SensorDefine.Builder(0xF9, "CPU 6 T-JMAX")
				.build());
		SENSOR_DEFINES.put(0xFA, new SensorDefine.Builder(0xFA, "CPU 7 T-JMAX")
				.build());
		// Memory throttling uses sensor type 0x0C and unit "%". Sockets 4 to 7 sit at 0xFB-0xFE,
		// not after 0x37.
		SENSOR_DEFINES.put(0x34, new SensorDefine.Builder(0x34, "CPU 0 Memory Throttling")
				.eventType((byte) 0x01)
				.sensorType((byte) 0x0C)
				.unit("%")
				.build());
		SENSOR_DEFINES.put(0x35, new SensorDefine.Builder(0x35, "CPU 1 Memory Throttling")
				.eventType((byte) 0x01)
				.sensorType((byte) 0x0C)
				.unit("%")
				.build());
		SENSOR_DEFINES.put(0x36, new SensorDefine.Builder(0x36, "CPU 2 Memory Throttling")
				.eventType((byte) 0x01)
				.sensorType((byte) 0x0C)
				.unit("%")
				.build());
		SENSOR_DEFINES.put(0x37, new SensorDefine.Builder(0x37, "CPU 3 Memory Throttling")
				.eventType((byte) 0x01)
				.sensorType((byte) 0x0C)
				.unit("%")
				.build());
		SENSOR_DEFINES.put(0xFB, new SensorDefine.Builder(0xFB, "CPU 4 Memory Throttling")
				.eventType((byte) 0x01)
				.sensorType((byte) 0x0C)
				.unit("%")
				.build());
		SENSOR_DEFINES.put(0xFC, new SensorDefine.Builder(0xFC, "CPU 5 Memory Throttling")
				.eventType((byte) 0x01)
				.sensorType((byte) 0x0C)
				.unit("%")
				.build());
		SENSOR_DEFINES.put(0xFD, new SensorDefine.Builder(0xFD, "CPU 6 Memory Throttling")
				.eventType((byte) 0x01)
				.sensorType((byte) 0x0C)
				.unit("%")
				.build());
		SENSOR_DEFINES.put(0xFE, new SensorDefine.Builder(0xFE, "CPU 7 Memory Throttling")
				.eventType((byte) 0x01)
				.sensorType((byte) 0x0C)
				.unit("%")
				.build());
		// The airflow, chassis power and CUPS entries each set a unit. The two airflow temperature
		// entries (0xA3, 0xBD) set none.
		SENSOR_DEFINES.put(0xA2, new SensorDefine.Builder(0xA2, "Volumetric Airflow")
				.eventType((byte) 0x01)
				.sensorType((byte) 0x0B)
				.unit("CFM")
				.build());
		SENSOR_DEFINES.put(0xA3, new SensorDefine.Builder(0xA3, "Inlet Airflow Temperature")
				.eventType((byte) 0x01)
				.sensorType((byte) 0x01)
				.build());
		SENSOR_DEFINES.put(0xBD, new SensorDefine.Builder(0xBD, "Outlet Airflow Temperature")
				.eventType((byte) 0x01)
				.sensorType((byte) 0x01)
				.build());
		// Carries unit "W". Later power entries such as the HSC and PSU ones have no unit() call
		// and keep the Builder default.
		SENSOR_DEFINES.put(0xAD, new SensorDefine.Builder(0xAD, "Total Chassis power")
				.eventType((byte) 0x01)
				.sensorType((byte) 0x0B)
				.unit("W")
				.build());
		SENSOR_DEFINES.put(0xBE, new SensorDefine.Builder(0xBE, "Core CUPS")
				.eventType((byte) 0x01)
				.sensorType((byte) 0x0B)
				.unit("%")
				.build());
		SENSOR_DEFINES.put(0xBF, new SensorDefine.Builder(0xBF, "IO CUPS")
				.eventType((byte) 0x01)
				.sensorType((byte) 0x0B)
				.unit("%")
				.build());
		SENSOR_DEFINES.put(0xC0, new SensorDefine.Builder(0xC0, "Memory CUPS")
				.eventType((byte) 0x01)
				.sensorType((byte) 0x0B)
				.unit("%")
				.build());
		// Each HSC group has four status entries with event type 0x6F plus power and voltage
		// entries with 0x01. HSC 0 and 1 numbers are scattered (for example 0x28, 0x42, 0x5E,
		// 0x9F), while HSC 2 and 3 run contiguously from 0xDC to 0xE7.
		SENSOR_DEFINES.put(0x28, new SensorDefine.Builder(0x28, "HSC 0 Status Low")
				.eventType((byte) 0x6F)
				.sensorType((byte) 0x0B)
				.build());
		SENSOR_DEFINES.put(0x42, new SensorDefine.Builder(0x42, "HSC 0 Status Byte High")
				.eventType((byte) 0x6F)
				.sensorType((byte) 0x0B)
				.build());
		SENSOR_DEFINES.put(0x5E, new SensorDefine.Builder(0x5E, "HSC 0 Status MFR Specific")
				.eventType((byte) 0x6F)
				.sensorType((byte) 0x0B)
				.build());
		SENSOR_DEFINES.put(0x9F, new SensorDefine.Builder(0x9F, "HSC 0 Status Input")
				.eventType((byte) 0x6F)
				.sensorType((byte) 0x0B)
				.build());
		// Power and voltage entries in each HSC group differ only in sensor type (0x0B against
		// 0x02) and in number.
		SENSOR_DEFINES.put(0x29, new SensorDefine.Builder(0x29, "HSC 0 Input Power")
				.eventType((byte) 0x01)
				.sensorType((byte) 0x0B)
				.build());
		SENSOR_DEFINES.put(0x2A, new SensorDefine.Builder(0x2A, "HSC 0 Input Voltage")
				.eventType((byte) 0x01)
				.sensorType((byte) 0x02)
				.build());
		SENSOR_DEFINES.put(0x2C, new SensorDefine.Builder(0x2C, "HSC 1 Status Low")
				.eventType((byte) 0x6F)
				.sensorType((byte) 0x0B)
				.build());
		SENSOR_DEFINES.put(0x44, new SensorDefine.Builder(0x44, "HSC 1 Status Byte High")
				.eventType((byte) 0x6F)
				.sensorType((byte) 0x0B)
				.build());
		SENSOR_DEFINES.put(0x6F, new SensorDefine.Builder(0x6F, "HSC 1 Status MFR Specific")
				.eventType((byte) 0x6F)
				.sensorType((byte) 0x0B)
				.build());
		SENSOR_DEFINES.put(0xA1, new SensorDefine.Builder(0xA1, "HSC 1 Status Input")
				.eventType((byte) 0x6F)
				.sensorType((byte) 0x0B)
				.build());
		SENSOR_DEFINES.put(0x2D, new SensorDefine.Builder(0x2D, "HSC 1 Input Power")
				.eventType((byte) 0x01)
				.sensorType((byte) 0x0B)
				.build());
		SENSOR_DEFINES.put(0x2E, new SensorDefine.Builder(0x2E, "HSC 1 Input Voltage")
				.eventType((byte) 0x01)
				.sensorType((byte) 0x02)
				.build());
		SENSOR_DEFINES.put(0xDC, new SensorDefine.Builder(0xDC, "HSC 2 Status Low")
				.eventType((byte) 0x6F)
				.sensorType((byte) 0x0B)
				.build());
		SENSOR_DEFINES.put(0xDD, new SensorDefine.Builder(0xDD, "HSC 2 Status Byte High")
				.eventType((byte) 0x6F)
				.sensorType((byte) 0x0B)
				.build());
		SENSOR_DEFINES.put(0xDE, new SensorDefine.Builder(0xDE, "HSC 2 Status MFR Specific")
				.eventType((byte) 0x6F)
				.sensorType((byte) 0x0B)
				.build());
		SENSOR_DEFINES.put(0xDF, new SensorDefine.Builder(0xDF, "HSC 2 Status Input")
				.eventType((byte) 0x6F)
				.sensorType((byte) 0x0B)
				.build());
		SENSOR_DEFINES.put(0xE0, new SensorDefine.Builder(0xE0, "HSC 2 Input Power")
				.eventType((byte) 0x01)
				.sensorType((byte) 0x0B)
				.build());
		SENSOR_DEFINES.put(0xE1, new SensorDefine.Builder(0xE1, "HSC 2 Input Voltage")
				.eventType((byte) 0x01)
				.sensorType((byte) 0x02)
				.build());
		SENSOR_DEFINES.put(0xE2, new SensorDefine.Builder(0xE2, "HSC 3 Status Low")
				.eventType((byte) 0x6F)
				.sensorType((byte) 0x0B)
				.build());
		SENSOR_DEFINES.put(0xE3, new SensorDefine.Builder(0xE3, "HSC 3 Status Byte High")
				.eventType((byte) 0x6F)
				.sensorType((byte) 0x0B)
				.build());
		SENSOR_DEFINES.put(0xE4, new SensorDefine.Builder(0xE4, "HSC 3 Status MFR Specific")
				.eventType((byte) 0x6F)
				.sensorType((byte) 0x0B)
				.build());
		SENSOR_DEFINES.put(0xE5, new SensorDefine.Builder(0xE5, "HSC 3 Status Input")
				.eventType((byte) 0x6F)
				.sensorType((byte) 0x0B)
				.build());
		SENSOR_DEFINES.put(0xE6, new SensorDefine.Builder(0xE6, "HSC 3 Input Power")
				.eventType((byte) 0x01)
				.sensorType((byte) 0x0B)
				.build());
		SENSOR_DEFINES.put(0xE7, new SensorDefine.Builder(0xE7, "HSC 3 Input Voltage")
				.eventType((byte) 0x01)
				.sensorType((byte) 0x02)
				.build());
		
		// Each PSU block is eight contiguous numbers, so here base plus index does give the
		// sensor: AC input is 0x4E+n, temperature 0x56+n, status 0x66+n and DC output 0xA4+n. For
		// example, PSU 5 temperature is 0x56 + 5 = 0x5B.
		SENSOR_DEFINES.put(0x4E, new SensorDefine.Builder(0x4E, "PSU 0 AC Power Input")
				.eventType((byte) 0x01)
				.sensorType((byte) 0x0B)
				.build());
		SENSOR_DEFINES.put(0x4F, new SensorDefine.Builder(0x4F, "PSU 1 AC Power Input")
				.eventType((byte) 0x01)
				.sensorType((byte) 0x0B)
				.build());
		SENSOR_DEFINES.put(0x50, new SensorDefine.Builder(0x50, "PSU 2 AC Power Input")
				.eventType((byte) 0x01)
				.sensorType((byte) 0x0B)
				.build());
		SENSOR_DEFINES.put(0x51, new SensorDefine.Builder(0x51, "PSU 3 AC Power Input")
				.eventType((byte) 0x01)
				.sensorType((byte) 0x0B)
				.build());
		SENSOR_DEFINES.put(0x52, new SensorDefine.Builder(0x52, "PSU 4 AC Power Input")
				.eventType((byte) 0x01)
				.sensorType((byte) 0x0B)
				.build());
		SENSOR_DEFINES.put(0x53, new SensorDefine.Builder(0x53, "PSU 5 AC Power Input")
				.eventType((byte) 0x01)
				.sensorType((byte) 0x0B)
				.build());
		SENSOR_DEFINES.put(0x54, new SensorDefine.Builder(0x54, "PSU 6 AC Power Input")
				.eventType((byte) 0x01)
				.sensorType((byte) 0x0B)
				.build());
		SENSOR_DEFINES.put(0x55, new SensorDefine.Builder(0x55, "PSU 7 AC Power Input")
				.eventType((byte) 0x01)
				.sensorType((byte) 0x0B)
				.build());
		
		// The temperature block ends at 0x5D, just below HSC 0 Status MFR Specific at 0x5E, which
		// was inserted earlier in the table.
		SENSOR_DEFINES.put(0x56, new SensorDefine.Builder(0x56, "PSU 0 Temperature")
				.eventType((byte) 0x01)
				.sensorType((byte) 0x01)
				.build());
		SENSOR_DEFINES.put(0x57, new SensorDefine.Builder(0x57, "PSU 1 Temperature")
				.eventType((byte) 0x01)
				.sensorType((byte) 0x01)
				.build());
		SENSOR_DEFINES.put(0x58, new SensorDefine.Builder(0x58, "PSU 2 Temperature")
				.eventType((byte) 0x01)
				.sensorType((byte) 0x01)
				.build());
		SENSOR_DEFINES.put(0x59, new SensorDefine.Builder(0x59, "PSU 3 Temperature")
				.eventType((byte) 0x01)
				.sensorType((byte) 0x01)
				.build());
		SENSOR_DEFINES.put(0x5A, new SensorDefine.Builder(0x5A, "PSU 4 Temperature")
				.eventType((byte) 0x01)
				.sensorType((byte) 0x01)
				.build());
		SENSOR_DEFINES.put(0x5B, new SensorDefine.Builder(0x5B, "PSU 5 Temperature")
				.eventType((byte) 0x01)
				.sensorType((byte) 0x01)
				.build());
		SENSOR_DEFINES.put(0x5C, new SensorDefine.Builder(0x5C, "PSU 6 Temperature")
				.eventType((byte) 0x01)
				.sensorType((byte) 0x01)
				.build());
		SENSOR_DEFINES.put(0x5D, new SensorDefine.Builder(0x5D, "PSU 7 Temperature")
				.eventType((byte) 0x01)
				.sensorType((byte) 0x01)
				.build());
		
		// Status entries use event type 0x6F and sensor type 0x08, which sets them apart from the
		// other PSU blocks whose event type is 0x01.
		SENSOR_DEFINES.put(0x66, new SensorDefine.Builder(0x66, "PSU 0 Status")
				.eventType((byte) 0x6F)
				.sensorType((byte) 0x08)
				.build());
		SENSOR_DEFINES.put(0x67, new SensorDefine.Builder(0x67, "PSU 1 Status")
				.eventType((byte) 0x6F)
				.sensorType((byte) 0x08)
				.build());
		SENSOR_DEFINES.put(0x68, new SensorDefine.Builder(0x68, "PSU 2 Status")
				.eventType((byte) 0x6F)
				.sensorType((byte) 0x08)
				.build());
		SENSOR_DEFINES.put(0x69, new SensorDefine.Builder(0x69, "PSU 3 Status")
				.eventType((byte) 0x6F)
				.sensorType((byte) 0x08)
				.build());
		SENSOR_DEFINES.put(0x6A, new SensorDefine.Builder(0x6A, "PSU 4 Status")
				.eventType((byte) 0x6F)
				.sensorType((byte) 0x08)
				.build());
		SENSOR_DEFINES.put(0x6B, new SensorDefine.Builder(0x6B, "PSU 5 Status")
				.eventType((byte) 0x6F)
				.sensorType((byte) 0x08)
				.build());
		SENSOR_DEFINES.put(0x6C, new SensorDefine.Builder(0x6C, "PSU 6 Status")
				.eventType((byte) 0x6F)
				.sensorType((byte) 0x08)
				.build());
		SENSOR_DEFINES.put(0x6D, new SensorDefine.Builder(0x6D, "PSU 7 Status")
				.eventType((byte) 0x6F)
				.sensorType((byte) 0x08)
				.build());
		
		// The DC output block runs 0xA4 to 0xAB and sits between Inlet Airflow Temperature (0xA3)
		// and Total Chassis power (0xAD), which are listed earlier.
		SENSOR_DEFINES.put(0xA4, new SensorDefine.Builder(0xA4, "PSU 0 DC Power Output")
				.eventType((byte) 0x01)
				.sensorType((byte) 0x0B)
				.build());
		SENSOR_DEFINES.put(0xA5, new SensorDefine.Builder(0xA5, "PSU 1 DC Power Output")
				.eventType((byte) 0x01)
				.sensorType((byte) 0x0B)
				.build());
		SENSOR_DEFINES.put(0xA6, new SensorDefine.Builder(0xA6, "PSU 2 DC Power Output")
				.eventType((byte) 0x01)
				.sensorType((byte) 0x0B)
				.build());
		SENSOR_DEFINES.put(0xA7, new SensorDefine.Builder(0xA7, "PSU 3 DC Power Output")
				.eventType((byte) 0x01)
				.sensorType((byte) 0x0B)
				.build());
		SENSOR_DEFINES.put(0xA8, new SensorDefine.Builder(0xA8, "PSU 4 DC Power Output")
				.eventType((byte) 0x01)
				.sensorType((byte) 0x0B)
				.build());
		SENSOR_DEFINES.put(0xA9, new SensorDefine.Builder(0xA9, "PSU 5 DC Power Output")
				.eventType((byte) 0x01)
				.sensorType((byte) 0x0B)
				.build());
		SENSOR_DEFINES.put(0xAA, new SensorDefine.Builder(0xAA, "PSU 6 DC Power Output")
				.eventType((byte) 0x01)
				.sensorType((byte) 0x0B)
				.build());
		SENSOR_DEFINES.put(0xAB, new SensorDefine.Builder(0xAB, "PSU 7 DC Power Output")
				.eventType((byte) 0x01)
				.sensorType((byte) 0x0B)
				.build());
		
		// HPIO 0 to 7 input power runs 0xB3 to 0xBA, and the aggregate HPIO Power sits at 0xAE
		// outside that run. All nine entries carry unit "W".
		SENSOR_DEFINES.put(0xAE, new SensorDefine.Builder(0xAE, "HPIO Power")
				.eventType((byte) 0x01)
				.sensorType((byte) 0x07)
				.unit("W")
				.build());
		SENSOR_DEFINES.put(0xB3, new SensorDefine.Builder(0xB3, "HPIO 0 Input Power")
				.eventType((byte) 0x01)
				.sensorType((byte) 0x07)
				.unit("W")
				.build());
		SENSOR_DEFINES.put(0xB4, new SensorDefine.Builder(0xB4, "HPIO 1 Input Power")
				.eventType((byte) 0x01)
				.sensorType((byte) 0x07)
				.unit("W")
				.build());
		SENSOR_DEFINES.put(0xB5, new SensorDefine.Builder(0xB5, "HPIO 2 Input Power")
				.eventType((byte) 0x01)
				.sensorType((byte) 0x07)
				.unit("W")
				.build());
		SENSOR_DEFINES.put(0xB6, new SensorDefine.Builder(0xB6, "HPIO 3 Input Power")
				.eventType((byte) 0x01)
				.sensorType((byte) 0x07)
				.unit("W")
				.build());
		SENSOR_DEFINES.put(0xB7, new SensorDefine.Builder(0xB7, "HPIO 4 Input Power")
				.eventType((byte) 0x01)
				.sensorType((byte) 0x07)
				.unit("W")
				.build());
		SENSOR_DEFINES.put(0xB8, new SensorDefine.Builder(0xB8, "HPIO 5 Input Power")
				.eventType((byte) 0x01)
				.sensorType((byte) 0x07)
				.unit("W")
				.build());
		SENSOR_DEFINES.put(0xB9, new SensorDefine.Builder(0xB9, "HPIO 6 Input Power")
				.eventType((byte) 0x01)
				.sensorType((byte) 0x07)
				.unit("W")
				.build());
		SENSOR_DEFINES.put(0xBA, new SensorDefine.Builder(0xBA, "HPIO 7 Input Power")
				.eventType((byte) 0x01)
				.sensorType((byte) 0x07)
				.unit("W")
				.build());
		SENSOR_DEFINES.put(0xE8, new SensorDefine.Builder(0xE8, "IMON Input Power")
				.eventType((byte) 0x01)
				.sensorType((byte) 0x01)
				.build());
		
		// Unlike most entries from here to the end, this one has no eventOnly() call.
		SENSOR_DEFINES.put(0xB2, new SensorDefine.Builder(0xB2, "NM SmaRT&CLST")
				.eventType((byte) 0x03)
				.sensorType((byte) 0xDC)
				.build());
		// Sets a unit and eventOnly() but neither type, so both event type and sensor type keep
		// the Builder defaults.
		SENSOR_DEFINES.put(0xC5, new SensorDefine.Builder(0xC5, "Host Partition Reset Warning Event")
				.unit("min")
				.eventOnly()
				.build());
		// Power Off Event and ME Power State Event (0x16) share event type 0x0A but differ in
		// sensor type.
		SENSOR_DEFINES.put(0x3A, new SensorDefine.Builder(0x3A, "Power Off Event")
				.eventType((byte) 0x0A)
				.sensorType((byte) 0x12)
				.eventOnly()
				.build());
		SENSOR_DEFINES.put(0x3B, new SensorDefine.Builder(0x3B, "Power Threshold")
				.eventType((byte) 0x05)
				.sensorType((byte) 0x09)
				.eventOnly()
				.build());
		SENSOR_DEFINES.put(0x16, new SensorDefine.Builder(0x16, "ME Power State Event")
				.eventType((byte) 0x0A)
				.sensorType((byte) 0x16)
				.eventOnly()
				.build());
		// Sensor type 0xDC is shared by several entries here, so their event type and key are what
		// distinguish them.
		SENSOR_DEFINES.put(0x17, new SensorDefine.Builder(0x17, "ME FW Health Event")
				.eventType((byte) 0x75)
				.sensorType((byte) 0xDC)
				.eventOnly()
				.build());
		// 0x18, 0x1B and 0xC1 have identical event and sensor types (0x72, 0xDC). Type codes alone
		// cannot tell these three apart, and the sensor number key must be used.
		SENSOR_DEFINES.put(0x18, new SensorDefine.Builder(0x18, "NM Exception Event")
				.eventType((byte) 0x72)
				.sensorType((byte) 0xDC)
				.eventOnly()
				.build());
		SENSOR_DEFINES.put(0x19, new SensorDefine.Builder(0x19, "NM Health Event")
				.eventType((byte) 0x73)
				.sensorType((byte) 0xDC)
				.eventOnly()
				.build());
		SENSOR_DEFINES.put(0x1B, new SensorDefine.Builder(0x1B, "NM Threshold Exceeded Event")
				.eventType((byte) 0x72)
				.sensorType((byte) 0xDC)
				.eventOnly()
				.build());
		// Only eventOnly() is set. Every other property comes from the Builder defaults.
		SENSOR_DEFINES.put(0x80, new SensorDefine.Builder(0x80, "USB Connect Status Event")
				.eventOnly()
				.build());
		SENSOR_DEFINES.put(0xC1, new SensorDefine.Builder(0xC1, "CUPS Event")
				.eventType((byte) 0x72)
				.sensorType((byte) 0xDC)
				.eventOnly()
				.build());
	}

	/**
	 * Builds but does not throw the exception. The caller decides whether to throw it, and the
	 * whole response is kept inside it. The caller's table is checked first, so it can replace the
	 * general text for a code that GlobalDefine also knows. cCodeToStringMap must not be null,
	 * because get is called on it directly.
	 */
	public static IPMIException cCodeToException(Map<String, String> cCodeToStringMap, IPMIMessage resMessage) {
		// Keys in cCodeToStringMap must match exactly the string byteToHex produces, because the
		// lookup is plain string equality. A key written in a different case or width misses and
		// falls through to the general table.
		String completionCodeInHex = ByteUtility.byteToHex(resMessage.completionCode);
		String completionString = null;
		completionString = cCodeToStringMap.get(completionCodeInHex);
		// A missing key and a key mapped to null both lead to this fallback.
		if (completionString == null) {
			completionString = GlobalDefine.getCompletionCodeString(resMessage.completionCode);
		}
		// The message is the description followed by the hex code and an "h" suffix in
		// parentheses. For example, description D and hex text X give "D(Xh)".
		return new IPMIException(resMessage, completionString + "("+ completionCodeInHex+ "h)");
	}
}
