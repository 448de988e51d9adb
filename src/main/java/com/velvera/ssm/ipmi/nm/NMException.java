/*
 * Base checked exception for Node Manager errors, which the other exceptions here extend. Its
 * constructors pass straight to Exception.
 */
package com.velvera.ssm.ipmi.nm;

/**
 * This is Node Manager exception.
 *
 */
public class NMException extends Exception
{
    private static final long serialVersionUID = -5861524370819071710L;

    public NMException()
    {
        super();
    }

    public NMException(String msg)
    {
        super(msg);
    }

    public NMException(Throwable e)
    {
        super(e);
    }

    @Override
    public String getMessage()
    {
        return super.getMessage();
    }
}
