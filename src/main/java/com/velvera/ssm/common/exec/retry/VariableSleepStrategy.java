/*
 * Hands out the given sleep times in array order, one per call, with a cursor that only moves
 * forward.
 */
package com.velvera.ssm.common.exec.retry;

/**
 * customized sleep with different time.
 * 
 * 
 */
public class VariableSleepStrategy implements ISleepStrategy {

	private int mCurrentIndex = 0;
	
	private long[] mSleepTimes;
	
	private int mMaxLenghth = 0;
	
	/**
	 * customized sleep time per retry.
	 * 
	 * @param aSleepTimes
	 */
	public VariableSleepStrategy(long[] aSleepTimes) {
		mMaxLenghth = aSleepTimes.length;
		mSleepTimes = new long[mMaxLenghth];
		// The array is copied, so later changes to the caller's array don't alter the sequence.
		System.arraycopy(aSleepTimes, 0, mSleepTimes, 0, mMaxLenghth);
	}

	public long getSleepTime() {
		// Once every entry has been used this throws: with three times, the fourth call onward
		// fails.
		if(mCurrentIndex == mMaxLenghth) {
			throw new RuntimeException("Over the max length.");
		}
		
		return mSleepTimes[mCurrentIndex++];
	}
	
}
