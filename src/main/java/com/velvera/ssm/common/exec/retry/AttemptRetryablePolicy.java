package com.velvera.ssm.common.exec.retry;

/**
 * retry by attempt times.
 *
 */
public class AttemptRetryablePolicy implements IRetryablePolicy {

	/** the max number of retries. */
	private int mAttempt = 3;
	
	/** the current number of retries.	 */
	private int mCurrentTimes = 0;
	
	public AttemptRetryablePolicy() {}
	
	public AttemptRetryablePolicy(int aAttempt) {
		mAttempt = aAttempt;
	}
	
	/**
	 * need to retry before the current try attempt exceed max attempt.
	 */
	public boolean needToRetry(Object aData) {
		// Each granted retry is counted. With the default of 3, the first three calls return true
		// and every later call returns false. The count never resets.
		boolean needRetry = mCurrentTimes < mAttempt;
		if(needRetry) {
			mCurrentTimes++;
		}
		return needRetry;
	}

}
