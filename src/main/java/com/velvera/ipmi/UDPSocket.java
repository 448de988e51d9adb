package com.velvera.ipmi;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Observable;

/**
 * The UDP socket of a LAN session: a request waits the timeout for its answer and is
 * sent again up to retry times. While listening, every packet goes to the observers.
 */
public class UDPSocket extends Observable {

	InetAddress address;
	int port;
	double timeout;
	int retry;
	DatagramSocket socket;
	ProxyConfig proxyConfig;
	Thread listener;
	volatile boolean listening = false;

	/** the answer to the last sendPacket */
	public byte[] result;

	public UDPSocket(String ip, int port, double timeout, int retry) throws UnknownHostException {
		this.address = InetAddress.getByName(ip);
		this.port = port;
		this.timeout = timeout;
		this.retry = retry;
		try {
			socket = new DatagramSocket();
		} catch (SocketException e) {
			throw new RuntimeException(e);
		}
	}

	public void setProxyConfig(ProxyConfig proxyConfig) {
		this.proxyConfig = proxyConfig;
	}

	public double getTimeout() {
		return timeout;
	}

	public void setTimeout(double timeout) {
		this.timeout = timeout;
	}

	/** @return true when an answer came; it is in result */
	public synchronized boolean sendPacket(byte[] data) {
		result = null;
		byte[] buffer = new byte[65535];
		try {
			drain();
			for (int i = 0; i <= retry; i++) {
				socket.send(new DatagramPacket(data, data.length, address, port));
				socket.setSoTimeout((int) Math.max(1, timeout * 1000));
				DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
				try {
					socket.receive(packet);
				} catch (SocketTimeoutException e) {
					MessageCenter.getInstance().put("UDP timeout, retry " + (i + 1));
					continue;
				}
				result = new byte[packet.getLength()];
				System.arraycopy(buffer, 0, result, 0, result.length);
				return true;
			}
		} catch (IOException e) {
			MessageCenter.getInstance().put(e.getMessage());
		}
		return false;
	}

	/** @return the next packet that comes within the timeout, or null */
	public synchronized byte[] receivePacket() {
		byte[] buffer = new byte[65535];
		DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
		try {
			socket.setSoTimeout((int) Math.max(1, timeout * 1000));
			socket.receive(packet);
		} catch (IOException e) {
			return null;
		}
		byte[] received = new byte[packet.getLength()];
		System.arraycopy(buffer, 0, received, 0, received.length);
		return received;
	}

	/** throw away late answers to earlier requests */
	private void drain() throws IOException {
		byte[] buffer = new byte[65535];
		socket.setSoTimeout(1);
		try {
			while (true) {
				socket.receive(new DatagramPacket(buffer, buffer.length));
			}
		} catch (SocketTimeoutException e) {
		}
	}

	public void dropPacket(byte[] data) {
		try {
			socket.send(new DatagramPacket(data, data.length, address, port));
		} catch (IOException e) {
			MessageCenter.getInstance().put(e.getMessage());
		}
	}

	public void startListen() {
		listening = true;
		listener = new Thread() {
			public void run() {
				byte[] buffer = new byte[65535];
				while (listening) {
					DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
					try {
						socket.setSoTimeout(500);
						socket.receive(packet);
					} catch (SocketTimeoutException e) {
						continue;
					} catch (IOException e) {
						break;
					}
					byte[] received = new byte[packet.getLength()];
					System.arraycopy(buffer, 0, received, 0, received.length);
					setChanged();
					notifyObservers(received);
				}
			}
		};
		listener.setDaemon(true);
		listener.start();
	}

	/** returns when the listener has ended, so that it takes no answer meant for the next request */
	public void stopListen() {
		listening = false;
		if (listener != null && listener != Thread.currentThread()) {
			try {
				listener.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	public void closeSocket() {
		listening = false;
		socket.close();
	}
}
