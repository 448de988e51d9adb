package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.GlobalDefine;
import com.velvera.ipmi.IPMIInterface;
import com.velvera.ipmi.IPMIMessage;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.MessageCenter;
import com.velvera.ipmi.RMCPPlus;
import com.velvera.ipmi.SessionInfo;

import java.util.ArrayList;

public class IPMISessionInfoCommand extends SuperBladeCommand {

	@Override
	public void runCommand() throws Exception {
		IPMIInterface ipmiInterface = ipmiCMMOEMCommand.getIPMIInterface();
		IPMIMessagingCommand ipmiMessagingCommand = new IPMIMessagingCommand(null);
		ipmiMessagingCommand.setIPMIInterface(ipmiInterface);

		SessionInfo currentSession = null;
		if(ipmiInterface instanceof RMCPPlus) {
			byte[] sessionID = ((RMCPPlus) ipmiInterface).rmcpPlusSession.getSessionID();
			MOut.G(this).println("Current Session ID = " + ByteUtility.bytesToHex(sessionID).trim());
			currentSession = ipmiMessagingCommand.getCurrentlySessionInfo(sessionID);
		} else {
			// session index 00h: the session this request came over
			IPMIMessage resMessage = ipmiMessagingCommand.getSessionInfoCommand((byte)0x00, (byte)0x00, null);
			if(resMessage == null)
				MessageCenter.getInstance().put(this, "Can't execute Get Session Info");
			else if(resMessage.completionCode != 0)
				MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
			else
				currentSession = SessionInfo.fromRaw6Bytes(resMessage.data);
		}

		if(currentSession == null) {
			MOut.G(this).println(MessageCenter.getInstance().getMessage());
			MOut.G(this).println("Get session info failed");
			statusCode = 149;
			return;
		}

		ArrayList<SessionInfo> sessions = ipmiMessagingCommand.getAllCurrentlySessionInfo(currentSession.getNumberOfCurrentlyActiveSession());
		for(int i = 0; i < sessions.size(); i++) {
			SessionInfo sessionInfo = sessions.get(i);
			if(sessionInfo == null)
				continue;
			MOut.G(this).println("");
			MOut.G(this).println("Session " + (i + 1)
					+ (sessionInfo.getSessionHandle() == currentSession.getSessionHandle() ? " (current)" : ""));
			MOut.G(this).println(sessionInfo.toString());
		}

		statusCode = 0;
	}

}
