package com.velvera.ipmi;

/**
 * Opens and closes a session with a BMC.
 */
public interface ISessionController {

	/** @return the logged-in interface, or null when the login failed */
	public IPMINetworkInterface startup(IPMIInterfaceConfig config);

	public boolean closeSession();
}
