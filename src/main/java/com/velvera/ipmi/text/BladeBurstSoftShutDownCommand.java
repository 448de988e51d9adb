/*
 * Burst soft shutdown: preValidate rejects a missing argument list and picks the index parser by
 * system GUID. type becomes 5 for cmmBurst on MicroBlade modules and 3 for burstPowerControl
 * otherwise.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIMessagingCommand;

public class BladeBurstSoftShutDownCommand extends BladeBurstAbstractCommand {
    @Override
    public boolean preValidate() {
		if(parameters == null) {
			MOut.G(this).println("index(es) required");
			this.statusCode = 147;
			return false;
		}
		
		byte[] guid = IPMIMessagingCommand.getSystemGUIDByIP(config.getIp());
		if((IPMIMessagingCommand.isMicroBladeCMMGUID(guid) == true)) {
			// An empty or invalid index list stops with 147 before type is set.
			if(getMicroBladeIndexes() == false) {
				MOut.G(this).println("index(es) invalid");
				this.statusCode = 147;
				return false;
			} else {
				type = 5;
				return true;
			}
		} else {
			if(getBladeIndexes() == false) {
				MOut.G(this).println("index(es) invalid");
				this.statusCode = 147;
				return false;
			} else {
				type = 3;
				return true;
			}
		}
	}
}
