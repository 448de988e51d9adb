/*
 * A serial-port form of IPMIInterface that must be set up with port settings and credentials
 * before use, and can be closed.
 */
package com.velvera.ipmi;

public interface UART extends IPMIInterface {
	public void initialUART(String portName, int baudRate, int dataBits,
			int stopBits, int parity, int flowControl, String username,
			String password) throws Exception;

	public void close() throws Exception;
}
