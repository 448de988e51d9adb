package com.velvera.ipmi;

import java.util.Observable;

/**
 * Progress and debug text from the sessions and the commands, handed to whoever observes it.
 */
public class MessageCenter extends Observable {

	private static MessageCenter instance = new MessageCenter();
	private String message = "";

	public static MessageCenter getInstance() {
		return instance;
	}

	public void put(String message) {
		put(null, message);
	}

	public synchronized void put(Object source, String message) {
		this.message = message;
		setChanged();
		notifyObservers(message);
	}

	/** the last text put */
	public String getMessage() {
		return message;
	}
}
