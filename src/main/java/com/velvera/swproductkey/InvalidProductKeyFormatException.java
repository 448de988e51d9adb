/*
 * Thrown when a stored product key cannot be decrypted or parsed, with the FRU index in the
 * message.
 */
package com.velvera.swproductkey;

public class InvalidProductKeyFormatException extends Exception
{	
	private static final long serialVersionUID = -7595296409145017089L;

	public InvalidProductKeyFormatException( String message)
	{		
		super(message);
	}
}
