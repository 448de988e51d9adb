/*
 * Thrown when a list entry has no IPMI ID or password and no default credentials are given.
 */
package com.velvera.swproductkey;

public class InvalidIpmiIdPwException extends Exception
{	
	private static final long serialVersionUID = -8459154508598601151L;

	public InvalidIpmiIdPwException( String message)
	{		
		super(message);
	}
}
