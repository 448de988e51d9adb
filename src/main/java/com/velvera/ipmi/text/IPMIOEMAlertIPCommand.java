/*
 * Reads or sets the IP address of one of 16 alert slots. With one argument, runCommand reads the
 * slot through getAlert selector 0x00 and prints the address. With two arguments, it parses the
 * dotted address and writes four bytes with setAlert selector 0x03.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMILanCommand;
import com.velvera.ipmi.IPMIOEMWebSettingCommand;

import java.util.StringTokenizer;

public class IPMIOEMAlertIPCommand extends IPMIX10OEMWebSettingAbstractCommand
{
	@Override
	public boolean preValidate()
	{
		// Any exception, including a non-numeric index, is reported as a parameter error.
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
					if(IPMILanCommand.isIPAddress(parameters[1]))
					{
						return true;
					}
					else
					{
						MOut.G(this).println("IP format error!");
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
			byte[] bytes = ipmiOEMWebSettingCommand.getAlert((byte)(Integer.parseInt(parameters[0]) - 1), (byte)0x00);			
			// Byte 0 is the level and bytes 1–4 are the address. Masking with 0xFF prints each
			// byte unsigned, so -64 prints as 192; a one-byte reply prints N/A.
			String ip = bytes.length > 1 ? String.format("%s.%s.%s.%s", bytes[1] & 0xFF, bytes[2] & 0xFF, bytes[3] & 0xFF, bytes[4] & 0xFF) : "";
			MOut.G(this).println(ip.length() == 0 ? "N/A" : ip);
		}
		else
		{
			byte[] ip = new byte[4];
			StringTokenizer st = new StringTokenizer(parameters[1], ".");
			for (int i = 0; i < ip.length; i++)
				ip[i] = (byte)Integer.parseInt( st.nextToken());
			ipmiOEMWebSettingCommand.setAlert((byte)(Integer.parseInt(parameters[0]) - 1), (byte)0x03, ip);
			MOut.G(this).println("Done");
		}
		this.statusCode = 0x00;
	}
}
