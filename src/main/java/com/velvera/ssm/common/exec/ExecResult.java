package com.velvera.ssm.common.exec;

/**
 * To control the execution in the following step. 
 */
public class ExecResult implements IExecResult {

    private static final long serialVersionUID = 6917425946590314214L;

    /**
     * Fixed at construction; isFail always returns the opposite of isSuccess.
     */
    private boolean mIsSuccess;
	
	private String mMessage = null;

	/** execution Return Object (eg. WsResult). */
	private Object mDataObject = null;
	
	/** key used to communicate with Caller. */
	private Object mKey = null;
	
	/**
	 * 
	 * @param aKey key used to communicate with Caller.
	 * @param aIsSuccess if the return status.
	 * @param aMessage a message
	 * @param aDataObj execution Return Object (eg. WsResult).
	 */
	public ExecResult(Object aKey, boolean aIsSuccess, String aMessage, Object aDataObj) {
		// The collector files results under this key, so two results with equal keys replace each
		// other there.
		mKey = aKey;
		mIsSuccess = aIsSuccess;
		mMessage = aMessage;
		mDataObject = aDataObj;
	}
	
	/**
	 * use null as execution return object.
	 * 
	 * @param aIndex key used to communicate with caller
	 * @param aIsSuccess if the return status.
	 * @param aMessage a message
	 */
	public ExecResult(Object aIndex, boolean aIsSuccess, String aMessage) {
		// The data object is null.
		this(aIndex, aIsSuccess, aMessage, null);
	}

	public Object getKey() {
		return mKey;
	}

	public boolean isSuccess() {
		return mIsSuccess;
	}

	public boolean isFail() {
		return !mIsSuccess;
	}

	public String getMessage() {
		return mMessage;
	}
	
	public Object getDataObject() {
	    return mDataObject;
    }

}
