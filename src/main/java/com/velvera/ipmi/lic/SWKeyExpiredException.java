/*
 * Thrown by the License key checks when the product key that decides the check has expired; the
 * constructors only forward to SWKeyException.
 */
package com.velvera.ipmi.lic;

public class SWKeyExpiredException extends SWKeyException
{
    public SWKeyExpiredException()
    {
        super();
    }
    public SWKeyExpiredException(String message)
    {
        super(message);
    }
    public SWKeyExpiredException(Throwable cause)
    {
        super(cause);
    }

    public SWKeyExpiredException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
