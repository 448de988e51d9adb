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

	/** Prints a message to (->) or from (<-) the BMC as the debug level asks, when GlobalDefine.isDisplayRaw (as IPMB does). */
	protected static void displayRaw(String arrow, IIPMIMessage message) {
		if (!GlobalDefine.isDisplayRaw() || message == null) {
			return;
		}
		switch (GlobalDefine.SMCIPMITOOL_DEBUG_LEVEL) {
		case 1:
			System.out.println("[ YOU " + arrow + "BMC : " + ByteUtility.bytesToHex(message.humanReadRaw()) + "]");
			break;
		case 2:
			System.out.println("[ YOU " + arrow + "BMC : " + ByteUtility.bytesToHex(message.raw()) + "]");
			break;
		case 3:
			System.out.println(message);
		}
	}
}
