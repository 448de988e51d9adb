/*
 * Creates ready-to-use serial IPMI interfaces, and lists the serial port names reported by the
 * gnu.io library.
 */
package com.velvera.ipmi;

import gnu.io.CommPortIdentifier;

import java.util.ArrayList;
import java.util.Enumeration;

public class UARTFactory {

	/**
	 * Any failure from initialUART, such as the port being in use or login failing, propagates, so
	 * callers never receive an uninitialized instance.
	 */
	public static UART createUARTImpl(String portName, int baudRate,
			int dataBit, int stopBit, int parity, int flowControl,
			String username, String password) throws Exception {

		UART uart = new UARTImpl();
		uart.initialUART(portName, baudRate, dataBit, stopBit, parity,
				flowControl, username, password);

		return uart;
	}

	/**
	 * @return list of COM ports
	 */
	public static ArrayList<String> listCOMPorts() {
		// Each name is also printed to standard output.
		ArrayList<String> comPorts = new ArrayList<String>();
		CommPortIdentifier cpIdentifier;
		@SuppressWarnings("rawtypes")
		Enumeration ports;
		ports = CommPortIdentifier.getPortIdentifiers();

		while (ports.hasMoreElements()) {
			cpIdentifier = (CommPortIdentifier) ports.nextElement();
			String port = cpIdentifier.getName();
			comPorts.add(port);
			System.out.println(port);
		}

		return comPorts;
	}

	public static void main(String[] args) {

	}

}
