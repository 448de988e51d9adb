package com.velvera.ssm.common.exec;

import com.velvera.ssm.common.embedded.EmbeddedJavaManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * This class is used to invoke method call dynamically.
 * </p>
 */
public class MethodInvocater {

	/**
	 * The logger is named after EmbeddedJavaManager, so output appears under that category.
	 */
	private static final Logger logger = LoggerFactory.getLogger(EmbeddedJavaManager.class);
	
	/** the flag used to check if the method invocation is for testing. */
	private static boolean mIsTestingMode = false;
	
	/** this is used to keep the execution thread for method invocation. */
	private static List<Thread> mExecutionThread = null;

	/**
	 * Invoke static method.
	 * 
	 * @param aInvokaterClass
	 * @param aMethodName
	 * @param aParamArrayOfClass
	 * @param aParamArrayOfObject
	 * @param aTimeout
	 * @return
	 * @throws Throwable
	 */
	public static Object invokeStaticMethod(Class<?> aInvokaterClass,
			String aMethodName, Class<?>[] aParamArrayOfClass,
			Object[] aParamArrayOfObject, long aTimeout) throws Throwable {

		// getMethod finds only public methods, inherited ones included. It throws
		// NoSuchMethodException before any thread starts.
		Method method = aInvokaterClass.getMethod(aMethodName,
				aParamArrayOfClass);

		// Null target because the method is static; Method.invoke ignores the object for static
		// methods.
		return executeMethod(null, aMethodName, aParamArrayOfObject, aTimeout, method);
	}

	/**
	 * invoking method dynamically.
	 * 
	 * @param aInvokaterObject
	 * @param aMethodName
	 * @param aParamArrayOfObject
	 * @param aTimeout
	 * @param method
	 * @return
	 * @throws InterruptedException
	 * @throws Throwable
	 * @throws InvokeMethodTimeoutException
	 */
	private static Object executeMethod(Object aInvokaterObject,
			String aMethodName, Object[] aParamArrayOfObject, long aTimeout, Method method)
			throws InterruptedException, Throwable,
			InvokeMethodTimeoutException {
		MethodExecutor excutor = new MethodExecutor(aInvokaterObject, method,
				aParamArrayOfObject);
		// One new thread per call, so the caller can stop waiting after the timeout.
		Thread thread = new Thread(excutor);
		if(aInvokaterObject != null){
		    logger.debug("executeMethod classloader ={}",aInvokaterObject.getClass().getClassLoader());
		    // Code in the invoked method that loads classes through the context loader sees the
		    // target's classes. Static calls keep the loader inherited from the caller.
		    thread.setContextClassLoader(aInvokaterObject.getClass().getClassLoader());
		}
		
		// if it's testing mode, keep the thread reference for the check.
		if(mIsTestingMode) {
			if(mExecutionThread == null) {
				mExecutionThread = new ArrayList<Thread>();
			}
			mExecutionThread.add(thread);
		}
		
		thread.start();

		Object result = null;
		// A timeout of 0 waits until the method finishes; a negative timeout throws
		// IllegalArgumentException.
		thread.join(aTimeout);

		// Completion is judged by the executor's flag, which is set on both return and exception.
		if (excutor.isDone()) {
			if (excutor.getThrowable() != null) {
				// Rethrows the invoked method's own exception, already unwrapped.
				throw excutor.getThrowable();

			}
			result = excutor.getResult();
			thread = null;
			return result;
		} else {
			// interrupt only requests a stop. A method that ignores interrupts keeps running in
			// the background after the timeout exception is thrown.
			thread.interrupt();

			logger.debug("Thread {} timeout: ", thread.getName());
			thread = null;
			throw new InvokeMethodTimeoutException(aMethodName, aTimeout);
		}
	}

	/**
	 * Invoking the method dynamically and the method is in the specified
	 * invokaterObject.
	 * 
	 * @param aInvokaterObject
	 * @param aMethodName
	 * @param aParamArrayOfClass
	 * @param aParamArrayOfObject
	 * @param aTimeout
	 * @return
	 * @throws Throwable
	 */
	public static Object invoke(Object aInvokaterObject, String aMethodName,
			Class<?>[] aParamArrayOfClass, Object[] aParamArrayOfObject,
			long aTimeout) throws Throwable {

		// aInvokaterObject must not be null. The lookup uses its runtime class.
		Method method = aInvokaterObject.getClass().getMethod(aMethodName,
				aParamArrayOfClass);

		return executeMethod(aInvokaterObject, aMethodName, aParamArrayOfObject, aTimeout, method);
	}

	/**
	 * set if it's testing mode or not.
	 */
	public static void setTestingMode(boolean aTestingMode) {
		mIsTestingMode = aTestingMode;
	}
	
	/**
	 * initialize the thread records for checking if the thread is timeout or interrupted properly.
	 */
	public static void initExecuteThread() {
		// Creates the list or empties it, so each test starts with no recorded threads.
		if(mExecutionThread == null) {
			mExecutionThread = new ArrayList<Thread>();
		} else {
			mExecutionThread.clear();
		}
	}
	
	/**
	 * Get the execution threads for further check in JUnit.
	 * 
	 * @return
	 */
	public static List<Thread> getExecutionThread() {
		// Null until initExecuteThread runs or a thread is recorded in testing mode.
		return mExecutionThread;
	}
}
