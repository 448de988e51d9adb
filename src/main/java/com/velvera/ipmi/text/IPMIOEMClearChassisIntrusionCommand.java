package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIOEMCommand;

/** clrint: clear the chassis intrusion state (30h/03h) */
public class IPMIOEMClearChassisIntrusionCommand extends SuperBladeCommand {

    @Override
    public void runCommand() throws Exception {
        IPMIOEMCommand ipmiCommand = new IPMIOEMCommand(ipmiCMMOEMCommand.getIPMIInterface());
        if (ipmiCommand.clearChassisIntrusion()) {
            MOut.G(this).println("Done");
            statusCode = 0;
        } else {
            MOut.G(this).println("Failed");
            statusCode = 0x95;
        }
    }
}
