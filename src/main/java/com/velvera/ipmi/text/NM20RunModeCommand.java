/*
 * Reports whether the device is in recovery (update) or normal mode by testing the top bit of the
 * first firmware revision byte from getDeviceID, then sets statusCode to 0.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.DeviceInfo;

public class NM20RunModeCommand extends NM20AbstractCommand {

    public NM20RunModeCommand() {
    }

    @Override
    public void runNM20Command() throws Exception {
        DeviceInfo deviceID = ipmiNM20Command.getDeviceID();
        // Both sides are cast to byte, so the masked value and 0x80 are compared as the same
        // signed byte value.
        if (((byte) (deviceID.firmwareRevision1 & 0x80)) == (byte) 0x80) {
            MOut.G(this).println("ME is in RECOVERY (update) mode");
        } else {
            MOut.G(this).println("ME is in NORMAL mode");
        }
        statusCode = 0;
    }
}
