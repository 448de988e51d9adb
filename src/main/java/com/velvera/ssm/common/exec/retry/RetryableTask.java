package com.velvera.ssm.common.exec.retry;

import com.velvera.ssm.common.ThreadUtil;

import java.util.Arrays;
import java.util.concurrent.Callable;

/**
 * The task execution which is allowed to be retried. To implement this
 * function, a wrapper is need.
 * 
 * @param <T>
 *            the return type.
 */
public class RetryableTask<T> implements IRetryableTask<T> {

    private Callable<T> mCallable = null;

    // the execution result.
    private Object mResult = null;

    /** for deciding how long to sleep between retries. */
    private ISleepStrategy mSleepStrategy = new BasicSleepStrategy();

    /** for checking if the method need to retry. */
    private IRetryablePolicy mRetryablePolicy = new CompositeRetryablePolicy(
            Arrays.<IRetryablePolicy>asList(new AttemptRetryablePolicy(), new ExceptionRetryablePolicy()));

    public RetryableTask(Callable<T> aCallable) {
        mCallable = aCallable;
    }

    public T call() throws Throwable {
        boolean isFirstTime = true;
        do {
            if (!isFirstTime && (mSleepStrategy != null)) {
                ThreadUtil.sleep(mSleepStrategy.getSleepTime());
            }
            isFirstTime = false;

            try {
                mResult = mCallable.call();
            } catch (Exception e) {
                mResult = e;
            }
        } while (isNeedToRetry(mResult));

        if (mResult instanceof Throwable) {
            throw (Throwable) mResult;
        }

        return (T) mResult;
    }

    /**
     * set the sleep strategy for retry.
     * 
     * @param aStrategy
     */
    public void setSleepStrategy(ISleepStrategy aStrategy) {
        mSleepStrategy = aStrategy;
    }

    /**
     * set the condition to check if or not the method needed to retry.
     * 
     * @param aPolicy
     */
    public void setRetryablePolicy(IRetryablePolicy aPolicy) {
        mRetryablePolicy = aPolicy;
    }

    /**
     * Check the execution result and return if the method need to retry. Return
     * retry policy checking result.
     * 
     * @param aData
     * @return
     */
    private boolean isNeedToRetry(Object aData) {
        if (mRetryablePolicy != null) {
            return mRetryablePolicy.needToRetry(aData);
        }
        return false;
    }

}
