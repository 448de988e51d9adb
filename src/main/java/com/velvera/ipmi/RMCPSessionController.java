package com.velvera.ipmi;

/**
 * IPMI 1.5 LAN session (RMCP): Get Session Challenge, Activate Session with MD5
 * authentication, Set Session Privilege Level; Close Session.
 */
public class RMCPSessionController implements ISessionController {

	RMCP rmcp;
	IPMIMessagingCommand ipmiMessagingCommand;

	@Override
	public IPMINetworkInterface startup(IPMIInterfaceConfig config) {
		rmcp = new RMCP();
		rmcp.initialize(config);
		ipmiMessagingCommand = new IPMIMessagingCommand(rmcp);

		IPMIMessage resMessage = ipmiMessagingCommand.GetSessionChallengeCommand(config.getUserName());
		if (resMessage == null || resMessage.completionCode != 0 || resMessage.data.length < 20) {
			return fail("Get Session Challenge failed", resMessage);
		}
		byte[] challenge = ByteUtility.getBytes(resMessage.data, 4, 16);

		resMessage = ipmiMessagingCommand.activateSessionCommand(RMCPSession.AUTH_TYPE_MD5, config.getPrivilege(), challenge);
		if (resMessage == null || resMessage.completionCode != 0 || resMessage.data.length < 10) {
			return fail("Activate Session failed", resMessage);
		}
		System.arraycopy(resMessage.data, 1, rmcp.rmcpSession.sessionID, 0, 4);
		System.arraycopy(resMessage.data, 5, rmcp.rmcpSession.sessionSeq, 0, 4);

		resMessage = ipmiMessagingCommand.setSessionPrivilegeLevelCommand(config.getPrivilege());
		if (resMessage == null || resMessage.completionCode != 0) {
			return fail("Set Session Privilege Level failed", resMessage);
		}
		MessageCenter.getInstance().put(this, "RMCP session activated");
		return rmcp;
	}

	private IPMINetworkInterface fail(String step, IPMIMessage resMessage) {
		MessageCenter.getInstance().put(this, step + (resMessage == null ? "" : " ("
				+ GlobalDefine.getCompletionCodeString(resMessage.completionCode) + ")"));
		rmcp.closeSocket();
		return null;
	}

	@Override
	public boolean closeSession() {
		if (rmcp == null) {
			return false;
		}
		IPMIMessage resMessage = ipmiMessagingCommand.closeSessionCommand();
		rmcp.closeSocket();
		return resMessage != null && resMessage.completionCode == 0;
	}
}
