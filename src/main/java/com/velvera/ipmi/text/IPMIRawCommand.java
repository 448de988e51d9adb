/*
 * Sends a raw IPMI request typed by the user. preValidate requires netFn and cmd, and runCommand
 * parses every parameter as hex bytes, sends one message over the blade's IPMI interface and
 * prints the completion code and any response data. Bad input sets statusCode 147; a null response
 * sets 149.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.GlobalDefine;
import com.velvera.ipmi.IPMIMessage;

public class IPMIRawCommand extends SuperBladeCommand
{
	public boolean preValidate()
	{
		if(parameters != null && parameters.length >= 2)
		{
			// A 0x prefix on netFn or cmd is rejected, not stripped. The printed example line
			// drops it from those two words and copies any data words unchanged.
			if(parameters[0].contains("0x") || parameters[1].contains("0x"))
			{
				MOut.G(this).println("<netFn> <cmd> [data] The parameters are serial of hex value.");
				MOut.G(this).print("Example: ipmi raw " + parameters[0].replace("0x", "") + " " + parameters[1].replace("0x", ""));
				if(parameters.length > 2)
				{
					for(int p = 2; p < parameters.length; p++)
						MOut.G(this).print(" " + parameters[p]);
				}
				MOut.G(this).println(" (The 0x prefix is not required)");
				statusCode = 147;
				return false; // Error parameters, ex. 0x00
			}

			return true;
		}

		MOut.G(this).println("<netFn> <cmd> [data] parameters required.");
		statusCode = 147;
		return false;
	}

	public void runCommand() throws Exception
	{
		byte netfn, cmd;
		byte[] data;

		try
		{
			// A word that is not hex in any position throws NumberFormatException, which the catch
			// below turns into statusCode 147.
			netfn = (byte) Integer.parseInt(parameters[0], 16);
			cmd = (byte) Integer.parseInt(parameters[1], 16);
			int dataSize = parameters.length - 2;
			data = new byte[dataSize];

				for(int i = 0; i < dataSize; i++)
					data[i] = (byte) Integer.parseInt(parameters[i + 2], 16);
		}
		catch(NumberFormatException ex)
		{
			MOut.G(this).println(ex.getMessage());
			statusCode = 147;
			return;
		}

		IPMIMessage ipmiMessage = new IPMIMessage();
		// Moves netFn into the upper six bits of the IPMI netFn/LUN byte, leaving the LUN bits at
		// zero: '06' becomes 0x18.
		netfn <<= 2;

		ipmiMessage.setCommandAndData(netfn, cmd, data);

		IPMIMessage resMessage = ipmiCMMOEMCommand.getIPMIInterface().send(ipmiMessage);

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
