/*
 * Parses a domain ID and policy ID and calls enableDisableNodeManagerPolicyControl with 4 as the
 * first argument. Fewer than two arguments print the usage text with status 0.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIException;

public class NM20PolicyDisableMECommand extends NM20AbstractCommand
{
	
	@Override
	public void runNM20Command() throws Exception
	{
		if (null == parameters || 2 > parameters.length) {
			MOut.G(this).println("policyDisable <domain ID> <policy ID>");
			MOut.G(this).println("Domain ID:");
			MOut.G(this).println("0 \u00a1V Entire platform");
			MOut.G(this).println("1 \u00a1V CPU subsystem");
			MOut.G(this).println("2 \u00a1V Memory subsystem");
			MOut.G(this).println("4 \u00a1V High Power I/O subsystem");
			statusCode = 0;
			return;
		}
		
		byte did = -1;
		byte pid = -1;
		try {
			// Byte.parseByte accepts only -128 to 127, so an ID such as 200 fails here with status
			// 147 instead of wrapping.
			did = Byte.parseByte(parameters[0]);
		} catch (NumberFormatException ex) {
			MOut.G(this).print(ex.getMessage());
			statusCode = 147;
			return;
		}
		try {
			pid = Byte.parseByte(parameters[1]);
		} catch (NumberFormatException ex) {
			MOut.G(this).print(ex.getMessage());
			statusCode = 147;
			return;
		}
		
		try {
			// Only IPMIException is caught, so any other exception propagates out of
			// runNM20Command.
			ipmiNM20Command.enableDisableNodeManagerPolicyControl((byte)4, did, pid);
		} catch (IPMIException ex) {
			MOut.G(this).println(ex.getMessage());
			statusCode = 148;
			return;
		}
		MOut.G(this).println("Done");
		statusCode = 0;
	}
	
}
