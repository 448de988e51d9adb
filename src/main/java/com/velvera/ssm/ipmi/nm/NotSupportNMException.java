package com.velvera.ssm.ipmi.nm;

/**
 * NotSupportNMException will be throw when NM commands cannot be support by BMC.
 */
public class NotSupportNMException extends NMException
{
    private static final long serialVersionUID = -4828075474254526939L;
    private static String NOT_SUPPORT_NM_MSG = "This device does not support Node Manager";

    /**
     * Always carries the same fixed text, which holds no device detail.
     */
    public NotSupportNMException()
    {
        super(NOT_SUPPORT_NM_MSG);
    }

    @Override
    public String getMessage()
    {
        return super.getMessage();
    }
}
