/*
 * Reads or sets the mail address of one of 16 alert slots. With one argument, runCommand reads
 * getAlert selector 0x01 and prints the result. With two arguments, it writes the address with
 * setAlert selector 0x04, after preValidate has checked it against EMAIL_PATTERN.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIOEMWebSettingCommand;

import java.util.regex.Pattern;

public class IPMIOEMAlertMailCommand extends IPMIX10OEMWebSettingAbstractCommand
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
					// An empty string is accepted besides a pattern match, and it is sent as a
					// single zero byte.
					if(isValidEmail(parameters[1]) || parameters[1].length() == 0)
					{
						return true;
					}
					else
					{
						MOut.G(this).println("Email format error!");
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
			String mail = new String(ipmiOEMWebSettingCommand.getAlert((byte)(Integer.parseInt(parameters[0]) - 1), (byte)0x01));
			MOut.G(this).println(mail.length() == 0 ? "N/A" : mail);
		}
		else
		{
			byte[] mail = new byte[parameters[1].length() + 1];
			System.arraycopy(parameters[1].getBytes(), 0, mail, 0, parameters[1].length());
			ipmiOEMWebSettingCommand.setAlert((byte)(Integer.parseInt(parameters[0]) - 1), (byte)0x04, mail);
			MOut.G(this).println("Done");
		}
		this.statusCode = 0x00;
	}
	
	/**
	 * A local part and a domain made of letters, digits and a few symbols, then a dot and a 2–6
	 * letter suffix. CASE_INSENSITIVE lets the A-Z classes accept lowercase.
	 */
	private Pattern EMAIL_PATTERN = Pattern.compile("^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,6}$", Pattern.CASE_INSENSITIVE);
	private boolean isValidEmail(String email)
	{
		boolean result = false;
		if (EMAIL_PATTERN.matcher(email).matches())
			result = true;
		return result;
	}
}
