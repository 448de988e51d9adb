/*
 * Exception that carries the timeout in milliseconds and the name of the method whose reflective
 * call ran past it.
 */
package com.velvera.ssm.common.exec;

import com.velvera.ssm.common.StringUtil;

public class InvokeMethodTimeoutException extends Exception {

    private static final long serialVersionUID = 5380382433683124830L;

    private long mTimeout = 0;
    
    private String mMethodName = null;

    public InvokeMethodTimeoutException(String aMethod, long aTimeout) {
        // The cast binds before the division, so the message shows whole seconds rounded down: a
        // timeout of 2500 becomes 2.
        super(StringUtil.apendStrings("Timeout(", String.valueOf((int) aTimeout / 1000), "s) while invoking ", aMethod));
        mTimeout = aTimeout;
        mMethodName = aMethod;
	}

	public long getTimeout() {
		return mTimeout;
	}

	public String getMethodName() {
		return mMethodName;
	}
}
