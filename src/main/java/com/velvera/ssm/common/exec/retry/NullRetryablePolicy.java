package com.velvera.ssm.common.exec.retry;

/**
 * a basic retry policy. need to retry only when the return is null.
 * 
 */
public class NullRetryablePolicy implements IRetryablePolicy {

	public boolean needToRetry(Object aData) {
		// A thrown exception is non-null, so only a null return is retried.
		return aData == null;
	}

}
