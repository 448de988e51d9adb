/*
 * Makes the same call as the global disable command but with first argument 1, keeping domain and
 * policy at 0. An IPMIException sets status 148.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIException;

public class NM20GlobalEnableMECommand extends NM20AbstractCommand
{
	@Override
	public void runNM20Command() throws Exception
	{
		try {
			ipmiNM20Command.enableDisableNodeManagerPolicyControl((byte)1, (byte)0, (byte)0);
		} catch (IPMIException ex) {
			MOut.G(this).println(ex.getMessage());
			statusCode = 148;
			return;
		}
		MOut.G(this).println("Done");
		statusCode = 0;
	}
	
}
