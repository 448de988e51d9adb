/*
 * Fetches the device ID through the NM20 command object and prints its readable form; nothing is
 * caught, so failures propagate to the caller.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.DeviceInfo;

public class NM20DeviceIDCommand extends NM20AbstractCommand{
	@Override
	public void runNM20Command() throws Exception {
		// get ME Device ID
		DeviceInfo deviceID = ipmiNM20Command.getDeviceID();
		MOut.G(this).println(deviceID.toNM20ReadableString());
		statusCode = 0;
	}
}
