package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIMessagingCommand;

/** Base of the microblade commands: they run against a MicroBlade CMM only. */
public abstract class MicroBladeCommand extends Command {

	/** true when the device answers the system GUID of a MicroBlade CMM; else says so and the caller answers 153 */
	protected boolean validateForCMM() {
		if (IPMIMessagingCommand.isMicroBladeCMMGUID(IPMIMessagingCommand.getSystemGUIDByIP(config.getIp()))) {
			return true;
		}
		MOut.G(this).println("Not supported device.");
		return false;
	}
}
