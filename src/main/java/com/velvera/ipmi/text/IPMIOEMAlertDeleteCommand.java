/*
 * Issues setAlert selector 0x01 with an empty payload for one of 16 alert slots. preValidate
 * accepts exactly one index from 1 to 16, and runCommand subtracts one to get slot 0–15, so
 * argument 16 targets slot 15. The status is 0x99 for an unsupported device and 0x00 after the
 * call.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIOEMWebSettingCommand;

public class IPMIOEMAlertDeleteCommand extends IPMIX10OEMWebSettingAbstractCommand
{
	@Override
	public boolean preValidate()
	{
		if (this.parameters != null && this.parameters.length == 1 && Integer.parseInt(parameters[0]) >= 1 && Integer.parseInt(parameters[0]) <= 16)
		{
			return true;
		}
		MOut.G(this).println("Parameter error!");
		return false;
	}

	@Override
	public void runCommand() throws Exception
	{
		if(!isX10CFGSupported())
		{
			MOut.G(this).println("This device is not supported");
			this.statusCode = 0x99;
			return;
		}
		
		if(checkIfSWProductKeyNotActivated())
			return;
			
		IPMIOEMWebSettingCommand ipmiOEMWebSettingCommand = new IPMIOEMWebSettingCommand(this.ipmiCMMOEMCommand.getIPMIInterface());
		ipmiOEMWebSettingCommand.setAlert((byte)(Integer.parseInt(parameters[0]) - 1), (byte)0x01, new byte[0]);
		
		MOut.G(this).println("Done");
		this.statusCode = 0x00;
	}
}
