/*
 * Lists logical drives by reading the logical HDD map and printing a table row for each of the
 * first 64 slots marked present, followed by a legend for the RAID level columns.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.HDDStatusLogical;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIHDDOEMCommand;

public class HDDInfoLogicalCommand extends SuperBladeCommand {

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

            boolean anyData = false;
            // The header is printed just before the first present slot, so an empty map prints
            // only the legend and the empty message.
            for (int i = 0; i < 64; i++) {
                if (map.isExist(i)) {
                    if (anyData == false) {
                        MOut.G(this).print(HDDStatusLogical.toTableFormatedHeader());
                        anyData = true;
                    }
                    // Each entry is fetched separately by slot number, and setIndex tags it with
                    // that slot before it is formatted.
                    HDDStatusLogical status = ipmiHDDOEMCommand.getLogicalHDDInfoStructureNew((byte) i);
                    status.setIndex(i);
                    MOut.G(this).print(status.toTableFormatedString());
                }
            }
            MOut.G(this).println();
            MOut.G(this).println("PRL: Primary Raid Level");
            MOut.G(this).println("SRL: Secondary Raid Level");
            MOut.G(this).println("RLQ: Raid Level Qualifier");

            if (anyData == false) {
                MOut.G(this).println("Empty HDD Info");
            }

        } catch (IPMIException ex) {
            // An IPMIException from the map or from any entry fetch gives the same message as a
            // null map, and rows already printed stay on screen.
            MOut.G(this).println("This device does not support HDD interface");
            statusCode = 153;
            return;
        }
        statusCode = 0;
    }
}
