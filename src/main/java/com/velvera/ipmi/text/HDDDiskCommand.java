/*
 * Prints the detailed status of one drive slot on a given device, reading the device's HDD
 * presence map first and then fetching that slot's info structure.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.HDDStatus;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIHDDOEMCommand;

/**
 * Command: hdd disk [index] [device id]
 */
public class HDDDiskCommand extends SuperBladeCommand {

    int index;
    int devID = 0;

    public boolean preValidate() {//hdd disk 2 =>2 device 0
                                  //hdd disk 2 1 =>2 device 1
        index = -1;
        devID = 0;
        if (parameters != null) {
            try {
                index = Integer.parseInt(parameters[0]);
                // A non-numeric index or device id, for example "hdd disk x", gets the same
                // Invalid Index message.
                if (parameters.length > 1) {
                    devID = Integer.parseInt(parameters[1]);
                }
            } catch (NumberFormatException ex) {
                MOut.G(this).println("Invalid Index");
                return false;
            }
        } else {
            MOut.G(this).println("Usage: hdd disk <index> [device id]");
            return false;
        }
        return true;
    }

    public void runCommand() throws Exception {

        IPMIHDDOEMCommand ipmiHDDOEMCommand = new IPMIHDDOEMCommand(null);
        ipmiHDDOEMCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
        try {
            //Get Map
            IPMIHDDOEMCommand.HDDMap map = ipmiHDDOEMCommand.getHDDMap(devID);
            if (map == null) {
                MOut.G(this).println("This device does not support HDD interface");
                statusCode = 153;
                return;
            }
            // The slot must be marked in the map before its info is requested.
            if (!map.isExist(index)) {
                MOut.G(this).println("This HDD is not present");
                return;
            }

            // deviceId is a static field on HDDStatus, set to this device before the structure is
            // fetched and printed.
            HDDStatus.deviceId = devID;
            // index and devID are narrowed to bytes, so values above 127 wrap negative; for
            // example 200 becomes -56.
            HDDStatus status = ipmiHDDOEMCommand.getHDDInfoStructure((byte) index, (byte) devID);
            MOut.G(this).print(status.toString());

        } catch (IPMIException ex) {
            MOut.G(this).println("This device does not support HDD interface");
            statusCode = 153;
            return;
        }
        statusCode = 0;
    }
}
