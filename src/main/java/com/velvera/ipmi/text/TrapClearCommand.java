package com.velvera.ipmi.text;

import com.velvera.ipmi.trap.Receiver;

/**
 * trap clear: forgets the traps received.
 */
public class TrapClearCommand extends Command {

	@Override
	public void execute() throws Exception {
		synchronized (Receiver.getInstance().getTrapCollector()) {
			Receiver.getInstance().getTrapCollector().getTraps().clear();
		}
		MOut.G(this).println("Done");
		statusCode = 0;
	}
}
