package com.velvera.ssm.common.exec.retry;

import java.util.ArrayList;
import java.util.List;

/**
 * retry by exception.
 */
public class ExceptionRetryablePolicy implements IRetryablePolicy {

	private List<Class<? extends Throwable>> mExceptinList = null;
	
	/**
	 * default check will retry for exception.
	 */
	public ExceptionRetryablePolicy() {
		this(Exception.class);
	}
	
	public ExceptionRetryablePolicy(Class<? extends Throwable> aException) {
		mExceptinList = new ArrayList<Class<? extends Throwable>>();
		mExceptinList.add(aException);
	}
	
	public ExceptionRetryablePolicy(List<Class<? extends Throwable>> aExceptinList) {
		mExceptinList = aExceptinList;
	}
	
	/**
	 * need to retry only when the specific exception is found during method invocation.
	 */
	public boolean needToRetry(Object aData) {
		// A null result, or a successful call that returned a value, never matches.
		if(aData == null || mExceptinList == null) return false;
		
		for(Class<? extends Throwable> e : mExceptinList){
			// isInstance matches subclasses, so the default Exception.class retries on any
			// Exception. A task using only this policy retries for as long as the call keeps
			// throwing a listed type.
			if(e.isInstance(aData)) {
				return true;
			}
		}
		return false;
	}

}
