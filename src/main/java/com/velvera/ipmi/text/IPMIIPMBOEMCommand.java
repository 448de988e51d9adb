package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMB;

/**
 * ipmi ipmboem: as ipmi ipmb, sent with the CMM's OEM Send Message.
 */
public class IPMIIPMBOEMCommand extends IPMIIPMBCommand
{
	public IPMIIPMBOEMCommand()
	{
		commandName = "ipmboem";
		ipmbType = IPMB.IPMB_TYPE_CMM_OEM;
	}
}
