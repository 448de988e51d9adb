/*
 * Passes one command string to the blade's TAS through TasEXECbyKey and waits for the keyed
 * acknowledgement. It uses the same free-area check, ten-try poll and key comparison as the clear
 * and pause commands. Exactly one parameter is accepted; any other count sets statusCode 147.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMITASCommand;

public class IPMITASExecCommand extends SuperBladeCommand {

	public void runCommand() throws Exception {
		// ------------------------------
		// create ipmi command
		// ------------------------------
		IPMITASCommand ipmiTasCommand = new IPMITASCommand(null);
		ipmiTasCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
		byte[] key = IPMITASCommand.getModifiedMacAsKey();

		if(parameters != null && parameters.length ==1)
		{
			String command = parameters[0];
			// getBytes uses the JVM's default charset. An empty string gives zero bytes and is
			// refused before any IPMI traffic.
			byte[] b = command.getBytes();
			
			if(b.length == 0)
			{
				MOut.G(this).println("Empty Command");
				statusCode = 147;
				return;
			}

			if(ipmiTasCommand.isCommandAreaFree() )
			{
				boolean result = ipmiTasCommand.TasEXECbyKey(key, b);
								
				if(result)
				{ 
					int i = 0;
					byte[] response;
					// At most ten polls one second apart; a response whose key matches the sent
					// key is the only path to Done.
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
					if (IPMITASCommand.compareKeyFromResponse(key, response))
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
					MOut.G(this).println("Command execute fail");
					statusCode = 149;
				}
			}
			else
			{
				MOut.G(this).println("TAS command area has been occupied, please resend the command later.");
				// A busy area is a notice, not an error, so statusCode stays 0.
				statusCode = 0;
			}

		}
		else
		{
			MOut.G(this).println("Parameter error!");
			statusCode = 147;
		}
	}

}
