package com.velvera.ipmi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Settings shared by the whole tool (most of them read from SMCIPMITool.properties at start-up) and the texts of
 * IPMI completion codes, sensor types and SEL events.
 * The sensor and event texts come from the rows of SensorTypeCodeSingleton; the generic texts are those of the
 * IPMI 2.0 specification (table 5-2 for completion codes, table 42-2 for event/reading types).
 */
public class GlobalDefine {

	// ---- settings ----

	/**
	 * debug_level of SMCIPMITool.properties. 1-3 show every IPMI message (1: readable bytes, 2: wire bytes,
	 * 3: message dump, see IPMB); any value above 0 also turns on diagnostic prints. 0 = off.
	 */
	public static int SMCIPMITOOL_DEBUG_LEVEL = 0;

	/** Set while the tool talks to the BMC on its own behalf (session set-up, prompt status), to hide those raw messages. */
	public static boolean PAUSE_DEBUG = false;

	/** debug_trace=on: print the stack trace of a failed command. */
	public static boolean DEBUG_TRACE = false;

	/** Use the OEM RAKP handshake (oem_rakp=on, or the IP is "on" in smcrakp.properties). */
	public static boolean OEM_RAKP_FLAG = false;

	/** OOB build: longer default timeout and more retries (IPMIInterfaceConfig). */
	public static boolean OOB_PROJECT = false;

	/** Twitter OEM build: file transfer and ISO mount check the Twitter OEM licence. */
	public static boolean OOB_PROJECT_TWITTER_BYPASS = false;

	/** Nutanix build: Nutanix commands and Nutanix OEM event texts. */
	public static boolean NUTANIX_PROJECT = false;

	/** Sensor output in the form the thermal team's scripts read. */
	public static boolean THERMAL_TEAM_SCRIPT = false;

	/** rmcp_port, timeout (seconds) and retry of SMCIPMITool.properties; -1 = not set, IPMIInterfaceConfig keeps its default. */
	public static int RMCPPort = -1;
	public static int timeout = -1;
	public static int retryCount = -1;
	/** http_port and https_port of SMCIPMITool.properties: the BMC web ports ATENFlash uses; -1 = not set, 80 and 443. */
	public static int httpPort = -1, httpsPort = -1;

	/** Password the user types to let fru1backup, fru1restore, fru1w and fruidw change FRU data. */
	public static final String FRU1_EDIT_Password = "fru1edit";

	/** True when every IPMI message is to be shown raw: debug level 1 to 3, and not paused. */
	public static boolean isDisplayRaw() {
		return !PAUSE_DEBUG && SMCIPMITOOL_DEBUG_LEVEL >= 1 && SMCIPMITOOL_DEBUG_LEVEL <= 3;
	}

	/**
	 * Boot devices of IPMIChassisCommand.setBootDeviceOption, in the order of "power bootoption" 1-14.
	 * setBootDeviceOption sends the boot flags (Set System Boot Options parameter 5): the device selector in bits 5:2
	 * of data 2 (IPMI 2.0 table 28-14) and, for the UEFI_ devices, the EFI boot type (bit 5 of data 1).
	 */
	public enum BootDevice {
		PXE,					// 0001b force PXE
		HD_DEFAULT,				// 0010b force boot from default hard drive
		CD_DVD,					// 0101b force boot from default CD/DVD
		BIOS,					// 0110b force boot into BIOS setup
		USB_KEY,				// 1001b force boot from primary remote media
		USB_HDD,				// 1011b force boot from remote hard drive
		USB_FLOPPY,				// 0111b force boot from remote floppy / primary removable media
		USB_CD_DVD,				// 1000b force boot from remote CD/DVD
		UEFI_HD,
		UEFI_CD_DVD,
		UEFI_USB_KEY,
		UEFI_USB_HDD,
		UEFI_USB_CDDVD,
		UEFI_PXE,
		FLOPPY_REMOVABLE_MEDIA	// 1111b force boot from floppy / primary removable media
	}

