/*
 * Reads the CUPS configuration and prints it, setting status 0 on success.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMINM20Command;

/**
 * NM 3.0 CUPS Configuration command.
 */
public class NM30CUPSConfig extends NM30AbstractCommand {
	
	@Override
	public void runNM30Command() throws Exception {
		IPMINM20Command.CUPSConfiguration cupsConfig = null;
		try {
			cupsConfig = ipmiNM20Command.getCUPSConfig();
			MOut.G(this).println(cupsConfig.toString());
		}catch (Exception e) {
			// Errors whose message contains C1h map to status 153 and all others to 148; nothing
			// else is printed.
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
