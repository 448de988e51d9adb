/*
 * Prints a node ID read through IPMITwinProCommand, adjusted by config ID, backplane location and
 * a size derived from the config ID. After the support probe it reads four values into fields and
 * derives the size. Config 12 prints the node ID as it is. For other configs, location 1 adds the
 * size, location 16 prints the ID unchanged, and any other location prints it as a letter.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMITwinProCommand;

public class TPGetNodeIDCommand extends SuperBladeCommand {

    /**
     * These fields hold the values from the last runCommand call; configID must be set before
     * getNodeSize runs.
     */
    byte configID;
    byte nodeID;
    int present;
    byte bpLocation;
    int nodeSize;
    int twoNodeType;

    @Override
    public void runCommand() throws Exception {
        IPMITwinProCommand ipmiTwinProCommand = new IPMITwinProCommand(null);
        ipmiTwinProCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
        try {
            if (!ipmiTwinProCommand.isSupportTwinProCommand()) {
                this.statusCode = 153;
                MOut.G(this).println("Not supported device");
                return;
            }
        } catch (Exception e) {
            this.statusCode = 153;
            MOut.G(this).println("Cannot get MCU Info");
            return;
        }

        configID = ipmiTwinProCommand.getConfigID();
        nodeID = ipmiTwinProCommand.getNodeID();
        present = ipmiTwinProCommand.getNodePresent();
        bpLocation = ipmiTwinProCommand.getBPLocation();
        nodeSize = getNodeSize(configID);

        // For configs 2 and 6, IDs above 1 are shifted down by one: 3 becomes 2, while 1 stays 1.
        if (nodeID > 1 && (configID == 2 || configID == 6)) {
            nodeID--;
        }

        if (configID == 12) {
            MOut.G(this).println(String.valueOf(nodeID));
        } else {
            // Worked cases: location 1 with size 2 and node 1 prints 3; location 1 with size 3 or
            // 0 prints the node unchanged; location 16 with node 1 prints 1; any other location
            // prints the character 0x40 + node, so node 1 gives "A" and node 2 gives "B".
            MOut.G(this).println(String.valueOf((bpLocation == 1) ? ((nodeSize == 1) ? nodeID + 1 : (nodeSize == 2) ? nodeID + 2 : (nodeSize == 4) ? nodeID + 4 : nodeID) : ((bpLocation == 16) ? nodeID : String.format("%c", 0x40+nodeID))));
        }
        this.statusCode = 0;
    }

    /**
     * Maps config IDs 1 to 6 to 1, 2, 2, 4, 3 and 4, and any other ID to 0. It switches on the
     * configID field, which runCommand sets just before the call.
     */
    private int getNodeSize(byte config) {
        switch (this.configID) {
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 2;
            case 4:
                return 4;
            case 5:
                return 3;
            case 6:
                return 4;
            default:
                break;
        }
        return 0;
    }

}