	// ---- completion codes ----

	/** Generic completion codes (IPMI 2.0 table 5-2), keyed by two upper-case hex digits ("C1"). */
	public static final Map<String, String> completionCodeString = new HashMap<String, String>();

	static {
		completionCodeString.put("00", "Command Completed Normally.");
		completionCodeString.put("C0", "Node Busy. Command could not be processed because command processing resources are temporarily unavailable.");
		completionCodeString.put("C1", "Invalid Command. Used to indicate an unrecognized or unsupported command.");
		completionCodeString.put("C2", "Command invalid for given LUN.");
		completionCodeString.put("C3", "Timeout while processing command. Response unavailable.");
		completionCodeString.put("C4", "Out of space. Command could not be completed because of a lack of storage space required to execute the given command operation.");
		completionCodeString.put("C5", "Reservation Canceled or Invalid Reservation ID.");
		completionCodeString.put("C6", "Request data truncated.");
		completionCodeString.put("C7", "Request data length invalid.");
		completionCodeString.put("C8", "Request data field length limit exceeded.");
		completionCodeString.put("C9", "Parameter out of range. One or more parameters in the data field of the Request are out of range.");
		completionCodeString.put("CA", "Cannot return number of requested data bytes.");
		completionCodeString.put("CB", "Requested Sensor, data, or record not present.");
		completionCodeString.put("CC", "Invalid data field in Request.");
		completionCodeString.put("CD", "Command illegal for specified sensor or record type.");
		completionCodeString.put("CE", "Command response could not be provided.");
		completionCodeString.put("CF", "Cannot execute duplicated request.");
		completionCodeString.put("D0", "Command response could not be provided. SDR Repository in update mode.");
		completionCodeString.put("D1", "Command response could not be provided. Device in firmware update mode.");
		completionCodeString.put("D2", "Command response could not be provided. BMC initialization or initialization agent in progress.");
		completionCodeString.put("D3", "Destination unavailable. Cannot deliver request to selected destination.");
		completionCodeString.put("D4", "Cannot execute command due to insufficient privilege level or other security-based restriction.");
		completionCodeString.put("D5", "Cannot execute command. Command, or request parameter(s), not supported in present state.");
		completionCodeString.put("D6", "Cannot execute command. Parameter is illegal because command sub-function has been disabled or is unavailable.");
		completionCodeString.put("FF", "Unspecified error.");
	}

	/**
	 * Text of a completion code: the generic text of completionCodeString, otherwise the range the code belongs to
	 * (device-specific 01h-7Eh, command-specific 80h-BEh) with the code.
	 */
	public static String getCompletionCodeString(byte completionCode) {
		String code = hex(completionCode);
		String text = completionCodeString.get(code);
		if (text != null) {
			return text;
		}
		int value = completionCode & 0xFF;
		if (value >= 0x01 && value <= 0x7E) {
			return "Device-specific (OEM) completion code " + code + "h";
		}
		if (value >= 0x80 && value <= 0xBE) {
			return "Command-specific completion code " + code + "h";
		}
		return "Unknown completion code " + code + "h";
	}

	// ---- sensor types and events ----

	// columns of a SensorTypeCodeSingleton row
	private static final int COL_TYPE = 0;
	private static final int COL_EVT1 = 1;
	private static final int COL_EVT2 = 2;
	private static final int COL_EVT3 = 3;
	private static final int COL_NAME = 4;
	private static final int COL_DESC = 5;

	/** Event/reading type 01h: the threshold offsets (IPMI 2.0 table 42-2). */
	private static final String[] THRESHOLD_EVENTS = {
		"Lower Non-critical - going low",
		"Lower Non-critical - going high",
		"Lower Critical - going low",
		"Lower Critical - going high",
		"Lower Non-recoverable - going low",
		"Lower Non-recoverable - going high",
		"Upper Non-critical - going low",
		"Upper Non-critical - going high",
		"Upper Critical - going low",
		"Upper Critical - going high",
		"Upper Non-recoverable - going low",
		"Upper Non-recoverable - going high"
	};

