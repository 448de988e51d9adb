/*
 * Prints the CUPS policy for first arguments 1, 2 and 4, first with second argument 0 and then
 * with 1, for six queries in all.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMINM20Command;

/**
 * NM 3.0 CUPS Policy command.
 */
public class NM30CUPSPolicy extends NM30AbstractCommand {
	
	@Override
	public void runNM30Command() throws Exception {
		IPMINM20Command.CUPSPolicy cupsPolicy = null;
		try {
			// The six reads run in sequence, and the first exception stops the rest, keeps any
			// output already printed and leaves no status 0.
			cupsPolicy = ipmiNM20Command.getCUPSPolicy((byte) 1, (byte)0x0);
			MOut.G(this).println(cupsPolicy.toString());
			cupsPolicy = ipmiNM20Command.getCUPSPolicy((byte) 2, (byte)0x0);
			MOut.G(this).println(cupsPolicy.toString());
			cupsPolicy = ipmiNM20Command.getCUPSPolicy((byte) 4, (byte)0x0);
			MOut.G(this).println(cupsPolicy.toString());
			
			cupsPolicy = ipmiNM20Command.getCUPSPolicy((byte) 1, (byte)0x1);
			MOut.G(this).println(cupsPolicy.toString());
			cupsPolicy = ipmiNM20Command.getCUPSPolicy((byte) 2, (byte)0x1);
			MOut.G(this).println(cupsPolicy.toString());
			cupsPolicy = ipmiNM20Command.getCUPSPolicy((byte) 4, (byte)0x1);
			MOut.G(this).println(cupsPolicy.toString());
			
		}catch (Exception e) {
			// A message containing C1h gives status 153, and any other failure gives 148.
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
