/*
 * A thread whose run closes the given server socket when it is non-null. Any exception from the
 * close is logged and not rethrown, so run always completes.
 */
package com.velvera.ssm.common.io;

import java.net.ServerSocket;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SocketLockHook extends Thread {
	private static Logger logger = LoggerFactory.getLogger(SocketLockHook.class);

	private ServerSocket mSocket = null;

	public SocketLockHook(ServerSocket aSocket) {
		mSocket = aSocket;
	}

	@Override
	public void run() {
		logger.debug("Enter SocketLockHook shutdown hook");
		try {
			if (null != mSocket) {
				mSocket.close();
			}
		} catch (Exception e) {
			logger.error("Running SocketLockHook shutdown exception: " + e.toString());
		}
		logger.debug("Leave SocketLockHook shutdown hook");
	}
}
