package com.velvera.ssm.common;

/**
 * Thread helpers of the SSM library.
 */
public class ThreadUtil {
	/** sleeps that many milliseconds; an interrupt ends the sleep early and stays set on the thread */
	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
