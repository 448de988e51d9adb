package com.velvera.ipmi;

/**
 * A device error: no answer, or an answer with a completion code other than 00h.
 */
public class IPMIException extends Exception {

	private IPMIMessage ipmiMessage;

	public IPMIException() {
		super();
	}

	public IPMIException(String message) {
		super(message);
	}

	public IPMIException(String message, Throwable cause) {
		super(message, cause);
	}

	public IPMIException(IPMIMessage ipmiMessage, String message) {
		super(message);
		this.ipmiMessage = ipmiMessage;
	}

	public IPMIMessage getIPMIMessage() {
		return ipmiMessage;
	}
}
