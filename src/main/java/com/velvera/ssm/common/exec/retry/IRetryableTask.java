package com.velvera.ssm.common.exec.retry;

/**
 * The task execution which is allowed to be retried. To implement this
 * function, a wrapper is need.
 *
 * @param <T>
 *            the return type.
 */
public interface IRetryableTask<T> {
    /**
     * Returns the last attempt's value, or throws the last attempt's exception once retries stop.
     */
    public T call() throws Throwable;
	
	/**
	 * set the sleep strategy for retry.
	 * 
	 * @param aStrategy
	 */
	public void setSleepStrategy(ISleepStrategy aStrategy);

	/**
	 * set the condition to check if or not the method needed to retry.
	 * 
	 * @param aPolicy
	 */
	public void setRetryablePolicy(IRetryablePolicy aPolicy);
}