	/** Event/reading types 02h-0Ch: the generic discrete offsets (IPMI 2.0 table 42-2), index = type - 2. */
	private static final String[][] GENERIC_EVENTS = {
		{"Transition to Idle", "Transition to Active", "Transition to Busy"},
		{"State Deasserted", "State Asserted"},
		{"Predictive Failure deasserted", "Predictive Failure asserted"},
		{"Limit Not Exceeded", "Limit Exceeded"},
		{"Performance Met", "Performance Lags"},
		{"Transition to OK", "Transition to Non-Critical from OK", "Transition to Critical from less severe",
			"Transition to Non-recoverable from less severe", "Transition to Non-Critical from more severe",
			"Transition to Critical from Non-recoverable", "Transition to Non-recoverable", "Monitor", "Informational"},
		{"Device Removed / Device Absent", "Device Inserted / Device Present"},
		{"Device Disabled", "Device Enabled"},
		{"Transition to Running", "Transition to In Test", "Transition to Power Off", "Transition to On Line",
			"Transition to Off Line", "Transition to Off Duty", "Transition to Degraded", "Transition to Power Save",
			"Install Error"},
		{"Fully Redundant", "Redundancy Lost", "Redundancy Degraded",
			"Non-redundant: Sufficient Resources from Redundant",
			"Non-redundant: Sufficient Resources from Insufficient Resources",
			"Non-redundant: Insufficient Resources", "Redundancy Degraded from Fully Redundant",
			"Redundancy Degraded from Non-redundant"},
		{"D0 Power State", "D1 Power State", "D2 Power State", "D3 Power State"}
	};

	/**
	 * Name of a sensor type (IPMI 2.0 table 42-3 and the OEM types of SensorTypeCodeSingleton).
	 * Types whose rows name numbered units ("Blade 1", "Blade 2" ...) give the name without the number.
	 */
	public static String getSensorType(int sensorType) {
		String name = commonName(rowsOf(sensorType & 0xFF, null));
		if (name != null) {
			return name;
		}
		if ((sensorType & 0xFF) >= 0xC0) {
			return "OEM Reserved (" + hex(sensorType) + "h)";
		}
		return "Reserved (" + hex(sensorType) + "h)";
	}

	/** Name of a sensor type as its event data 1 refines it (sensor type 0Fh with A0h is "BIOS Message"). */
	public static String getSensorType(int sensorType, byte evt1) {
		String name = commonName(rowsOf(sensorType & 0xFF, evt1 & 0xFF));
		if (name != null) {
			return name;
		}
		return getSensorType(sensorType);
	}

	/**
	 * Text of a SEL event: "Assertion: " or "Deassertion: ", then the threshold or generic offset text, or
	 * for sensor-specific and OEM events "sensor type name|event description" ("Assertion: Memory|Correctable ECC").
	 *
	 * @param eventDirType event direction (bit 7, 1 = deassertion) | event/reading type (bits 6:0)
	 */
	public static String getEventType(byte eventDirType, byte sensorType, byte evt1, byte evt2, byte evt3) {
		return eventText(eventDirType, sensorType, evt1, evt2, evt3, null, -1);
	}

	/** As getEventType, with the board's product ID (it decides how a memory event locates its DIMM). */
	public static String getEventType(byte eventDirType, byte sensorType, byte evt1, byte evt2, byte evt3,
			byte[] productID) {
		return eventText(eventDirType, sensorType, evt1, evt2, evt3, productID, -1);
	}

	/** As getEventType, with the product ID and the sensor number (OEM texts of MRC, HDD and DIMM events use it). */
	public static String getEventType(byte eventDirType, byte sensorType, byte evt1, byte evt2, byte evt3,
			byte[] productID, byte sensorNumber) {
		return eventText(eventDirType, sensorType, evt1, evt2, evt3, productID, sensorNumber & 0xFF);
	}

