/*
 * Calls resetToDefault and prints Done. An IPMIException sets status 148 and is rethrown.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIException;

public class NM20Reset2DefaultModeCommand extends NM20AbstractCommand
{
	@Override
	public void runNM20Command() throws Exception
	{
		try {
			ipmiNM20Command.resetToDefault();
		} catch (IPMIException ex) {
			statusCode = 148;
			throw ex;
		}
		MOut.G(this).println("Done");
		statusCode = 0;
	}
}
