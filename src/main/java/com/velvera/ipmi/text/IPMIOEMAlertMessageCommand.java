/*
 * Reads or sets the message text of one of 16 alert slots. With one argument, runCommand reads
 * getAlert selector 0x03 and prints the result. Otherwise it writes the second argument with
 * setAlert selector 0x06, but only after it passes a check for listed special characters.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIOEMWebSettingCommand;

public class IPMIOEMAlertMessageCommand extends IPMIX10OEMWebSettingAbstractCommand
{
	@Override
	public boolean preValidate()
	{
		try
		{
			// Only the index is checked here. runCommand reads parameters[1] whenever more than
			// one argument is given and ignores any arguments after it.
			if(parameters.length > 0)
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
			String message = new String(ipmiOEMWebSettingCommand.getAlert((byte)(Integer.parseInt(parameters[0]) - 1), (byte)0x03));
			MOut.G(this).println(message.length() == 0 ? "N/A" : message);
		}
		else
		{
			// One extra zero element terminates the text; for example, "Fan fail" (8 chars)
			// becomes 9 bytes.
			byte[] message = new byte[parameters[1].length() + 1];
			System.arraycopy(parameters[1].getBytes(), 0, message, 0, parameters[1].length());
			String messageString = new String(message);
			// The check runs before setAlert, so a message containing any listed character is
			// never sent, and the status becomes 0x93 instead of 0x00.
			if (messageString.contains(",") || messageString.contains(";") || messageString.contains("\"") || 
				messageString.contains("<")|| messageString.contains(">") || messageString.contains("\\") || 
				messageString.contains("&") || messageString.contains("=") || messageString.contains("$") ||
				messageString.contains("|")|| messageString.contains("^") || messageString.contains("?") || 
				messageString.contains("*") || messageString.contains("~") || messageString.contains("'") || 
				messageString.contains("(")|| messageString.contains(")") || messageString.contains("[") || 
				messageString.contains("]") || messageString.contains("{") || messageString.contains("}") || 
				messageString.contains("#") || messageString.contains("%"))
			{
				MOut.G(this).println("The specail characters are not allowed");
				this.statusCode = 0x93;
				return; 
			}
			ipmiOEMWebSettingCommand.setAlert((byte)(Integer.parseInt(parameters[0]) - 1), (byte)0x06, message);
			MOut.G(this).println("Done");
		}
		this.statusCode = 0x00;
	}
}
