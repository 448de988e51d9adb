package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIHDDOEMCommand;

/**
 * Command: hdd lmap
 */
public class HDDMapLogicalCommand extends SuperBladeCommand {

    public void runCommand() throws Exception {

        IPMIHDDOEMCommand ipmiHDDOEMCommand = new IPMIHDDOEMCommand(null);
        ipmiHDDOEMCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
        try {
            MOut.G(this).println(ipmiHDDOEMCommand.drawLogicalHDDTargetIdExistBitMap());
        } catch (IPMIException ex) {
            MOut.G(this).println("This device does not support HDD interface");
            statusCode = 153;
            return;
        }
        statusCode = 0;
    }
}
