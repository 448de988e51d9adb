package com.velvera.ipmi;

/**
 * Debug switches.
 */
public class Debug {

	/** log each step of a blade system's data query */
	public static boolean bladeSystemGetDataDebug = false;
}
