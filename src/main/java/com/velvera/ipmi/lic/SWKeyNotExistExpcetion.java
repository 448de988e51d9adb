/*
 * Subclass of SWKeyException for a missing software key; its constructors only forward message and
 * cause to the parent.
 */
package com.velvera.ipmi.lic;

public class SWKeyNotExistExpcetion extends SWKeyException
{
    public SWKeyNotExistExpcetion()
    {
        super();
    }
    public SWKeyNotExistExpcetion(String message)
    {
        super(message);
    }
    public SWKeyNotExistExpcetion(Throwable cause)
    {
        super(cause);
    }

    public SWKeyNotExistExpcetion(String message, Throwable cause)
    {
        super(message, cause);
    }
}
