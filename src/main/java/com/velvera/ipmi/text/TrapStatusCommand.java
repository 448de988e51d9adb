package com.velvera.ipmi.text;

import com.velvera.ipmi.trap.Receiver;

/**
 * trap status (st): whether the trap receiver runs, and the number of traps received.
 */
public class TrapStatusCommand extends Command {

	@Override
	public void execute() throws Exception {
		MOut.G(this).printf("%-20s \t %-20s \n", "Trap Receiver", Receiver.getInstance().isStart ? "Running" : "Stopped");
		MOut.G(this).printf("%-20s \t %-20s \n", "Traps Received", Receiver.getInstance().getTrapCollector().getTraps().size());
		statusCode = 0;
	}
}
