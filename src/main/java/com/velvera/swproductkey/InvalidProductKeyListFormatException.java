/*
 * Reports a product key list that cannot be used. The two-argument form appends the offending line
 * in parentheses and keeps it in productKeyList.
 */
package com.velvera.swproductkey;

public class InvalidProductKeyListFormatException extends Exception
{		
	/**
	 * Stays null with the message-only constructor, as when ActivationTool finds no key lines at
	 * all.
	 */
	String productKeyList = null;
	private static final long serialVersionUID = -97900524853460725L;

	public InvalidProductKeyListFormatException( String message)
	{		
		super(message);
	}
	
	public InvalidProductKeyListFormatException( String aLine, String message)
	{		
		super(message + " (" + aLine + ")");
		
		productKeyList = aLine;		
	}
}
