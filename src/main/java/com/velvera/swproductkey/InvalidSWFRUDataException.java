package com.velvera.swproductkey;

/**
 * The InvalidSWFRUDataException class is the exception of Invalid SWFRU Data format.
 * 
 */
public class InvalidSWFRUDataException extends Exception {

	/**
	 * Serialization ID
	 */
	private static final long serialVersionUID = -7966300146303944690L;

	/**
	 * Constructor of InvalidSWFRUDataException
	 * @param message The error message
	 */
	public InvalidSWFRUDataException(String message) {
		// The message is passed unchanged to Exception, so getMessage() returns it as given.
		super(message);
    }

}
