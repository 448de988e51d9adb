package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIMessagingCommand;

/**
 * BladeBurstResetCommand on every blade bay: 1-n, or A1-A14 and B1-B14 on a MicroBlade CMM.
 */
public class BladeBurstAllResetCommand extends BladeBurstResetCommand {
    @Override
    public boolean preValidate() {
		byte[] guid = IPMIMessagingCommand.getSystemGUIDByIP(config.getIp());
		boolean isMicroBlade = IPMIMessagingCommand.isMicroBladeCMMGUID(guid);
		parameters = new String[getBladeMaxSize()];
		for(int i = 0; i < parameters.length; ++i) {
			parameters[i] = isMicroBlade ? (i < 14 ? "A" + (i + 1) : "B" + (i - 13)) : "" + (i + 1);
		}
		return super.preValidate();
	}
}
