/*
 * Speaks IPMI over a serial port with a bracketed text terminal protocol. initialUART opens and
 * configures the port, then must pass a terminal-mode check and a login before send can be used.
 * send turns each request into a text line with UARTTerminalProtocol, collects the reply until
 * reading stops, and parses the last bracketed reply back into an IPMIMessage.
 */
package com.velvera.ipmi;

import gnu.io.CommPortIdentifier;
import gnu.io.SerialPort;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UARTImpl implements UART {
	SerialPort serialPort;
	OutputStream out;
	InputStream in;

	@Override
	public void initialUART(String portName, int baudRate, int dataBits,
			int stopBits, int parity, int flowControl, String username,
			String password) throws Exception {

		CommPortIdentifier portIdentifier = CommPortIdentifier
				.getPortIdentifier(portName);
		// check port is owned by others or not
		if (portIdentifier.isCurrentlyOwned()) {
			throw new Exception("Port in use!");
		} else {
			// Waits up to 2000 ms to take ownership; the 500 ms receive timeout bounds each
			// blocking read in checkMode, login and send.
			serialPort = (SerialPort) portIdentifier.open("BMC", 2000);
			serialPort.enableReceiveTimeout(500);
			serialPort
					.setSerialPortParams(baudRate, dataBits, stopBits, parity);
			serialPort.setFlowControlMode(flowControl);
			out = serialPort.getOutputStream();
			in = serialPort.getInputStream();

			// login to port
			if (!checkMode()) {
				// The port is closed before each failure is thrown, so it is not left owned.
				serialPort.close();
				throw new Exception("BMC serial port is not ready!");
			}

			if (!login(username, password)) {
				serialPort.close();
				throw new Exception("Authentication failed !");
			}

			System.out.println("Setup done!");
		}
	}

	/**
	 * Sends the terminal-mode request and succeeds if one read of up to 1024 bytes contains "[OK
	 * TMODE]"; the reply must arrive within that single read.
	 */
	public boolean checkMode() throws Exception {

		byte[] bytes = new byte[1024];
		DataInputStream dis = new DataInputStream(in);

		out.write("[SYS TMODE]\n".getBytes());
		out.flush();

		dis.read(bytes);

		String result = new String(bytes);

		if (result.indexOf("[OK TMODE]") != -1) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Sends the username and password in one bracketed line and succeeds when the single read
	 * contains "[OK]".
	 */
	public boolean login(String username, String password) throws Exception {
		byte[] bytes = new byte[1024];
		DataInputStream dis = new DataInputStream(in);

		out.write(("[SYS PWD" + " -U " + username + " " + password + "]\n")
				.getBytes());
		out.flush();

		dis.read(bytes);

		String result = new String(bytes);

		if (result.indexOf("[OK]") != -1) {
			return true;
		} else {
			return false;
		}

	}

	@Override
	public IPMIMessage send(IIPMIMessage ipmiMessage) {
		byte[] bytes = ipmiMessage.raw();
		try {
			// send command
			out.write(UARTTerminalProtocol.toTerminalCommand(bytes).getBytes());

			out.flush();

			// get response
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			int nRead;
			byte[] data = new byte[1024];

			// Reads while each call returns bytes and stops on the first read returning zero or
			// -1, so the reply is whatever arrives before the line goes quiet.
			while ((nRead = in.read(data, 0, data.length)) > 0) {
				buffer.write(data, 0, nRead);
			}

			buffer.flush();
			byte[] resBytes = buffer.toByteArray();

			byte[] fromTerminalCommand = UARTTerminalProtocol
					.fromTerminalCommand(new String(resBytes));
			IPMIMessage resMessage = IPMIMessage.fromRaw(fromTerminalCommand);
			resMessage.toString();
			return resMessage;

		} catch (IOException e) {
			// After an I/O error, the trace is printed and the method returns null.
			e.printStackTrace();
		}

		return null;
	}

	@Override
	public IPMIMessage receive() {

		return null;
	}

	@Override
	public void drop(IIPMIMessage ipmiMessage) {

	}

	@Override
	public void close() throws Exception {
		serialPort.close();
	}

	@Override
	public void initialize(IPMIInterfaceConfig config) {

	}

}
