/*
 * Turns IP access control on or off. preValidate parses and range-checks the single argument into
 * enableIPAccessControl. runCommand then writes that value as a one-byte payload with setIpCtrl
 * and sets status 0 on success or 149 on failure. The field is filled only by preValidate.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIOEMWebSettingCommand;

import java.nio.ByteBuffer;

public class IPMIOEMIpCtrlStatusCommand extends IPMIX10OEMWebSettingAbstractCommand {

	/**
	 * Holds 0 or 1 once preValidate succeeds.
	 */
	private byte enableIPAccessControl;

	@Override
	public boolean preValidate()
	{
		String usage = "Usage: ipmi oem x10cfg ipCtrl status <enable/disable>\n" +
						"\n" +
						"For enable/disable:\n" +
						"Enable  : 1\n" +
						"Disable : 0\n";

		// Exactly one argument is required; no arguments or several print the usage text and are
		// rejected.
		if ( parameters == null || parameters.length != 1)
		{
			MOut.G(this).println(usage);
			return false;
		}
		else
		{
			try {
				enableIPAccessControl = Byte.parseByte(parameters[0]);
			} catch (NumberFormatException e) {
		    	MOut.G(this).println("enable/disable should be number");
				MOut.G(this).println(usage);
				return false;
			}
			// Byte.parseByte accepts -128 to 127, so this check narrows the value to 0 or 1; for
			// example, "2" parses but is rejected here.
			if (( enableIPAccessControl < 0 ) || (enableIPAccessControl > 1))
			{
				MOut.G(this).println("enable/disable should be 0 or 1");
				MOut.G(this).println(usage);
				return false;
			}
		}
		return true;
	}

	@Override
	public void runCommand() throws Exception
	{
		if ( !isX10CFGSupported() )
		{
			MOut.G(this).println("This device is not supported ");
			statusCode = 153;
			return;
		}
		if(checkIfSWProductKeyNotActivated())
			return;

		
		IPMIOEMWebSettingCommand ipmiOEMWebSettingCommand = new IPMIOEMWebSettingCommand(null);
		ipmiOEMWebSettingCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());

		// The flag is wrapped in a one-byte array and sent with selector 0.
		ByteBuffer target = ByteBuffer.allocate(1);
		target.put(enableIPAccessControl);
		if(!ipmiOEMWebSettingCommand.setIpCtrl((byte)0, target.array()))
		{
			MOut.G(this).println("Set IP access contrl failed");
			statusCode = 149;
			return;
		}
		else
		{
			MOut.G(this).println("Done");
			statusCode = 0;
		}
	}
}
