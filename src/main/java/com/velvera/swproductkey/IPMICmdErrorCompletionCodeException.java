/*
 * Reports an IPMI command that came back with an error completion code. The constructors that take
 * a code store it and append it to the message in hex, and getCompletionCode lets ActivationTool
 * rewrap the error with target details while keeping the code.
 */
package com.velvera.swproductkey;

public class IPMICmdErrorCompletionCodeException extends Exception
{
	String ipmiCmd; 
	byte completionCode; 
	
	private static final long serialVersionUID = -7339769502637617202L;

	/**
	 * Leaves completionCode at 0 and ipmiCmd null.
	 */
	public IPMICmdErrorCompletionCodeException( String message)
	{		
		super(message);
	}
	
	public IPMICmdErrorCompletionCodeException( byte aCompletionCode, String message)
	{		
		// "%02X " gives two uppercase hex digits and a trailing space, so code 0x0A produces
		// "(Completion code[0A ])".
		super(message + " (Completion code[" + String.format("%02X ", (byte)aCompletionCode) + "])");
		completionCode = aCompletionCode;
	}
	
	public IPMICmdErrorCompletionCodeException( String aIpmiCmd, byte aCompletionCode, String message)
	{		
		super(message + " (Cmd:" + aIpmiCmd + "Completion code[" + String.format("%02X ", (byte)aCompletionCode) + "])");
		ipmiCmd = aIpmiCmd;
		completionCode = aCompletionCode;
	}
	
	/**
	 * Package-private; callers in the same package use it to carry the code into a rewrapped
	 * exception.
	 */
	byte getCompletionCode()
	{
		return completionCode;
	}	
}
