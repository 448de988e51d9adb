package com.velvera.ssm.common.exec;

import java.io.Serializable;

/**
 * Serializable, so the key and data object must also be serializable for a result to be
 * serialized.
 */
public interface IExecResult extends Serializable {
	
	/**
	 * Named values for the success flag passed to ExecResult: SUCCESS is true, FAIL is false.
	 */
	public static final boolean SUCCESS = true;

	public static final boolean FAIL = false;

	/**
	 * Get infomation to identify execution result.
	 */
	public Object getKey();
	
	/**
	 * check if this result is success.
	 * @return true success, otherwise false
	 */
	public boolean isSuccess();
	
	/**
	 * check if this result is failed.
	 */
	public boolean isFail();
	
	/**
	 * get the result message.
	 */
	public String getMessage();
	
	/**
	 * get execution result object. (eg. WsRest). 
	 */
	public Object getDataObject();
	
}
