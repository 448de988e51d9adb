package com.velvera.swproductkey;

/**
 * The NoSWFRUSupportException class is the exception of Platform doesn't support SWFRU.
 * 
 */
public class NoSWFRUSupportException extends Exception {

	/**
	 * Serialization ID
	 */
	private static final long serialVersionUID = -6532441749504484055L;

	/**
	 * Constructor of NoSWFRUSupportException
	 * @param message The error message
	 */
	public NoSWFRUSupportException(String message) {
		// The message is passed unchanged to Exception, so getMessage() returns it as given.
		super(message);
    }

}
