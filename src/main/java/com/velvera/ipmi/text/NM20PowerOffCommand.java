/*
 * Calls setMEPowerState with 0x00 and turns selected completion codes into messages instead of
 * failing.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIException;

public class NM20PowerOffCommand extends NM20AbstractCommand
{
	@Override
	public void runNM20Command() throws Exception
	{
		try {
			ipmiNM20Command.setMEPowerState((byte)0x00);
		} catch (IPMIException ex) {
			statusCode = 148;
			// 0xD5 prints a not-supported message and still ends with status 0, and 0xC1 gives
			// 153. Any other code is rethrown with status 148 already set.
			if ((byte)0xD5 == ex.getIPMIMessage().completionCode) {
				MOut.G(this).println("Not supported in present state");
				statusCode = 0;
				return;
			} else if ((byte)0xC1 == ex.getIPMIMessage().completionCode) {
				MOut.G(this).println("Invalid Command. Used to indicate an unrecognized or unsupported command");
				statusCode = 153;
				return;
			} else {
				throw ex;
			}
		}
		MOut.G(this).println("Done");
		MOut.G(this).println("ME will wake-up on Host CPU goes to S0");
		statusCode = 0;
	}
}
