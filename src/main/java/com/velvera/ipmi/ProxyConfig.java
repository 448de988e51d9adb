package com.velvera.ipmi;

/**
 * A proxy for the LAN session's UDP traffic. Nothing in the program enables one yet:
 * isProxyEnabled stays false, and RMCP only starts and stops it when it is enabled.
 */
public class ProxyConfig {

	public boolean isProxyEnabled = false;

	public void startProxy(UDPSocket udpSocket, IPMIInterfaceConfig config) {
	}

	public void stopProxy(UDPSocket udpSocket) {
	}
}
