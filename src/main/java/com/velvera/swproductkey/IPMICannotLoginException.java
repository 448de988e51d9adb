/*
 * Thrown when the IPMI login probe fails; the message names the ID and IP that were tried.
 */
package com.velvera.swproductkey;

public class IPMICannotLoginException extends Exception
{
	private static final long serialVersionUID = -8709817100232703537L;

	public IPMICannotLoginException( String message)
	{		
		super(message);
	}
}
