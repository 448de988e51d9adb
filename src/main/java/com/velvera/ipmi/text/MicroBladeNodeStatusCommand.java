/*
 * Reads or changes the power state of one blade node. A controller session is opened around the
 * shared IPMIMicroBladeOEMCommand, as in the other microBlade commands. Two arguments (blade,
 * node) list the power options and then report whether the node is off or on. Three arguments send
 * one of the options 0 to 5 to the node. In this class the blade ID and node range are validated
 * before the presence queries, and each rejection closes the session and sets a nonzero
 * statusCode.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIMicroBladeOEMCommand;
import com.velvera.ipmi.ISessionController;
import com.velvera.ipmi.SessionControllerFactory;
import com.velvera.ipmi.microblade.BladeRemoteInfo;
import com.velvera.ipmi.microblade.NodeSensorInfo;
import com.velvera.ipmi.microblade.NodeStatusInfo;

public class MicroBladeNodeStatusCommand extends MicroBladeCommand {

    @Override
    public void execute() throws Exception {

        String bladeIndex;
        int nodeIndex = 0;

        if (!validateForCMM()) {
            statusCode = 153;
            return;
        }

        IPMIMicroBladeOEMCommand ipmiMicroBladeOEMCommand = new IPMIMicroBladeOEMCommand(null);

        ISessionController sessionController = SessionControllerFactory
                .createSessionController(config, ipmiMicroBladeOEMCommand);

        if (sessionController == null) {
            statusCode = 145;
            return;
        }

        // No arguments writes the usage text and the option table. It still ends with status 0.
        if (getParameters() == null) {
            MOut.G(this).println("\nUsage: microbBlade node power <bladeID> <nodeID> [options]");
            MOut.G(this).println("For power status options:");
            MOut.G(this).println(
                    "Power Off: 0 \nPower On:1 \nPower cycle:2 \nPower Reset:3 \nAC cycle:4 \nGraceful-shutdown:5");
        } else if (getParameters().length == 2) {
            bladeIndex = getParameters()[0];
            nodeIndex = Integer.parseInt(getParameters()[1]);
            byte bIndex = (byte) NodeSensorInfo.getBladeIndex(bladeIndex);
            if (bIndex < 0) {
                MOut.G(this).println("The blade index must be A1-A14 or B1-B14");
                statusCode = 147;
                sessionController.closeSession();
                return;
            }

            // The range check comes before the presence queries here, so node 5 ends with status
            // 147 without asking the blade anything.
            if (nodeIndex < 1 || nodeIndex > 4) {
                MOut.G(this).println("The node index must be 1-4");
                statusCode = 147;
                sessionController.closeSession();
                return;
            }
            // Absent blade or an uninitialized node status ends with status 151.
            BladeRemoteInfo bladeRemoteInfo = ipmiMicroBladeOEMCommand.getBladeRemoteInfo(bIndex);
            NodeStatusInfo nodeStatusInfo = ipmiMicroBladeOEMCommand.getNodeStatus(bIndex,
                    (byte) (nodeIndex - 1));
            if (!nodeStatusInfo.initialized() || !bladeRemoteInfo.isPresent()) {
                MOut.G(this).println("Blade " + bladeIndex + " Node " + nodeIndex + " is not presented");
                statusCode = 151;
                sessionController.closeSession();
                return;
            }
            // This overload takes an int node index and yields a byte, unlike the byte-index call
            // above, which yields a NodeStatusInfo.
            byte status = ipmiMicroBladeOEMCommand.getNodeStatus(bIndex, nodeIndex - 1);
            MOut.G(this).println("For power status options:");
            MOut.G(this).println("Power Off: 0 \nPower On:1 \nPower cycle:2 \nPower Reset:3 \nAC cycle:4 \nGraceful-shutdown:5");
            // Only 0 and 1 produce a state line; any other value leaves just the option table.
            if (status == 0) {
                MOut.G(this).println("Blade " + bladeIndex + " Node " + nodeIndex + " current power off");
            }
            else if (status == 1) {
                MOut.G(this).println("Blade " + bladeIndex + " Node " + nodeIndex + " current power on");
            }

        } else if (getParameters().length == 3) {
            bladeIndex = getParameters()[0];
            nodeIndex = Integer.parseInt(getParameters()[1]);
            // The option is parsed before the blade ID is checked, so a non-numeric option throws
            // even when the blade ID is bad.
            int powerIndex = Integer.parseInt(getParameters()[2]);
            byte bIndex = (byte) NodeSensorInfo.getBladeIndex(bladeIndex);
            if (bIndex < 0) {
                MOut.G(this).println("The blade index must be A1-A14 or B1-B14");
                statusCode = 147;
                sessionController.closeSession();
                return;
            }

            if (nodeIndex < 1 || nodeIndex > 4) {
                MOut.G(this).println("The node index must be 1-4");
                statusCode = 147;
                sessionController.closeSession();
                return;
            }
            BladeRemoteInfo bladeRemoteInfo = ipmiMicroBladeOEMCommand.getBladeRemoteInfo(bIndex);
            NodeStatusInfo nodeStatusInfo = ipmiMicroBladeOEMCommand.getNodeStatus(bIndex,
                    (byte) (nodeIndex - 1));
            if (!nodeStatusInfo.initialized() || !bladeRemoteInfo.isPresent()) {
                MOut.G(this).println("Blade " + bladeIndex + " Node " + nodeIndex + " is not presented");
                statusCode = 151;
                sessionController.closeSession();
                return;
            }

            // Accepts exactly the six codes listed in the option table. For example, 6 or -1 ends
            // with status 147 after the table is written again.
            if (powerIndex < 0 || powerIndex > 5) {
               
                MOut.G(this).println("The power index must be 0,1,2,3,4 or 5");
                MOut.G(this).println("For power status options");
                MOut.G(this).println(
                        "Power Off: 0 \nPower On:1 \nPower cycle:2 \nPower Reset:3 \nAC cycle:4 \nGraceful-shutdown:5");
                statusCode = 147;
                sessionController.closeSession();
                return;
            }
            // AC cycle is sent as code 24
            if (powerIndex == 4 ) {
                powerIndex = 24;
            }
            // nodeIndex becomes zero-based in place, so node 2 is sent as 1. Code added after this
            // line must not treat it as the typed number.
            nodeIndex--;
            // "done" follows whenever this call returns, because no result from setNodeStatus is
            // read.
            ipmiMicroBladeOEMCommand.setNodeStatus(bIndex, nodeIndex,powerIndex);
            MOut.G(this).println("done");
        } else {
            // One argument, or more than three, writes the usage text and ends with status 0.
            MOut.G(this).println("\nUsage: microbBlade node power <bladeID> <nodeID> [options]");
            MOut.G(this).println("For power status options:");
            MOut.G(this).println(
                    "Power Off: 0 \nPower On:1 \nPower cycle:2 \nPower Reset:3 \nAC cycle:4 \nGraceful-shutdown:5");
        }
        sessionController.closeSession();
        statusCode = 0;
    }
}
