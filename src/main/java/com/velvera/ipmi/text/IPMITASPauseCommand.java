/*
 * Asks the blade's TAS to pause, using the key from IPMITASCommand.getModifiedMacAsKey, and waits
 * for confirmation. It sends only when the command area is free, then polls getCommandResponse and
 * reports Done only when compareKeyFromResponse matches the sent key.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMITASCommand;

public class IPMITASPauseCommand extends SuperBladeCommand
{
	public void runCommand() throws Exception
	{
		// ------------------------------
		// create ipmi command
		// ------------------------------
		IPMITASCommand ipmiTasCommand = new IPMITASCommand(null);
		ipmiTasCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
		byte[] key = IPMITASCommand.getModifiedMacAsKey();
		if(ipmiTasCommand.isCommandAreaFree())
		{
			boolean result = ipmiTasCommand.setTasPausebyKey(key);
			if(result)
			{
				// Up to ten polls one second apart; a non-null response breaks out before the
				// sleep, so ten null replies take about ten seconds and end in a timeout.
				int i = 0;
				byte[] response;
				do
				{
					response= ipmiTasCommand.getCommandResponse();
					if(response != null)
						break;
					else
						i++;
					Thread.sleep(1000);
				}
				while(i < 10);
				if(response == null)
				{
					MOut.G(this).println("Command timeOut, please try again.");
					statusCode = 149;
					return;
				}
				if(IPMITASCommand.compareKeyFromResponse(key, response))
				{
					MOut.G(this).println("Done");
					statusCode = 0;
					return;
				}
				else
				{
					MOut.G(this).println("Command fail, please try again.");
					statusCode = 149;
					return;
				}
			}
			else
			{
				MOut.G(this).println("Failed");
				statusCode = 149;
			}
		}
		else
		{
			MOut.G(this).println("TAS command area has been occupied, please resend the command later.");
			// An occupied area prints a notice with statusCode 0; only send, timeout and
			// key-mismatch failures give 149.
			statusCode = 0;
		}
	}

}
