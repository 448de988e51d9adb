package com.velvera.ipmi;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Time-stamped debug log lines on the console.
 */
public class LogUtil {

	public static String getSystemDateTime() {
		return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date());
	}

	public static void printLog(String message) {
		System.out.println("[" + getSystemDateTime() + "] " + message);
	}
}
