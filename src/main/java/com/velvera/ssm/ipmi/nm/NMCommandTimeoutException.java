/*
 * Builds a timeout message from the command name and the timeout given in milliseconds.
 */
package com.velvera.ssm.ipmi.nm;

import com.velvera.ssm.common.StringUtil;

/**
 * This exception indicates the NM command is timeout
 *
 */
public class NMCommandTimeoutException extends NMException
{
    private static final long serialVersionUID = -4828075474254526939L;

    public NMCommandTimeoutException(String aCmd, long aTimeout) {
        // Integer division truncates, so 1500 shows as 1s and 999 as 0s.
        super(StringUtil.apendStrings("Timeout(", String.valueOf(aTimeout/1000), "s) while processing ", aCmd, " command."));
    }
}
