/*
 * Prints the status of every blade in the chassis reached at the configured IP. The system GUID
 * picks one of two paths. On a MicroBlade CMM, slot indices 0 to 27 are each queried through an
 * OEM command object that shares this command's IPMI interface, and one status row is kept for
 * each slot that is both initialized and present. Otherwise only a master CMM goes on: a
 * BladeSystemEntity limited to blade queries is fetched and printed. statusCode ends as 0 on
 * success, 150 on a non-master CMM and 146 when login fails.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.IPMIMicroBladeOEMCommand;
import com.velvera.ipmi.blade.BladeSystemEntity;
import com.velvera.ipmi.microblade.BladeRemoteInfo;
import com.velvera.ipmi.microblade.NodeSensorInfo;
import com.velvera.ipmi.microblade.NodeStatusInfo;

public class AllBladeStatusCommand extends SuperBladeCommand {
    /**
     * Run the All Blade Status command.
     */
    @Override
    public void runCommand() throws Exception {

        byte guid[] = IPMIMessagingCommand.getSystemGUIDByIP(this.config.getIp());

        if (IPMIMessagingCommand.isMicroBladeCMMGUID(guid)) {
            // The OEM command is built without an interface and then given the one
            // ipmiCMMOEMCommand already holds, so its queries use that same link.
            IPMIMicroBladeOEMCommand ipmiMicroBladeOEMCommand = new IPMIMicroBladeOEMCommand(null);
            ipmiMicroBladeOEMCommand.setIPMIInterface(this.ipmiCMMOEMCommand.getIPMIInterface());

            // Rows are buffered because the heading shows the present count, which is only known
            // after the loop.
            StringBuffer sb = new StringBuffer();
            int bladePresentCount = 0;
            for (int i = 0 ; i < 28 ; i++) {
                BladeRemoteInfo bladeRemoteInfo = ipmiMicroBladeOEMCommand.getBladeRemoteInfo((byte)i);

                NodeStatusInfo nodeStatusInfo = ipmiMicroBladeOEMCommand.getNodeStatus((byte)i, (byte)0);
                
                // Both lookups have already run for this slot; a slot is counted only if the node
                // status is initialized and the blade reports present.
                if (!nodeStatusInfo.initialized()) {
                    continue;
                }
                    
                if (!bladeRemoteInfo.isPresent()) {
                    continue;
                }

                bladePresentCount++;

                NodeSensorInfo nodeSensorInfo = ipmiMicroBladeOEMCommand.getNodeSensor((byte)i, (byte)0);
                sb.append(nodeSensorInfo.to7UStatusFormatedString());
            }

            // With no present blades nothing is printed, but statusCode is still 0.
            if (bladePresentCount > 0) {
                MOut.G(this).print("Blade Module (" + bladePresentCount + "/" + 20 + ")\n");
                MOut.G(this).print("--------------------\n");

                // This extra query on slot 0 is used only for its header text, whether or not slot
                // 0 was counted.
                NodeSensorInfo nodeSensorInfo = ipmiMicroBladeOEMCommand.getNodeSensor((byte)0, (byte)0);
                MOut.G(this).print(nodeSensorInfo.to7UStatusFormatedHeader());

                MOut.G(this).print(sb.toString());
            }

            this.statusCode = 0;

            return;
        }

        if (!this.isMaster) {
            printSlaveCMMUnavailableMessage();
            this.statusCode = 150;
            return;
        }
        
        BladeSystemEntity bladeSystem                  = new BladeSystemEntity(this.config);
        
        // Turning the all-query off and then enabling only the blade and blade-misc entities
        // limits what getData fetches.
        bladeSystem.setEnableAllQuery(false);
        bladeSystem.setIsQueryBladeEntity(true);
        bladeSystem.setIsQueryBladeMiscEntity(true);
        bladeSystem.getData();

        if (!bladeSystem.isLoginSuccessful) {
            MOut.G(this).println("Login error!");
            this.statusCode = 146;
            return;
        }
        MOut.G(this).println(bladeSystem.toBladeFormatedString());
        this.statusCode = 0;
    }
}