	/**
	 * The SensorTypeCodeSingleton row of a sensor type and its event data, as "sensor type name = description".
	 * Without a described row the description is event data 1 in hex ("Voltage = 01h").
	 */
	public static String LookupSensorType(byte sensorType, byte evt1, byte evt2, byte evt3) {
		int row = findRow(sensorType & 0xFF, evt1 & 0xFF, hex(evt2), hex(evt3));
		String name = row >= 0 ? SensorTypeCodeSingleton.E(row, COL_NAME) : getSensorType(sensorType & 0xFF, evt1);
		String desc = row >= 0 ? SensorTypeCodeSingleton.E(row, COL_DESC) : null;
		if (isEmpty(desc)) {
			desc = hex(evt1) + "h";
		}
		return name + " = " + desc;
	}

	/**
	 * Reading of a discrete sensor: the text of its asserted offset for its event/reading type (02h-0Ch generic,
	 * 6Fh and OEM from the sensor type), or "N/A" when there is none.
	 */
	public static String getDiscreteSensorReading(int eventReadingType, int sensorType, int offset) {
		int readingType = eventReadingType & 0xFF;
		int state = offset & 0xFF;
		if (readingType >= 0x02 && readingType <= 0x0C) {
			String text = genericText(readingType, state);
			return text != null ? text : "N/A";
		}
		if (readingType != 0x6F && (readingType < 0x70 || readingType > 0x7F)) {
			return "N/A";
		}
		int row = findRow(sensorType & 0xFF, state, null, null);
		if (row < 0) {
			return "N/A";
		}
		String desc = stateText(row);
		return isEmpty(desc) ? "N/A" : desc;
	}

	/**
	 * Memory layout of a board, for decoding the DIMM of a memory event (see IPMIHealthCheckCommand):
	 * 0 = no board-specific layout (event data 2 in hex, CPU in bits 1:0 of event data 3),
	 * 1 = letters run on four channels per CPU, 2 = three channels per CPU, 3 = memory modules, 4 = letters per CPU.
	 * No board's layout is known from its product ID, so every board is 0.
	 */
	public static int checkChipSetType(byte[] productID) {
		return 0;
	}

	/** DIMM of a memory event (event data 2 and 3) by the board's layout (checkChipSetType), e.g. "P1-DIMMA1". */
	public static String memoryECCLocation(byte evt2, byte evt3, byte[] productID) {
		int data2 = evt2 & 0xFF;
		int cpu = evt3 & 0x03;
		char dimm = (char) ((data2 & 0x0F) + 39);
		switch (checkChipSetType(productID)) {
			case 1:
				return String.format("P%d-DIMM%c%c", cpu + 1, (char) ((data2 >> 4) + 64 + cpu * 4), dimm);
			case 2:
				return String.format("P%d-DIMM%c%c", cpu + 1, (char) ((data2 >> 4) + 64 + cpu * 3), dimm);
			case 3:
				int bank = data2 >> 4;
				char letter = (char) (bank > 4 ? 0x3C + bank : 0x40 + bank);
				return String.format("P%dM%d-DIMM%c%d", (evt3 & 0x0F) + 1, bank > 4 ? 2 : 1, letter, (data2 & 0x0F) - 9);
			case 4:
				return String.format("P%d-DIMM%c%c", cpu + 1, (char) ((data2 >> 4) + 64), dimm);
			default:
				return String.format("P%d-DIMM%02X", cpu + 1, data2);
		}
	}

