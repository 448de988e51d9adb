/*
 * Reads the CUPS capabilities through the NM 3.0 path and prints them with toString, setting
 * status 0 on success.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMINM20Command;

/**
 * NM 3.0 CUPS Capabilities command.
 */
public class NM30CUPSCapCommand extends NM30AbstractCommand {
	
	@Override
	public void runNM30Command() throws Exception {
		IPMINM20Command.CUPSCapabilities cap = null;
		try {
			cap = ipmiNM20Command.getCUPSCapabilities();
		}catch (Exception e) {
			// An error message containing C1h gets status 153 and any other error gets 148; both
			// print the message and return.
			if (e.getMessage().contains("C1h")) {
				MOut.G(this).println(e.getMessage());
				statusCode = 153;
			}else {
				MOut.G(this).println(e.getMessage());
				statusCode = 148;
			}
			return;
		}
		
		if (cap == null) {
			MOut.G(this).println("Call getNodeManagerVersion failed");
		}
		
		MOut.G(this).println(cap.toString());
		
		statusCode = 0;
	}
}
