/*
 * Holds name-to-value strings for one task, kept sorted by name, plus constants naming the
 * placeholders they use. getNames returns the names in ascending order; BTaskFlow walks them and
 * replaces each occurrence in its command arguments with get's value.
 */
package com.velvera.ipmi.task;

import java.util.SortedMap;
import java.util.TreeMap;

/**
 * BTaskVariable is a Task variable , it is a simple hashMap ,it's format should be understood by programmer
 */
public class BTaskVariable {

	public static final String VAR_MBT_MAC_ADDRESS = "$MAC_ADDRESS";
	public static final String VAR_MBT_IP_ADDRESS = "$IP_ADDRESS";
	public static final String VAR_MBT_BOARD_ID = "$BOARD_ID";
	public static final String VAR_MBT_PRODUCT_KEY = "$PRODUCT_KEY";
	public static final String VAR_MBT_BMC_FILE_NAME = "$BMC_FILE_NAME";
	public static final String VAR_MBT_BIOS_FILE_NAME = "$BIOS_FILE_NAME";
	public static final String VAR_MBT_TASK_ID = "$TASK_ID";
	public static final String VAR_MBT_BIOS_VER_1 = "$BIOS_VER_1";
	public static final String VAR_MBT_BIOS_VER_2 = "$BIOS_VER_2";
	public static final String VAR_MBT_BMC_VER_1 = "$BMC_VER_1";
	public static final String VAR_MBT_BMC_VER_2 = "$BMC_VER_2";
	public static final String VAR_MBT_FLASH_CMD = "$BMC_FLASH_CMD";
	public static final String VAR_MBT_ECO_NUMBER = "$BMC_ECO_NUMBER";
	public static final String VAR_MBT_ECO_NOTE = "$BMC_ECO_NOTE";
	public static final String VAR_MBT_USERNAME = "$BMC_USERNAME";
	public static final String VAR_MBT_PASSWORD = "$BMC_PASSWORD";

	/**
	 * A TreeMap keeps names sorted; putting an existing name replaces its value.
	 */
	SortedMap<String, String> variableMapping = new TreeMap<String, String>();

	public void put(String name, String value) {
		variableMapping.put(name, value);
	}

	public String get(String name) {
		return variableMapping.get(name);
	}

	public String[] getNames() {
		String names[] = new String[variableMapping.keySet().size()];
		// toArray fills and returns the presized array, in sorted key order.
		return variableMapping.keySet().toArray(names);
	}

	/**
	 * Prints "a,valuea" through "e,valuee", one per line, in name order.
	 */
	public static void main(String[] args) {
		BTaskVariable b = new BTaskVariable();
		b.put("a", "valuea");
		b.put("b", "valueb");
		b.put("c", "valuec");
		b.put("d", "valued");
		b.put("e", "valuee");
		String names[] = b.getNames();
		for (int i = 0; i < names.length; i++)
			System.out.println(names[i] + "," + b.get(names[i]));

	}

}
