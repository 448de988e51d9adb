/*
 * Reads all watchdog timer settings over the interface of ipmiCMMOEMCommand and prints them as a
 * formatted header followed by the values, then sets status 0. Errors propagate out of runCommand.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIWatchdogCommand;

public class WatchdogGetCommand extends SuperBladeCommand
{
	@Override
	public void runCommand() throws Exception
	{
		IPMIWatchdogCommand ipmiWatchdogCommand = new IPMIWatchdogCommand(null);
		ipmiWatchdogCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());

		IPMIWatchdogCommand.GetWatchdog getWatchdog = ipmiWatchdogCommand.getAllInfo();
		MOut.G(this).println(getWatchdog.toFormatedHeader() + getWatchdog.toFormatedString());
		statusCode = 0;
	}
}
