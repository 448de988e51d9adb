package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMITASCommand;

/**
 * Command: nvme rescan, the host service TAS rescans all NVMe devices in band.
 */
public class NVMEIBRescanCommand extends SuperBladeCommand
{
	@Override
	public void runCommand() throws Exception
	{
		IPMITASCommand ipmiTasCommand = new IPMITASCommand(null);
		ipmiTasCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
		byte[] key = IPMITASCommand.getModifiedMacAsKey();
		if(!ipmiTasCommand.isCommandAreaFree())
		{
			MOut.G(this).println("TAS command area has been occupied, please resend the command later.");
			statusCode = 0;
			return;
		}
		ipmiTasCommand.rescanbyKey(key);
		int i = 0;
		byte[] response;
		do
		{
			response = ipmiTasCommand.getCommandResponse();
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
		}
		else if(IPMITASCommand.compareKeyFromResponse(key, response))
		{
			MOut.G(this).println("Done");
			statusCode = 0;
		}
		else
		{
			MOut.G(this).println("Command fail, please try again.");
			statusCode = 149;
		}
	}
}
