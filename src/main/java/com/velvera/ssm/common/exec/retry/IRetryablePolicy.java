package com.velvera.ssm.common.exec.retry;

/**
 * customized check to see if retry is needed.
 * 
 */
public interface IRetryablePolicy {
	
	/**
	 * aData is the call's return value or the Exception it threw. True asks for another attempt.
	 */
	boolean needToRetry(Object aData);
	
}
