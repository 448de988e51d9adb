/*
 * Looks up the Node Manager OEM SDR through ipmiSDRCommand and prints it, or prints a fixed
 * message when null is returned. Both outcomes set status 0.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.SDRRecordC0h_NMOEMSDR;

public class NM20NMSDRCommand extends NM20AbstractCommand
{
	@Override
	public void runNM20Command() throws Exception
	{
		SDRRecordC0h_NMOEMSDR nmOEMSDR = ipmiSDRCommand.getNMSDR();
		if (null != nmOEMSDR) {
			MOut.G(this).println(nmOEMSDR.toString());
		} else {
			MOut.G(this).println("None of NM SDR presented");
		}
		statusCode = 0;
	}
}
