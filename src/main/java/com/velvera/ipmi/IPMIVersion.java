/*
 * Works out which RMCP session type a BMC supports. It first sends the RMCP+ form of Get Channel
 * Authentication Capabilities, then the plain form, over one RMCP socket that is closed on every
 * path that reaches a response check. checkIPMIVersion returns 2, 1 or 0, or 121 when the plain
 * probe gets no successful response. getSessionController maps that code to a controller.
 */
package com.velvera.ipmi;

public class IPMIVersion {
	public static int checkIPMIVersion(IPMIInterfaceConfig config) {
		RMCP rmcp = new RMCP();
		rmcp.initialize(config);

		IPMIMessagingCommand ipmiMessagingCommand = new IPMIMessagingCommand(
				rmcp);

		MessageCenter.getInstance().put("Test RMCP+");
		IPMIMessage resMessage = ipmiMessagingCommand
				.GetChannelAuthenticationCapabilitiesCommandForPlus();

		if (resMessage != null
				&& resMessage.completionCode == 0) {
			// The masked value is either 0 or 0x80, so the test is true exactly when bit 7 of
			// data[1] is set. Otherwise the plain probe is tried on the same socket.
			if ((((resMessage.data[1] & 0x80) & 0xff) > 1)) {
				rmcp.closeSocket();
				return 2;
			}
		}

		MessageCenter.getInstance().put("Test RMCP");
		resMessage = ipmiMessagingCommand
				.GetChannelAuthenticationCapabilitiesCommand();
		
		rmcp.closeSocket();
		
		if (resMessage != null) {
			if (resMessage.completionCode == 0) {
				// Returns 1 when data[3] is 2 and 0 for any other value.
				if (resMessage.data[3] == 2)
					return 1;
				else
					return 0;
			} else
				return 121;
		} else
			return 121;
	}

	public static ISessionController getSessionController(
			IPMIInterfaceConfig config) {
		ISessionController sessionController = null;
		int version = checkIPMIVersion(config);

		// 1 selects RMCP and 2 selects RMCP+. 121 returns null, and 0 or any other code falls back
		// to RMCP.
		switch (version) {
		case 1:
			sessionController = new RMCPSessionController();
			break;
		case 2:
			sessionController = new RMCPPlusSessionController();
			break;
		case 121:
			return sessionController;
		default:
			sessionController = new RMCPSessionController();
		}

		return sessionController;
	}

	/**
	 * Prints the version text for each code. The controller built on the first line is discarded.
	 */
	public static void main(String[] args) {
		new RMCPSessionController();
		IPMIInterfaceConfig config = new IPMIInterfaceConfig();
		config.setIp("10.133.99.61");

		int version = checkIPMIVersion(config);
		switch (version) {
		case 0:
			MessageCenter.getInstance().put("IPMI Version = 1.5");
			break;
		case 1:
			MessageCenter.getInstance().put("IPMI Version = 2.0");
			break;
		case 2:
			MessageCenter.getInstance().put("IPMI Version = 2.0+");
			break;
		case 121:
			MessageCenter.getInstance().put("IPMI Version unknown");
			break;
		default:
			break;
		}
	}

}
