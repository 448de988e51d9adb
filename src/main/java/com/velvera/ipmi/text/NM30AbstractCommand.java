package com.velvera.ipmi.text;

import com.velvera.ipmi.DeviceInfo;

/**
 * Velvera Node Manager 3.0 command's abstract class, all the NM3.0 commands should extends this class.
 * 
 */
public class NM30AbstractCommand extends NM20AbstractCommand {

	/**
	 * Checks the device before any NM 3.0 subcommand runs.
	 */
	@Override
	public void runNM20Command() throws Exception {
		DeviceInfo deviceID = ipmiNM20Command.getDeviceID();
		// Byte 9 of the raw Get Device ID reply must be at least 5. A lower value ends with 153
		// and runNM30Command is never called.
		if (deviceID.raw[9] < 5) {
			MOut.G(this).println("This device does not support Node Manager 3.0");
			statusCode = 153;
			return;
		}
		
		runNM30Command();
	}
	
	/**
	 * Default body does nothing; subclasses override it with the actual NM 3.0 request.
	 */
	public void runNM30Command() throws Exception {
		
	}
}
