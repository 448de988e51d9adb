package com.velvera.ssm.ipmi;

import com.velvera.ssm.exception.UnhandledException;

/**
 * The Class IPMIAuthenticationException. Indicates a problem authenticating a
 * request to an IPMI device.
 * 
 */
public class IPMIAuthenticationException extends UnhandledException {

    /** Declare the serial version UID so the object can be serialized. */
    private static final long serialVersionUID = -4823232586992060871L;

    /**
     * Instantiates a new iPMI authentication exception.
     * 
     * @param aMsg
     *            the a msg
     */
    public IPMIAuthenticationException(String aMsg) {
        // Thrown when the device answers but neither RAKP status is nonzero; the retrying
        // interface creation does not retry it.
        super(aMsg);
    }

}
