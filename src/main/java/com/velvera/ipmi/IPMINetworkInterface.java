package com.velvera.ipmi;

import java.util.Observable;
import java.util.Observer;

/**
 * An IPMI interface over UDP. While listening (SOL), what the BMC sends on its own
 * is handed to the observers.
 */
public abstract class IPMINetworkInterface extends Observable implements IPMIInterface, Observer {

	public abstract void startListen();

	public abstract void stopListen();

	public abstract void stopProxy();

	public abstract void closeSocket();
}
