package com.velvera.ipmi.text;

import com.velvera.ipmi.trap.Receiver;
import com.velvera.ipmi.trap.Trap;

import java.util.ArrayList;

/**
 * trap list: the traps received, oldest first.
 */
public class TrapListCommand extends Command {

	@Override
	public void execute() throws Exception {
		MOut.G(this).print(listText());
		statusCode = 0;
	}

	/** each trap numbered, or "No trap received"; a line end last */
	static String listText() {
		ArrayList<Trap> traps = Receiver.getInstance().getTrapCollector().getTraps();
		if (traps.isEmpty()) {
			return "No trap received\n";
		}
		StringBuilder sb = new StringBuilder();
		synchronized (Receiver.getInstance().getTrapCollector()) {
			for (Trap trap : traps) {
				sb.append(sb.length() == 0 ? "" : "\n").append("Trap ").append(trap.getNum()).append(trap.toString()).append("\n");
			}
		}
		return sb.toString();
	}
}
