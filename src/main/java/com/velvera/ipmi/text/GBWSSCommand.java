package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIException;

/**
 * The web (WSS) settings of a gigabit switch as the CMM keeps them: IP, netmask, gateway and user name.
 */
public class GBWSSCommand extends SuperBladeCommand {

    private byte gbIndex = 0;

    public boolean preValidate() {
        gbIndex = Byte.parseByte((String) preParameters.get(1));
        if (gbIndex < 1 || gbIndex > 4) {
            MOut.G(this).println("Gigabit switch Index out of range");
            return false;
        }
        return true;
    }

    public void runCommand() throws Exception {
        if (!isMaster) {
            printSlaveCMMUnavailableMessage();
            statusCode = 150;
            return;
        }

        if (!isGigabitPresent(gbIndex)) {
            MOut.G(this).println("Gigabit Switch " + gbIndex + " is not presented");
            statusCode = 151;
            return;
        }

        try {
            MOut.G(this).println("IP       : " + ipmiCMMOEMCommand.getGBIP(gbIndex));
            MOut.G(this).println("Netmask  : " + ipmiCMMOEMCommand.getGBNetMask(gbIndex));
            MOut.G(this).println("Gateway  : " + ipmiCMMOEMCommand.getGBGateway(gbIndex));
            MOut.G(this).println("Username : " + ipmiCMMOEMCommand.getGBUsername(gbIndex));
            statusCode = 0;
        } catch (IPMIException ex) {
            MOut.G(this).println("Get GB web settings failed");
            statusCode = 149;
        }
    }
}
