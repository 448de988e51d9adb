/*
 * Mutable holder for one observation: an integer exit code, an output message, and the ids of the
 * observed instance and host. It mirrors the parameters of IObserver.notify.
 */
package com.velvera.ssm.plugin;

public class ObservedData {

	/**
	 * Raw integer code, which ExitCodeEnum.valueOf can turn into an enum constant, mapping unknown
	 * codes to NULL.
	 */
	private int mExitCode;
	private String mMessage;
	private int mInstanceId;
	private int mHostObjectId;

	public ObservedData(final int aExitCode, final String aMessage, final int aInstanceId, final int aHostObjectId) {

		mExitCode = aExitCode;
		mMessage = aMessage;
		mInstanceId = aInstanceId;
		mHostObjectId = aHostObjectId;
	}

	public int getExitCode() {
		return mExitCode;
	}

	public void setExitCode(final int aExitCode) {
		mExitCode = aExitCode;
	}

	public String getMessage() {
		return mMessage;
	}

	public void setMessage(final String aMessage) {
		mMessage = aMessage;
	}

	public int getInstanceId() {
		return mInstanceId;
	}

	public void setInstanceId(final int aInstanceId) {
		mInstanceId = aInstanceId;
	}

	public int getHostObjectId() {
		return mHostObjectId;
	}

	public void setHostObjectId(final int aHostObjectId) {
		mHostObjectId = aHostObjectId;
	}

}
