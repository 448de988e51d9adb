package com.velvera.ipmi.text;

import com.velvera.ipmi.HDDStatusLogical;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIHDDOEMCommand;

/**
 * Command: hdd ldisk <index>
 */
public class HDDDiskLogicalCommand extends SuperBladeCommand {

    int index;

    public boolean preValidate() {
        index = -1;
        if (parameters != null) {
            try {
                index = Integer.parseInt(parameters[0]);
            } catch (NumberFormatException ex) {
                MOut.G(this).println("Invalid Index");
                return false;
            }
        } else {
            MOut.G(this).println("Usage: hdd ldisk <index>");
            return false;
        }
        return true;
    }

    public void runCommand() throws Exception {

        IPMIHDDOEMCommand ipmiHDDOEMCommand = new IPMIHDDOEMCommand(null);
        ipmiHDDOEMCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
        try {
            //Get Map
            IPMIHDDOEMCommand.HDDLogicalMap map = ipmiHDDOEMCommand.getLogicalHDDMap();
            if (map == null) {
                MOut.G(this).println("This device does not support HDD interface");
                statusCode = 153;
                return;
            }
            if (!map.isExist(index)) {
                MOut.G(this).println("This HDD is not present");
                return;
            }

            HDDStatusLogical status = ipmiHDDOEMCommand.getLogicalHDDInfoStructure((byte) index);
            MOut.G(this).print(status.toString());

        } catch (IPMIException ex) {
            MOut.G(this).println("This device does not support HDD interface");
            statusCode = 153;
            return;
        }
        statusCode = 0;
    }
}
