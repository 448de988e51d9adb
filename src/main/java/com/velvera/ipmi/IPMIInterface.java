package com.velvera.ipmi;

/**
 * A way to a BMC: LAN (RMCP, RMCP+), KCS, IPMB, UART.
 */
public interface IPMIInterface {

	public void initialize(IPMIInterfaceConfig config);

	/** @return the response, or null when none came */
	public IPMIMessage send(IIPMIMessage ipmiMessage);

	/** send without waiting for a response */
	public void drop(IIPMIMessage ipmiMessage);

	public IPMIMessage receive();
}