	/** sensorNumber: 0-255, or -1 when the caller does not give it. */
	private static String eventText(byte eventDirType, byte sensorType, byte evt1, byte evt2, byte evt3,
			byte[] productID, int sensorNumber) {
		String direction = (eventDirType & 0x80) == 0 ? "Assertion" : "Deassertion";
		int readingType = eventDirType & 0x7F;
		int offset = evt1 & 0x0F;
		String text;
		if (readingType == 0x01) {
			text = offset < THRESHOLD_EVENTS.length ? THRESHOLD_EVENTS[offset] : "Threshold offset " + hex(offset) + "h";
		} else if (readingType >= 0x02 && readingType <= 0x0C) {
			text = genericText(readingType, offset);
			if (text == null) {
				text = "Offset " + hex(offset) + "h of event/reading type " + hex(readingType) + "h";
			}
		} else {
			text = sensorSpecificText(sensorType, evt1, evt2, evt3, productID, sensorNumber);
		}
		return direction + ": " + text;
	}

	/** "sensor type name|description" of a sensor-specific (6Fh) or OEM event. */
	private static String sensorSpecificText(byte sensorType, byte evt1, byte evt2, byte evt3, byte[] productID,
			int sensorNumber) {
		int type = sensorType & 0xFF;
		int data1 = evt1 & 0xFF;
		int offset = data1 & 0x0F;
		byte number = (byte) (sensorNumber < 0 ? 0 : sensorNumber);
		SensorTypeCodeSingleton codes = SensorTypeCodeSingleton.getInstance();

		String name = null;
		String desc = null;
		int row = findRow(type, data1, hex(evt2), hex(evt3));
		if (row >= 0) {
			name = SensorTypeCodeSingleton.E(row, COL_NAME);
			desc = SensorTypeCodeSingleton.E(row, COL_DESC);
		} else if (type < 0xC0) {
			// a standard offset whose event data 2/3 value has no row of its own ("Configuration error:...")
			row = findRow(type, data1, null, null);
			if (row >= 0) {
				desc = stateText(row);
			}
		}
		if (isEmpty(name)) {
			name = getSensorType(type, evt1);
		}

		// OEM texts built from the event data
		if (type == 0x0C && (data1 & 0x30) != 0 && evt3 != (byte) 0xFF) {
			String location = checkChipSetType(productID) == 0
					? codes.getDIMMLoc(number, evt3) : memoryECCLocation(evt2, evt3, productID);
			desc = (isEmpty(desc) ? "Memory event" : desc) + " @ " + location;
		} else if (type == 0x0D && data1 >= 0xA0 && data1 <= 0xA8) {
			desc = codes.getHDDRemoveLocation(number, evt1, evt2, evt3);
		} else if (type == 0x28 && (data1 & 0xC0) == 0x80) {
			desc = codes.getStorageControllerMessage((byte) offset, evt2, evt3);
		} else if (type == 0x29 && (data1 & 0xC0) == 0x80) {
			desc = codes.getBBUFailMessage((byte) offset, evt2, evt3);
		} else if (type == 0xCC) {
			String mrc = sensorNumber < 0
					? "MRC code " + hex(evt1) + "h " + hex(evt2) + "h " + hex(evt3) + "h"
					: codes.getMRCDesc(number, evt1, evt2, evt3);
			desc = (isEmpty(desc) ? "Memory Error" : desc) + ": " + mrc;
		} else if (type == 0xCE && NUTANIX_PROJECT) {
			desc = codes.getNutanixOEMEvent(evt1);
		} else if (type == 0xD0) {
			desc = codes.getSystemNICEvent(evt2, evt3);
		} else if (type == 0xD1 && !isEmpty(desc)) {
			desc = desc + ", " + codes.getNVMESlot(evt2, evt3);
		} else if (type == 0xD5) {
			desc = codes.getMarvellSataRaidMessage(evt1, evt2, evt3);
		} else if (type == 0xED && data1 == 0x86) {
			desc = codes.cmmInputVoltageFailureEvent(evt2, evt3);
		}

		if (isEmpty(desc)) {
			desc = "Event Data " + hex(evt1) + "h " + hex(evt2) + "h " + hex(evt3) + "h";
		}
		return name + "|" + desc;
	}

