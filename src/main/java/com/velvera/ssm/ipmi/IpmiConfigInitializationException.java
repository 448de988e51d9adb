package com.velvera.ssm.ipmi;

/**
 * The Class IpmiConfigInitializationException indicates a problem initializing IPMI
 * configuration.
 * 
 */
public class IpmiConfigInitializationException extends Exception {

	/**
	 * Unlike the sibling IPMI exceptions, this one is checked and does not extend
	 * UnhandledException.
	 */
	private static final long serialVersionUID = -1538928158795869443L;

	/**
	 * Instantiates a new config initialization exception.
	 * 
	 * @param aRoot
	 *            the a root
	 */
	public IpmiConfigInitializationException(Throwable aRoot) {
        super(aRoot);
    }

	/**
	 * Instantiates a new config initialization exception.
	 * 
	 * @param aMsg
	 *            the a msg
	 */
	public IpmiConfigInitializationException(String aMsg) {
        super(aMsg);
    }

	/**
	 * Instantiates a new config initialization exception.
	 * 
	 * @param aRoot
	 *            the a root
	 * @param aMsg
	 *            the a msg
	 */
	public IpmiConfigInitializationException(Throwable aRoot, String aMsg) {
        // super(String) leaves the cause unset, so initCause succeeds here; it may be called only
        // once per instance.
        super(aMsg);
        initCause(aRoot);
    }
}
