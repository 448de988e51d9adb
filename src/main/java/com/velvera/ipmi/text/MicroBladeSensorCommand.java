/*
 * Prints node sensor tables read from the CMM over one OEM session. The number of parameters picks
 * the scope: none covers all 28 blades with four nodes each, one covers the four nodes of a named
 * blade, and two cover a single node. A node counts as present only when its blade is present and
 * its status record is initialized. Each return after the session opens closes it. The codes are
 * 145 for no session, 147 for bad arguments, 151 for a missing node in single-node mode and 0
 * otherwise.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIMicroBladeOEMCommand;
import com.velvera.ipmi.ISessionController;
import com.velvera.ipmi.SessionControllerFactory;
import com.velvera.ipmi.microblade.BladeRemoteInfo;
import com.velvera.ipmi.microblade.NodeSensorInfo;
import com.velvera.ipmi.microblade.NodeStatusInfo;

public class MicroBladeSensorCommand extends MicroBladeCommand {

	@Override
	public void execute() throws Exception {
		
		if(!validateForCMM()) {
			statusCode = 153;
			return;
		}

		IPMIMicroBladeOEMCommand ipmiMicroBladeOEMCommand = new IPMIMicroBladeOEMCommand(null);
		ISessionController sessionController = SessionControllerFactory.createSessionController(config, ipmiMicroBladeOEMCommand);
		if(sessionController==null) {
			statusCode = 145;
			return;
		}
		
		if(getParameters()==null) {
			BladeRemoteInfo bladeRemoteInfo ;
			NodeStatusInfo nodeStatusInfo;
			NodeSensorInfo nodeSensorInfo;
			// Blade slots 0 to 27 are turned back into labels for output. The blade record is
			// fetched once per blade and reused for its four nodes.
			for(int i=0; i<28; i++) {
				bladeRemoteInfo  = ipmiMicroBladeOEMCommand.getBladeRemoteInfo((byte)i);
				for(int j=0; j<4; j++) {
					nodeStatusInfo = ipmiMicroBladeOEMCommand.getNodeStatus((byte)i, (byte)j);
					// An absent node only prints a notice here. The loop goes on and the final
					// status stays 0.
					if(!nodeStatusInfo.initialized() || !bladeRemoteInfo.isPresent()) {
						MOut.G(this).println("Blade " + NodeSensorInfo.getBladeIndex(i) + " Node " + (j+1) + " is not presented");
					} else {
						nodeSensorInfo = ipmiMicroBladeOEMCommand.getNodeSensor((byte)i, (byte)j);
						MOut.G(this).println(NodeSensorInfo.getBladeIndex(i) + " Node " + (j+1));
						// Each present node shows its blade label and node number, then the header
						// and one row from its sBEntity table.
						MOut.G(this).print(nodeSensorInfo.sBEntity.toFormatedHeader());
						MOut.G(this).println(nodeSensorInfo.sBEntity.toFormatedString());
					}
				}
			}
		}
		else if(getParameters().length==1) {
			String bladeIndex = getParameters()[0];
			// A label that getBladeIndex cannot map comes back negative. The check below rejects
			// it with the A1-A14 or B1-B14 message.
			byte bIndex = (byte)NodeSensorInfo.getBladeIndex(bladeIndex);
			BladeRemoteInfo bladeRemoteInfo = ipmiMicroBladeOEMCommand.getBladeRemoteInfo(bIndex);
			if(bIndex < 0) {
				MOut.G(this).println("The blade index must be A1-A14 or B1-B14");
				statusCode = 147;
				sessionController.closeSession();
				return;
			}
			
			NodeStatusInfo nodeStatusInfo;
			NodeSensorInfo nodeSensorInfo;
			// Node numbers in the messages are shown from 1, so j = 0 prints as "Node 1".
			for(int j=0; j<4; j++) {
				nodeStatusInfo = ipmiMicroBladeOEMCommand.getNodeStatus(bIndex, (byte)j);
				if(!nodeStatusInfo.initialized() || !bladeRemoteInfo.isPresent()) {
					MOut.G(this).println("Blade " + bladeIndex + " Node " + (j+1) + " is not presented");
				} else {
					nodeSensorInfo = ipmiMicroBladeOEMCommand.getNodeSensor(bIndex, (byte)j);
					MOut.G(this).println(bladeIndex + " Node " + (j+1));
					MOut.G(this).print(nodeSensorInfo.sBEntity.toFormatedHeader());
					MOut.G(this).println(nodeSensorInfo.sBEntity.toFormatedString());
				}
			}
			
		}
		else if(getParameters().length==2) {
			
			String bladeIndex = getParameters()[0];
			// parseInt throws on text that is not a number. Values that do parse must be 1 to 4
			// and are turned into 0 to 3 for the OEM calls.
			int nodeIndex = Integer.parseInt(getParameters()[1]);
			byte bIndex = (byte)NodeSensorInfo.getBladeIndex(bladeIndex);
			if(bIndex < 0) {
				MOut.G(this).println("The blade index must be A1-A14 or B1-B14");
				statusCode = 147;
				sessionController.closeSession();
				return;
			}
			
			if(nodeIndex < 1 || nodeIndex > 4) {
				MOut.G(this).println("The node index must be 1-4");
				statusCode = 147;
				sessionController.closeSession();
				return;
			}

			BladeRemoteInfo bladeRemoteInfo = ipmiMicroBladeOEMCommand.getBladeRemoteInfo(bIndex);
			NodeStatusInfo nodeStatusInfo = ipmiMicroBladeOEMCommand.getNodeStatus(bIndex, (byte)(nodeIndex-1));
			if(!nodeStatusInfo.initialized() || !bladeRemoteInfo.isPresent()) {
				MOut.G(this).println("Blade " + bladeIndex + " Node " + (nodeIndex) + " is not presented");
				// Only the single-node form treats a missing node as an error, with code 151. The
				// wider forms just print a notice.
				statusCode = 151;
				sessionController.closeSession();
				return;
			} else {
				NodeSensorInfo nodeSensorInfo = ipmiMicroBladeOEMCommand.getNodeSensor(bIndex, (byte)(nodeIndex-1));
				MOut.G(this).print(nodeSensorInfo.sBEntity.toFormatedHeader());
				MOut.G(this).println(nodeSensorInfo.sBEntity.toFormatedString());
			}
			
		}
		else {
			// Three or more parameters fit none of the forms.
			MOut.G(this).println("[<blade index> [node index]] is required");
			statusCode = 147;
			sessionController.closeSession();
			return;
		}
		
		sessionController.closeSession();
		statusCode = 0;
	}
}
