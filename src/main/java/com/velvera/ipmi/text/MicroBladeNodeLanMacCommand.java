/*
 * Reads or sets the LAN MAC address of one blade node. After validateForCMM succeeds, a session is
 * opened around one OEM command object, and every query runs through that object. Two arguments
 * print the MAC, three send the third argument as the new MAC, and any other count prints usage.
 * Blade lookup, the presence check and the 1-4 node range are all checked before the OEM read or
 * write. After the session opens, each exit path closes it and stores its outcome in statusCode.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIMicroBladeOEMCommand;
import com.velvera.ipmi.ISessionController;
import com.velvera.ipmi.SessionControllerFactory;
import com.velvera.ipmi.microblade.BladeRemoteInfo;
import com.velvera.ipmi.microblade.NodeSensorInfo;
import com.velvera.ipmi.microblade.NodeStatusInfo;

/**
 * This Command used for get/set LAN MAC address.
 * 
 */
public class MicroBladeNodeLanMacCommand extends MicroBladeCommand
{
    @Override
    public void execute() throws Exception
    {
        // No session has been opened yet, so this failure returns 153 without cleanup.
        if (!validateForCMM())
        {
            statusCode = 153;
            return;
        }

        // This is the 1-based node number from the user; the OEM calls use nodeIndex - 1, so node
        // 4 becomes 3.
        int nodeIndex = 0;
        IPMIMicroBladeOEMCommand ipmiMicroBladeOEMCommand = new IPMIMicroBladeOEMCommand(null);
        // The factory is given the same OEM command object that performs the get and set calls
        // below.
        ISessionController sessionController = SessionControllerFactory.createSessionController(config, ipmiMicroBladeOEMCommand);
        // If the factory returns null, the method stops with 145; there is no session to close.
        if (sessionController == null)
        {
            statusCode = 145;
            return;
        }

        // A null parameter array prints usage and still closes the session through the shared
        // ending with status 0.
        if (getParameters() == null)
        {
            MOut.G(this).println("Usage: microBlade node mac <bladeID> <nodeID> [MAC]");
        }
        else if (getParameters().length == 2)
        {
            String bladeIndex = getParameters()[0];
            // parseInt throws on a non-numeric node argument, and that exception escapes execute.
            nodeIndex = Integer.parseInt(getParameters()[1]);

            // The cast result is negative when getBladeIndex rejects the blade name, and that case
            // ends with 147.
            byte bIndex = (byte) NodeSensorInfo.getBladeIndex(bladeIndex);
            if (bIndex < 0)
            {
                MOut.G(this).println("The blade index must be A1-A14 or B1-B14");
                statusCode = 147;
                sessionController.closeSession();
                return;
            }

            BladeRemoteInfo bladeRemoteInfo = ipmiMicroBladeOEMCommand.getBladeRemoteInfo(bIndex);
            NodeStatusInfo nodeStatusInfo = ipmiMicroBladeOEMCommand.getNodeStatus(bIndex, (byte) (nodeIndex - 1));
            // If the node status is not initialized or the blade is not present, the command ends
            // with 151.
            if (!nodeStatusInfo.initialized() || !bladeRemoteInfo.isPresent())
            {
                MOut.G(this).println("Blade " + bladeIndex + " Node " + nodeIndex + " is not presented");
                statusCode = 151;
                sessionController.closeSession();
                return;
            }

            // The node number must fall between 1 and 4 inclusive; 5 yields 147.
            if (nodeIndex < 1 || nodeIndex > 4)
            {
                MOut.G(this).println("The node index must be 1-4");
                statusCode = 147;
                sessionController.closeSession();
                return;
            }

            // The MAC string from getNodeLanMAC is printed unchanged.
            String mac = ipmiMicroBladeOEMCommand.getNodeLanMAC(bIndex, nodeIndex - 1);
            MOut.G(this).println("Mac address: " + mac);
        }
        else if (getParameters().length == 3)
        {
            String bladeIndex = getParameters()[0];
            nodeIndex = Integer.parseInt(getParameters()[1]);
            
            byte bIndex = (byte) NodeSensorInfo.getBladeIndex(bladeIndex);
            if (bIndex < 0)
            {
                MOut.G(this).println("The blade index must be A1-A14 or B1-B14");
                statusCode = 147;
                sessionController.closeSession();
                return;
            }

            NodeStatusInfo nodeStatusInfo = ipmiMicroBladeOEMCommand.getNodeStatus(bIndex, (byte) (nodeIndex - 1));
            BladeRemoteInfo bladeRemoteInfo = ipmiMicroBladeOEMCommand.getBladeRemoteInfo(bIndex);
            if (!nodeStatusInfo.initialized() || !bladeRemoteInfo.isPresent())
            {
                MOut.G(this).println("Blade " + bladeIndex + " Node " + nodeIndex + " is not presented");
                statusCode = 151;
                sessionController.closeSession();
                return;
            }

            if (nodeIndex < 1 || nodeIndex > 4)
            {
                MOut.G(this).println("The node index must be 1-4");
                statusCode = 147;
                sessionController.closeSession();
                return;
            }

            // The third argument is handed to setNodeLanMAC as raw text, with no local format
            // check. A false result becomes status 149.
            boolean updated = ipmiMicroBladeOEMCommand.setNodeLanMAC(bIndex, nodeIndex - 1, getParameters()[2]);
            if (updated == false)
            {
                MOut.G(this).println("Update MAC address Fail");
                statusCode = 149;
                sessionController.closeSession();
                return;
            }
            // Printed only when setNodeLanMAC succeeded.
            MOut.G(this).println("Update MAC address Successfully");
        }
        else
        {
            // Every other argument count prints usage and still exits with status 0.
            MOut.G(this).println("Usage: microBlade node mac <bladeID> <nodeID> [MAC]");
        }

        // The read, a successful write and the usage paths all arrive here, so all of them end
        // with 0.
        sessionController.closeSession();
        statusCode = 0;
    }
}
