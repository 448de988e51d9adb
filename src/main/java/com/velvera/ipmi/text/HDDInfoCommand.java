/*
 * Lists the drives of one device, or of devices 0 to 2 when no device id is given, as one table
 * per device. drawAllInfo reads a device's presence map and picks how many slots to scan from the
 * map's length flag. It prints a header once, then a row for each present slot. The anyData field
 * links drawAllInfo and runCommand: it records whether the last device drawn had any drive, which
 * decides where the Empty HDD Info message is printed.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.HDDStatus;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIHDDOEMCommand;
import com.velvera.ipmi.IPMIMessagingCommand;

/**
 * Command: hdd info [device id]
 */
public class HDDInfoCommand extends SuperBladeCommand {

    boolean anyData = false;

    public boolean preValidate() {
        if (parameters != null) {
            try {

                // The value is parsed only to check that it is an integer; runCommand parses it
                // again.
                Integer.parseInt(parameters[0]);
                return true;
            } catch (Exception ex) {
                MOut.G(this).println("Usage: hdd info [device id]");
                return false;
            }
        } else {
            return true;
        }
    }

    public void runCommand() throws Exception {

        IPMIMessagingCommand ipmiMessagingCommand = new IPMIMessagingCommand(ipmiCMMOEMCommand.getIPMIInterface());
        byte[] guid = ipmiMessagingCommand.getSystemGUID();
        try {
            if (parameters != null) {
                int devID = Integer.parseInt(parameters[0]);
                drawAllInfo(devID);

                // drawAllInfo already prints the empty message for device 0, so this covers only
                // other ids.
                if (anyData == false && devID > 0) {
                    MOut.G(this).println("Empty HDD Info");
                }
                anyData = false;
            } else {
                // An IPMIException from any device ends the loop, so devices after it are not
                // drawn, and statusCode becomes 153.
                for (int devID = 0; devID < 3; devID++) {
                    if ((guid != null)
                            && IPMIMessagingCommand.isATENGUID(guid)
                            && (devID > 0)) {
                        //ATEN devices only check device 0
                        break;
                    }
                    drawAllInfo(devID);
                }

                anyData = false;
            }
            statusCode = 0;

        } catch (IPMIException ex) {
            MOut.G(this).println("This device does not support HDD interface");
            statusCode = 153;
        }
    }

    private void drawAllInfo(int devID) throws IPMIException {
        IPMIHDDOEMCommand ipmiHDDOEMCommand = new IPMIHDDOEMCommand(null);
        ipmiHDDOEMCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
        //Get Map
        IPMIHDDOEMCommand.HDDMap map = ipmiHDDOEMCommand.getHDDMap(devID);
        if (map == null) {
            throw new IPMIException();
        }
        // Reset for each device so the header is printed once for each device that has drives.
        anyData = false;
        //Number of slots to scan depends on the returned map length
        int boundary = 120;
        if (!map.isHddMapReturnLength120()) {
            boundary = 240;
        }


        for (int i = 0; i < boundary; i++) {
            if (map.isExist(i)) {
                if (anyData == false) {
                    MOut.G(this).println("\n Device ID: " + devID);
                    MOut.G(this).print(HDDStatus.toTableFormatedHeader());
                }
                HDDStatus status = ipmiHDDOEMCommand.getHDDInfoStructure((byte) i, (byte) devID);
                status.setIndex(i);
                MOut.G(this).print(status.toTableFormatedString(devID));

                anyData = true;
            }
        }

        if (anyData == false && devID == 0) {
            MOut.G(this).println("Empty HDD Info");
        }

    }
}
