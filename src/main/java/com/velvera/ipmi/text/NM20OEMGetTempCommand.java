/*
 * Reads the inlet temperature through a new IPMINM20Command built on ipmiCMMOEMCommand's interface
 * and prints it with a (c) suffix.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMINM20Command;

public class NM20OEMGetTempCommand extends NM20AbstractCommand
{
	@Override
	public void runNM20Command() throws Exception
	{
		IPMINM20Command ipmiNM20CommandRAW = new IPMINM20Command(ipmiCMMOEMCommand.getIPMIInterface());
		try {
			int value = ipmiNM20CommandRAW.oemGetInletTemperature();
			MOut.G(this).println(value + " (c)");
		} catch (IPMIException ex) {
			// Status 148 is set before the completion code is checked, so a rethrown exception
			// leaves 148. Only 0xCB is reported as not present.
			statusCode = 148;
			if (ex.getIPMIMessage().completionCode == (byte)0xCB) {
				MOut.G(this).println("Requested Sensor, data, or record not present");
				return;
			} else {
				throw ex;
			}
		}
		
		statusCode = 0;
	}
}
