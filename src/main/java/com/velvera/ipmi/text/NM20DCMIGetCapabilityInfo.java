/*
 * Asks the controller for DCMI capability information through a DCMI wrapper on the Node Manager
 * interface and prints the returned attributes in readable form. Any exception is printed and sets
 * status 148 instead of propagating.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIDCMICommand;
import com.velvera.ipmi.nm.dcmi.EnhancedPowerStatAttr;
import com.velvera.ipmi.nm.dcmi.GetDCMICapabilityInfo;

public class NM20DCMIGetCapabilityInfo extends NM20AbstractCommand {
    @Override
    public void runNM20Command() throws Exception{
        try {
            IPMIDCMICommand dcmi = new IPMIDCMICommand(ipmiInterfaceForNM);
            GetDCMICapabilityInfo command = new GetDCMICapabilityInfo(dcmi);
            EnhancedPowerStatAttr resp = command.execute();
            MOut.G(this).println(resp.toReadableString());
            statusCode = 0;
        } catch (Exception ex) {
            MOut.G(this).println(ex.getMessage());
            statusCode = 148;
        }
    }

}
