package com.velvera.ssm.common.exec.retry;

/**
 * set a fixed sleep time.
 * 
 */
public class BasicSleepStrategy implements ISleepStrategy {

	/** the sleep time (millisecond). */
	private long mSleepTime = 500;
	
	/**
	 * set the sleep time strategy per retry.
	 * 
	 * @param aSleepTime millisecond. 
	 */
	public BasicSleepStrategy(long aSleepTime) {
		mSleepTime = aSleepTime;
	}
	
	public BasicSleepStrategy() {}
	
	/**
	 * return the sleep time.
	 */
	public long getSleepTime() {
		// The same value for every retry: 500 ms unless set in the constructor.
		return mSleepTime;
	}

}
