package com.velvera.ipmi;

/**
 * The device did not answer within the timeout and retries.
 */
public class IPMITimeoutException extends IPMIException {

	public IPMITimeoutException() {
		super();
	}

	public IPMITimeoutException(String message) {
		super(message);
	}

	public IPMITimeoutException(IPMIMessage ipmiMessage, String message) {
		super(ipmiMessage, message);
	}
}
