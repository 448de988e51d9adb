package com.velvera.ssm.common.exec.retry;

/**
 * retryer shall sleep for a period of time before the next attempt.
 * 
 */
public interface ISleepStrategy {
	/**
	 * Milliseconds to wait. RetryableTask asks once per retry, never before the first attempt.
	 */
	long getSleepTime();
}
