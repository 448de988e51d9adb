/*
 * Asks the Node Manager to enter update mode and prints "Done" with status 0; on failure it sets
 * status 148 and rethrows the IPMIException.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIException;

/**
 * Node Manager 2.0 Update Mode command.
 */
public class NM20UpdateModeCommand extends NM20AbstractCommand {
	
	@Override
	public void runNM20Command() throws Exception {
		try {
			ipmiNM20Command.enterToUpdateMode();
		} catch (IPMIException e) {
			statusCode = 148;
			throw e;
		}
		MOut.G(this).println("Done");
		statusCode = 0;		
	}
	
}
