/*
 * Fetches and prints CUPS data for the arguments 1 to 5 in order, setting status 0 only after all
 * five succeed.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMINM20Command;

/**
 * NM 3.0 CUPS Data command.
 */
public class NM30CUPSDataCommand extends NM30AbstractCommand {
	
	@Override
	public void runNM30Command() throws Exception {
		IPMINM20Command.CUPSData cupsData = null;
		try {
			// The calls run one after another, and the first exception skips the rest while
			// earlier results stay printed. That exception sets status 153 when its message
			// contains C1h, or 148 otherwise.
			cupsData = ipmiNM20Command.getCUPSData((byte) 1);
			MOut.G(this).println(cupsData.toString());
			cupsData = ipmiNM20Command.getCUPSData((byte) 2);
			MOut.G(this).println(cupsData.toString());
			cupsData = ipmiNM20Command.getCUPSData((byte) 3);
			MOut.G(this).println(cupsData.toString());
			cupsData = ipmiNM20Command.getCUPSData((byte) 4);
			MOut.G(this).println(cupsData.toString());
			cupsData = ipmiNM20Command.getCUPSData((byte) 5);
			MOut.G(this).println(cupsData.toString());
		}catch (Exception e) {
			if (e.getMessage().contains("C1h")) {
				MOut.G(this).println(e.getMessage());
				statusCode = 153;
			}else {
				MOut.G(this).println(e.getMessage());
				statusCode = 148;
			}
			return;
		}
		
		statusCode = 0;
	}
}
