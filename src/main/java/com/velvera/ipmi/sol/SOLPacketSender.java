package com.velvera.ipmi.sol;

import com.velvera.ipmi.SOLSessionController;

/**
 * Sends the keys put in its storage to the host as SOL packets, one packet at a time: the storage
 * gives the next keys when the last packet is acknowledged (or given up, see Timeout).
 */
public class SOLPacketSender extends Thread {

	public Storage storage = new Storage();

	SOLSessionController solSessionController;

	/** keys put and keys sent, to tell when all went */
	private int put, sent;

	private volatile boolean closed = false;

	public SOLPacketSender(SOLSessionController solSessionController) {
		this.solSessionController = solSessionController;
		setDaemon(true);
	}

	public synchronized void put(byte key) {
		put++;
		storage.put(key);
	}

	public void run() {
		while (true) {
			byte[] keys = storage.get();
			if (closed) {
				return;
			}
			solSessionController.dropKey(keys, this);
			synchronized (this) {
				sent += keys.length;
			}
		}
	}

	/** ends the thread: wakes it from the storage with no key to send */
	public void close() {
		closed = true;
		storage.put((byte) 0);
		storage.allowGet();
	}

	/** @return true when every key put was sent and the last packet acknowledged (or given up) */
	public synchronized boolean isSent() {
		return sent == put && storage.isAllowGet();
	}
}
