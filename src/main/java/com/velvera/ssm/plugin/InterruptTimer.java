/*
 * Timer task that, when it fires, interrupts the thread passed to its constructor.
 */
package com.velvera.ssm.plugin;

import java.util.TimerTask;

@Deprecated
public class InterruptTimer extends TimerTask {

	private Thread mTarget = null;

	public InterruptTimer(final Thread target) {
		mTarget = target;
	}

	@Override
	public void run() {
		mTarget.interrupt();
	}

}
