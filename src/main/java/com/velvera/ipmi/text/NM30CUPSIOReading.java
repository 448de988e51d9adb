/*
 * Reads the IO CUPS sensor and prints its first byte. A message containing C1h or CBh gives status
 * 153, and any other failure gives 148.
 */
package com.velvera.ipmi.text;

public class NM30CUPSIOReading extends NM30AbstractCommand {
	
	@Override
	public void runNM30Command() throws Exception {
		try {
			byte[] value = ipmiNM20Command.getIOCUPSSensor();
			// The 0xff mask prints the byte as unsigned; for example, -1 prints as 255.
			MOut.G(this).println("IO CUPS = " + (value[0] & 0xff));
		}catch (Exception e) {
			if (e.getMessage().contains("C1h") || e.getMessage().contains("CBh")) {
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
