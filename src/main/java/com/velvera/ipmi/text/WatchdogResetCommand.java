/*
 * Restarts the watchdog countdown through ResetTimer and prints the outcome. A false result gives
 * status 149 and success gives 0.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIWatchdogCommand;

public class WatchdogResetCommand extends SuperBladeCommand
{

	@Override
	public void runCommand() throws Exception
	{
		IPMIWatchdogCommand ipmiWatchdogCommand = new IPMIWatchdogCommand(null);
		ipmiWatchdogCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());

		if (ipmiWatchdogCommand.ResetTimer())
		{
			MOut.G(this).printf("Reset Timer Done");
		}
		else
		{
			MOut.G(this).printf("Reset Timer Failure");
			statusCode = 149;
			return;
		}
		statusCode = 0;
	}
}
