package com.velvera.swproductkey;

/**
 * The InvalidSWFRUIndexException class is the exception of Invalid SWFRU Index.
 * 
 */
public class InvalidSWFRUIndexException extends Exception {

	/**
	 * Serialization ID
	 */
	private static final long serialVersionUID = 2309802977158149954L;

	/**
	 * Constructor of InvalidSWFRUIndexException
	 * @param message The error message
	 */
	public InvalidSWFRUIndexException(String message) {
		// The message is passed unchanged to Exception, so getMessage() returns it as given.
		super(message);
    }

}
