/*
 * Configures the watchdog timer. preValidate parses and range-checks action, countdown and
 * interval from exactly three parameters into the fields. runCommand then passes them to SetTimer
 * and reports status 0 on success or 149 on a false result.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIWatchdogCommand;

public class WatchdogSetCommand extends SuperBladeCommand
{
	int		action;
	int		interval;
	int		countdown;

	@Override
	public boolean preValidate()
	{
		if (parameters == null || parameters.length != 3)
		{
			printUsage();
			return false;
		} else
		{
			try
			{
				// Byte.parseByte rejects text outside -128 to 127 as invalid, so an action of 300
				// prints the usage text instead of the range message. Only 0 to 3 pass.
				action = Byte.parseByte(parameters[0], 10);
				if (action < 0 || action > 3)
				{
					MOut.G(this).println("Action out of range.");
					return false;
				}
			} catch (NumberFormatException ex)
			{
				MOut.G(this).println("Parameter is not valid");
				printUsage();
				return false;
			}

			try
			{
				countdown = Integer.parseInt(parameters[1], 10);
				// The limit 0xFFFF / 10 is 6553, so the count times ten stays at most 65530 and
				// fits in 16 bits; entering 30 stores 300.
				if (countdown > 0xFFFF / 10 || countdown < 0x0000)
				{
					MOut.G(this).println("Countdown out of range.");
					return false;
				}
				countdown = countdown * 10;
			} catch (NumberFormatException ex)
			{
				MOut.G(this).println("Parameter is not valid");
				printUsage();
				return false;
			}

			try
			{
				interval = Integer.parseInt(parameters[2], 10);
				if (interval > 255 || interval < 0)
				{
					MOut.G(this).println("Interval out of range.");
					return false;
				}
			} catch (NumberFormatException ex)
			{
				MOut.G(this).println("Parameter is not valid");
				printUsage();
				return false;
			}
			// The raw arguments are parsed again, so this check uses the entered count rather than
			// the scaled one. Countdown 10 with interval 8 gives 2 and is rejected, while 11 and 8
			// pass.
			if ((Integer.parseInt(parameters[1]) - Integer.parseInt(parameters[2])) < 3)
			{
				MOut.G(this).println("Parameter is not valid");
				printCount();
				return false;
			}
		}
		return true;
	}

	@Override
	public void runCommand() throws Exception
	{
		IPMIWatchdogCommand ipmiWatchdogCommand = new IPMIWatchdogCommand(null);
		ipmiWatchdogCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());

		if (ipmiWatchdogCommand.SetTimer(action, interval, countdown))
		{
			MOut.G(this).printf("Set Watchdog Timer Successfully");
		}
		else
		{
			MOut.G(this).printf("Set Watchdog Timer Failure");
			statusCode = 149;
			return;
		}
		statusCode = 0;
	}

	public void printUsage()
	{
		MOut.G(this).println("Usage: watchdog set <action> <countdown> <interval>");
		MOut.G(this).println("action   : Time out action index");
		MOut.G(this).println("           0: No action");
		MOut.G(this).println("           1: Hard reset");
		MOut.G(this).println("           2: Power down");
		MOut.G(this).println("           3: Power cycle");
		MOut.G(this).println("countdown: Initial count down value");
		MOut.G(this).println("interval : Pre-timeout interval in seconds");
	}
	
	public void printCount()
	{
		MOut.G(this).println("Hint: To avoid race condition");
		MOut.G(this).println("Please set the Interval no closer than 3 counts");
		MOut.G(this).println("Before the Timeout value is reached.");
	}
}
