package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.GlobalDefine;
import com.velvera.ipmi.IPMB;
import com.velvera.ipmi.IPMIMessage;

public class IPMIIPMBCommand extends SuperBladeCommand
{
	/** the command word: ipmb, or ipmboem for the CMM OEM send */
	protected String commandName = "ipmb";
	protected int ipmbType = IPMB.IPMB_TYPE_STANDARD;

	byte channel, address, netfn, cmd;
	byte[] data;

	public boolean preValidate()
	{
		String usage = "Usage: ipmi " + commandName + " <ch> <addr> <netFn> <cmd> ...\n"
				+ "<ch> <addr> <netFn> <cmd> [data] The parameters are serial of hex value.";

		if(parameters == null || parameters.length < 4)
		{
			MOut.G(this).println(usage);
			return false;
		}

		for(int p = 0; p < 4; p++)
		{
			if(parameters[p].contains("0x"))
			{
				MOut.G(this).println("<ch> <addr> <netFn> <cmd> [data] The parameters are serial of hex value.");
				MOut.G(this).print("Example: ipmi " + commandName);
				for(int i = 0; i < parameters.length; i++)
					MOut.G(this).print(" " + parameters[i].replace("0x", ""));
				MOut.G(this).println(" (The 0x prefix is not required)");
				return false; // Error parameters, ex. 0x00
			}
		}

		try
		{
			channel = parseHexByte(parameters[0]);
			address = parseHexByte(parameters[1]);
			netfn = parseHexByte(parameters[2]);
			cmd = parseHexByte(parameters[3]);
			int dataSize = parameters.length - 4;
			data = new byte[dataSize];

			for(int i = 0; i < dataSize; i++)
				data[i] = parseHexByte(parameters[i + 4]);
		}
		catch(NumberFormatException ex)
		{
			MOut.G(this).println(ex.getMessage());
			MOut.G(this).println(usage);
			return false;
		}

		return true;
	}

	private static byte parseHexByte(String s)
	{
		int value = Integer.parseInt(s, 16);
		if(value < 0 || value > 0xFF)
			throw new NumberFormatException("For input string: \"" + s + "\" (not a byte)");
		return (byte) value;
	}

	public void runCommand() throws Exception
	{
		IPMB ipmb = new IPMB(ipmiCMMOEMCommand.getIPMIInterface());
		ipmb.setIpmbType(ipmbType);
		ipmb.setChannel(channel);
		ipmb.setAddress(address);

		IPMIMessage ipmiMessage = new IPMIMessage();
		ipmiMessage.setCommandAndData((byte)(netfn << 2), cmd, data);

		IPMIMessage resMessage = ipmb.send(ipmiMessage);

		if(resMessage != null)
		{
			MOut.G(this).println(ByteUtility.byteToHex(resMessage.completionCode));

			if(resMessage.completionCode != 0)
				MOut.G(this).println("(" + GlobalDefine.getCompletionCodeString(resMessage.completionCode) + ")");

			if(resMessage.data != null && resMessage.data.length != 0)
				MOut.G(this).println(ByteUtility.bytesToHex(resMessage.data));

			statusCode = 0;
		}
		else
		{
			statusCode = 149;
		}
	}
}
