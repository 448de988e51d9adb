/*
 * Checked base exception for the software key checks; its constructors only pass message and cause
 * on to Exception, and main does nothing.
 */
package com.velvera.ipmi.lic;

public class SWKeyException extends Exception
{
    public SWKeyException()
    {
        super();
    }
    public SWKeyException(String message)
    {
        super(message);
    }
    public SWKeyException(Throwable cause)
    {
        super(cause);
    }

    public SWKeyException(String message, Throwable cause)
    {
        super(message, cause);
    }
    public static void main(String[] args)
    {
    }

}
