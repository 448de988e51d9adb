/*
 * Checked exception whose message describes a MAC address that cannot be used.
 */
package com.velvera.swproductkey;

public class InvalidMacAddressFormatException extends Exception
{	
	private static final long serialVersionUID = 3290487250902940833L;

	public InvalidMacAddressFormatException( String message)
	{		
		super(message);
	}
}
