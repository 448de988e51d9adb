package com.velvera.ipmi.text;

import com.velvera.ipmi.trap.Receiver;

/**
 * trap stop: stops the trap receiver (the traps received stay).
 */
public class TrapStopCommand extends Command {

	public TrapStopCommand() {
		isSupportBackgroundModeForTaskRunCommand = false;
	}

	@Override
	public void execute() throws Exception {
		if (!Receiver.getInstance().isStart) {
			MOut.G(this).println("Trap receiver not started");
		} else {
			Receiver.getInstance().stopReceiver();
			MOut.G(this).println("Trap Receiver Stopped");
		}
		statusCode = 0;
	}
}
