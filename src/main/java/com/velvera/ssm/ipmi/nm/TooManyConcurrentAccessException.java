package com.velvera.ssm.ipmi.nm;

/**
 * TooManyConcurrentAccessException will be throw when BMC reject the command.
 *
 */
public class TooManyConcurrentAccessException extends NMException
{
    private static final long serialVersionUID = -4622430568542954456L;
    private static final String TOO_MANY_CONCURRENT_ACCESS_MSG = "Too many concurrent access to the Node Manager.";

    /**
     * Every instance carries the same fixed text and no detail about the rejected command.
     */
    public TooManyConcurrentAccessException() { super(TOO_MANY_CONCURRENT_ACCESS_MSG); }
}