	private static String genericText(int readingType, int offset) {
		String[] texts = GENERIC_EVENTS[readingType - 0x02];
		return offset < texts.length ? texts[offset] : null;
	}

	/** Description of a row without its event data 2/3 detail ("Configuration error:Vendor mismatch" gives "Configuration error"). */
	private static String stateText(int row) {
		String desc = SensorTypeCodeSingleton.E(row, COL_DESC);
		boolean detailed = !"-".equals(SensorTypeCodeSingleton.E(row, COL_EVT2))
				|| !"-".equals(SensorTypeCodeSingleton.E(row, COL_EVT3));
		if (detailed && desc.indexOf(':') > 0) {
			return desc.substring(0, desc.indexOf(':'));
		}
		return desc;
	}

	/**
	 * First row of the sensor type whose event data match, or -1. Event data 1 is compared first as a whole byte
	 * (as OEM rows give it: C0h, A2h ...), then by its offset, bits 3:0 (as standard rows give it).
	 * A row's "-" matches any value; evt2/evt3 null match any row.
	 */
	private static int findRow(int sensorType, int evt1, String evt2, String evt3) {
		String type = hex(sensorType);
		int size = SensorTypeCodeSingleton.SIZE();
		for (int pass = 0; pass < 2; pass++) {
			String data1 = hex(pass == 0 ? evt1 : evt1 & 0x0F);
			for (int i = 0; i < size; i++) {
				if (!type.equalsIgnoreCase(SensorTypeCodeSingleton.E(i, COL_TYPE))) {
					continue;
				}
				String cell = SensorTypeCodeSingleton.E(i, COL_EVT1);
				boolean data1Matches = pass == 0 ? data1.equalsIgnoreCase(cell) : matches(cell, data1);
				if (data1Matches && matches(SensorTypeCodeSingleton.E(i, COL_EVT2), evt2)
						&& matches(SensorTypeCodeSingleton.E(i, COL_EVT3), evt3)) {
					return i;
				}
			}
		}
		return -1;
	}

	/** Rows of a sensor type; with evt1 (not null) only those findRow's first matching pass gives. */
	private static List<Integer> rowsOf(int sensorType, Integer evt1) {
		String type = hex(sensorType);
		int size = SensorTypeCodeSingleton.SIZE();
		List<Integer> rows = new ArrayList<Integer>();
		for (int pass = 0; pass < 2 && rows.isEmpty(); pass++) {
			String data1 = evt1 == null ? null : hex(pass == 0 ? evt1 : evt1 & 0x0F);
			for (int i = 0; i < size; i++) {
				if (!type.equalsIgnoreCase(SensorTypeCodeSingleton.E(i, COL_TYPE))) {
					continue;
				}
				String cell = SensorTypeCodeSingleton.E(i, COL_EVT1);
				if (data1 == null || (pass == 0 ? data1.equalsIgnoreCase(cell) : matches(cell, data1))) {
					rows.add(i);
				}
			}
		}
		return rows;
	}

	/** The name the rows share; if they differ, the first one without a trailing unit number ("Blade 3" gives "Blade"). */
	private static String commonName(List<Integer> rows) {
		String first = null;
		boolean same = true;
		for (int row : rows) {
			String name = SensorTypeCodeSingleton.E(row, COL_NAME);
			if (first == null) {
				first = name;
			} else if (!first.equals(name)) {
				same = false;
			}
		}
		if (isEmpty(first)) {
			return null;
		}
		return same ? first : first.replaceAll("\\s*\\d+$", "");
	}

	private static boolean matches(String cell, String value) {
		return value == null || "-".equals(cell) || cell.equalsIgnoreCase(value);
	}

	private static boolean isEmpty(String text) {
		return text == null || text.isEmpty() || "-".equals(text);
	}

	private static String hex(int value) {
		return String.format("%02X", value & 0xFF);
	}
}
