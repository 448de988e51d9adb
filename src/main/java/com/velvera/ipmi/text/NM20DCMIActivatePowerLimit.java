/*
 * Sends a DCMI activate-power-limit request over the Node Manager interface, using the activation
 * value fixed at construction. Success prints "Done" with status 0, and any exception prints its
 * message with status 148.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIDCMICommand;
import com.velvera.ipmi.nm.dcmi.ActivatePowerLimit;

public class NM20DCMIActivatePowerLimit extends NM20AbstractCommand {
    private int activation;
    
    public NM20DCMIActivatePowerLimit(int activation) {
        this.activation = activation;
    }

    @Override
    public void runNM20Command() throws Exception{
        try {
            IPMIDCMICommand dcmi = new IPMIDCMICommand(ipmiInterfaceForNM);
            ActivatePowerLimit command = new ActivatePowerLimit(dcmi, activation);
            command.execute();
            MOut.G(this).println("Done");
            statusCode = 0;
        } catch (Exception ex) {
            MOut.G(this).print(ex.getMessage());
            statusCode = 148;
        }
    }
}
