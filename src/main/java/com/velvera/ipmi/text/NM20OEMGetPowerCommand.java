/*
 * Reads power consumption through a new IPMINM20Command built on ipmiCMMOEMCommand's IPMI
 * interface, not the inherited ipmiNM20Command. Exceptions are not caught.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMINM20Command;

public class NM20OEMGetPowerCommand extends NM20AbstractCommand
{
	@Override
	public void runNM20Command() throws Exception
	{
		IPMINM20Command ipmiNM20CommandRAW = new IPMINM20Command(ipmiCMMOEMCommand.getIPMIInterface());
		int value = ipmiNM20CommandRAW.oemGetPowerConsumption();
		MOut.G(this).println(value + " watts");
		statusCode = 0;
	}
}
