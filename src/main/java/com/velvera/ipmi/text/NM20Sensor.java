/*
 * Builds an SDR command on ipmiInterfaceForNM and hands it with ipmiNM20Command to GetSensor,
 * which it runs. Any exception prints its message and sets statusCode to 0x94 instead of
 * propagating.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMISDRCommand;
import com.velvera.ipmi.nm.sensor.GetSensor;

public class NM20Sensor extends NM20AbstractCommand {

    @Override
    public void runNM20Command() throws Exception {
        try {
            IPMISDRCommand sdrCommand = new IPMISDRCommand(ipmiInterfaceForNM);
            GetSensor command = new GetSensor(ipmiNM20Command, sdrCommand);
            command.execute();

            statusCode = 0;
        } catch (Exception ex) {
            MOut.G(this).print(ex.getMessage());
            statusCode = 0x94;
        }
    }
}
