/*
 * Prints the alert settings for all 16 slots, or for one slot when an index from 1 to 16 is given.
 * Each slot takes four getAlert calls. Selector 0x00 returns the level byte followed by the IP
 * address, and selectors 0x01, 0x02 and 0x03 return the mail address, subject and message as bytes
 * made into strings. Any empty value prints as N/A.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIOEMWebSettingCommand;

public class IPMIOEMAlertListCommand extends IPMIX10OEMWebSettingAbstractCommand
{
	@Override
	public boolean preValidate()
	{
		// A null parameter array passes and selects the full listing in runCommand.
		if(this.parameters != null && this.parameters.length == 1)
		{
			if (Integer.parseInt(parameters[0]) < 1 || Integer.parseInt(parameters[0]) > 16)
			{
				MOut.G(this).println("Parameter error!");
				return false;
			}
		}
		return true;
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
		// null means no index was given, so slots 0–15 are read and shown numbered 1–16, each
		// block ending in a dashed line.
		if(parameters == null)
		{
			MOut.G(this).println("--------------------------------------------------------------------------------");
			for (int i = 0; i < 16; i++)
			{
				byte[] bytes = ipmiOEMWebSettingCommand.getAlert((byte)i, (byte)0x00);			
				// Byte 0 is the level code that levelString decodes. Bytes 1–4 exist only when the
				// reply is longer than one byte, and they form the address, printed unsigned
				// through & 0xFF.
				byte level = bytes[0];
				String ip = bytes.length > 1 ? String.format("%s.%s.%s.%s", bytes[1] & 0xFF, bytes[2] & 0xFF, bytes[3] & 0xFF, bytes[4] & 0xFF ) : "";
				// new String decodes the raw bytes with the platform default charset.
				String mail = new String(ipmiOEMWebSettingCommand.getAlert((byte)i, (byte)0x01));			
				String subject = new String(ipmiOEMWebSettingCommand.getAlert((byte)i, (byte)0x02));			
				String message = new String(ipmiOEMWebSettingCommand.getAlert((byte)i, (byte)0x03));
				MOut.G(this).println(String.format("%2d. Event Severity      : %s", i + 1, levelString(level)));
				MOut.G(this).println("    Destination Address : " + (ip.length() == 0 ? "N/A" : ip) + " & " + (mail.length() == 0 ? "N/A" : mail));
				MOut.G(this).println("    Subject             : " + (subject.length() == 0 ? "N/A" : subject));
				MOut.G(this).println("    Message             : " + (message.length() == 0 ? "N/A" : message));
				MOut.G(this).println("--------------------------------------------------------------------------------");
			}
		}
		else
		{
			// The 1–16 index is shifted to 0–15 for getAlert and back for display; for example,
			// argument 3 reads slot 2 and prints " 3.".
			int index = Integer.parseInt(parameters[0]) - 1;
			byte[] bytes = ipmiOEMWebSettingCommand.getAlert((byte)index, (byte)0x00);			
			byte level = bytes[0];
			String ip = bytes.length > 1 ? String.format("%s.%s.%s.%s", bytes[1] & 0xFF, bytes[2] & 0xFF, bytes[3] & 0xFF, bytes[4] & 0xFF) : "";
			String mail = new String(ipmiOEMWebSettingCommand.getAlert((byte)index, (byte)0x01));			
			String subject = new String(ipmiOEMWebSettingCommand.getAlert((byte)index, (byte)0x02));			
			String message = new String(ipmiOEMWebSettingCommand.getAlert((byte)index, (byte)0x03));
			MOut.G(this).println(String.format("%2d. Event Severity      : %s", index + 1, levelString(level)));
			MOut.G(this).println("    Destination Address : " + (ip.length() == 0 ? "N/A" : ip) + " & " + (mail.length() == 0 ? "N/A" : mail));
			MOut.G(this).println("    Subject             : " + (subject.length() == 0 ? "N/A" : subject));
			MOut.G(this).println("    Message             : " + (message.length() == 0 ? "N/A" : message));	
		}
		this.statusCode = 0x00;
	}
	
	/**
	 * Same code-to-text mapping as the level command; unknown codes print N/A.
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
