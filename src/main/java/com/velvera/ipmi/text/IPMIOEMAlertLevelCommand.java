/*
 * Reads or sets the severity level of one of 16 alert slots. A user level from 1 to 5 is mapped in
 * runCommand to a code (0x00, 0x02, 0x08, 0x10 or 0x20) and written with setAlert selector 0x02.
 * With a single argument, byte 0 of getAlert selector 0x00 is read instead and turned back into
 * text by levelString. Both paths shift the 1–16 index to 0–15.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIOEMWebSettingCommand;

public class IPMIOEMAlertLevelCommand extends IPMIX10OEMWebSettingAbstractCommand
{
	@Override
	public boolean preValidate()
	{
		try
		{
			if(parameters.length == 1)
			{
				if(Integer.parseInt(parameters[0]) >= 1 && Integer.parseInt(parameters[0]) <= 16)
				{
					return true;
				}
				else
				{
					MOut.G(this).println("Out of range! (1 - 16)");
					return false;
				}
			}
			else if(parameters.length == 2)
			{
				if(Integer.parseInt(parameters[0]) >= 1 && Integer.parseInt(parameters[0]) <= 16)
				{
					// Only levels 1–5 pass, so when preValidate has run, the switch in runCommand
					// assigns a code in every case. The legend shows the valid choices.
					if(Integer.parseInt(parameters[1]) >= 1 && Integer.parseInt(parameters[1]) <= 5)
					{
						return true;
					}
					else
					{
						MOut.G(this).println("Parameter error!");
						printLevel();
						return false;
					}				
				}
				else
				{
					MOut.G(this).println("Out of range! (1 - 16)");
					return false;
				}
			}
			else
			{
				MOut.G(this).println("Parameter error!");
				return false;
			}
		}
		catch (Exception e)
		{
			MOut.G(this).println("Parameter error!");
			return false;
		}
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
		if(parameters.length == 1)
		{
			// Byte 0 of the selector 0x00 reply is the level code; for example, 0x08 prints
			// Warning and Above.
			byte level = ipmiOEMWebSettingCommand.getAlert((byte)(Integer.parseInt(parameters[0]) - 1), (byte)0x00)[0];
			MOut.G(this).println(levelString(level));
			printLevel();
		}
		else
		{
			byte level[] = new byte[1];
			// For example, level 4 writes 0x10, which levelString later reads back as Critical and
			// Above.
			switch (Integer.parseInt(parameters[1]))
			{
			case 1:
				level[0] = 0x00;
				break;
			case 2:
				level[0] = 0x02;
				break;
			case 3:
				level[0] = 0x08;
				break;
			case 4:
				level[0] = 0x10;
				break;
			case 5:
				level[0] = 0x20;
				break;
			}
			ipmiOEMWebSettingCommand.setAlert((byte)(Integer.parseInt(parameters[0]) - 1), (byte)0x02, level);
			MOut.G(this).println("Done");
		}
		this.statusCode = 0x00;
	}
	
	/**
	 * Lists the user-facing numbers 1–5 that preValidate accepts as a level argument.
	 */
	private void printLevel()
	{
		MOut.G(this).println("\nFor Alert Level:");
		MOut.G(this).println("Disable All              : 1");
		MOut.G(this).println("Information and Above    : 2");
		MOut.G(this).println("Warning and Above        : 3");
		MOut.G(this).println("Critical And Above       : 4");
		MOut.G(this).println("Non-recoverable and Above: 5");
	}
	
	/**
	 * Any code outside the five this command writes prints N/A.
	 */
	private String levelString(byte type)
    {
        switch (type)
        {
            case 0x00:
                return "Disable All";
            case 0x02:
                return "Information and Above";
            case 0x08:
                return "Warning and Above";
            case 0x10:
                return "Critical and Above";
            case 0x20:
                return "Non-recoverable and Above";
            default:
                return "N/A";
        }
    }
}
