package com.velvera.ssm.common.exec;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs a reflective method call and keeps its result or exception.
 */
public class MethodExecutor implements Runnable {

	private static final Logger logger = LoggerFactory.getLogger(MethodExecutor.class);
	
	/** the object which holds the method. */
	private Object mInvokaterObject = null;

	/** the method to be invoked. */
	private Method mCmd_method = null;

	/** the arguments of the method. */
	private Object[] mParamArrayOfObject = null;

	/** save the internal exception during method execution. */
	private Throwable mThrowableException = null;

	private Object mResult = null;

	private boolean mIsDone = false;

	/**
	 * 
	 * @param aInvokaterObject
	 * @param aMethod
	 * @param aParamArrayOfObject
	 */
	public MethodExecutor(Object aInvokaterObject, Method aMethod, Object[] aParamArrayOfObject) {
		mInvokaterObject = aInvokaterObject;
		mCmd_method = aMethod;
		// Null arguments stay null, which Method.invoke accepts as no arguments.
		if(aParamArrayOfObject != null) {
			// Shallow copy: later changes to the caller's array do not change the arguments, but
			// the elements are shared.
			mParamArrayOfObject = Arrays.copyOf(aParamArrayOfObject, aParamArrayOfObject.length);
		}
		
		logger.debug("Object: {}", aInvokaterObject);
		if (null != (Object)aInvokaterObject) {
			logger.debug("Object Class: {}", aInvokaterObject.getClass());
		}
		if (null != mParamArrayOfObject) {
			logger.debug("mParamArrayOfObject.size = {}", mParamArrayOfObject.length);
			for (Object obj : mParamArrayOfObject)
			{
				logger.debug("args: {}",obj);
				
			}
		}
	}

	/**
	 * Invoke the method and save the result.
	 */
	public void run() {
		try {
			mResult = mCmd_method.invoke(mInvokaterObject,
					mParamArrayOfObject);
		} catch (InvocationTargetException e) {
			mThrowableException = e.getTargetException();
		} catch (Throwable e) {
			mThrowableException = e;
		} finally {
			// Set in finally so it is true whether the call returned or threw. Callers check it
			// after a timed join to tell completion from timeout.
			mIsDone = true;
		}
	}

	/**
	 * get the exception thrown during method executing.
	 * @return
	 */
	public Throwable getThrowable() {
		return mThrowableException;
	}

	public Object getResult() {
		return mResult;
	}

	public boolean isDone() {
		return mIsDone;
	}
}
