package com.velvera.ipmi;

import static org.junit.jupiter.api.Assertions.*;

import java.net.DatagramSocket;
import java.util.Arrays;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import bmc.BMC;

/** Logs in to the BMC stand-in through the session controllers, as the commands do. */
class SessionControllerTest {

	private BMC bmc;

	private IPMIInterfaceConfig start(boolean ipmi15Only, String password) throws Exception {
		bmc = new BMC(0, "stubs/bmc/server.properties", ipmi15Only);
		bmc.start();
		return config(bmc.getPort(), password);
	}

	static IPMIInterfaceConfig config(int port, String password) {
		IPMIInterfaceConfig config = new IPMIInterfaceConfig();
		config.setIp("127.0.0.1");
		config.setPort(port);
		config.setUserName("ADMIN");
		config.setPassword(password);
		config.setTimeout(1);
		config.setRetry(1);
		return config;
	}

	@AfterEach
	void stop() {
		if (bmc != null) {
			bmc.stop();
		}
	}

	private void assertDeviceIdIntact(IPMIInterface ipmiInterface) {
		IPMIMessage request = new IPMIMessage();
		request.setCommandAndData((byte) 0x18, (byte) 0x01, null);
		IPMIMessage response = ipmiInterface.send(request);
		assertNotNull(response);
		assertEquals(0, response.completionCode);
		assertArrayEquals(bmc.device().deviceId, response.data);
	}

	@Test
	void rmcpPlusSessionLogsInAndCloses() throws Exception {
		IPMIInterfaceConfig config = start(false, "ADMIN");
		ISessionController controller = IPMIVersion.getSessionController(config);
		assertTrue(controller instanceof RMCPPlusSessionController);
		IPMINetworkInterface rmcpPlus = controller.startup(config);
		assertNotNull(rmcpPlus);
		assertDeviceIdIntact(rmcpPlus);
		assertEquals(1, bmc.openSessions());
		assertTrue(controller.closeSession());
		assertEquals(0, bmc.openSessions());
	}

	@Test
	void cipherSuiteZeroSendsInTheClear() throws Exception {
		IPMIInterfaceConfig config = start(false, "ADMIN");
		config.setCipherSuiteID((byte) 0);
		ISessionController controller = new RMCPPlusSessionController();
		assertDeviceIdIntact(controller.startup(config));
		assertTrue(controller.closeSession());
	}

	@Test
	void ipmi15SessionLogsInAndCloses() throws Exception {
		IPMIInterfaceConfig config = start(true, "ADMIN");
		ISessionController controller = new RMCPSessionController();
		IPMINetworkInterface rmcp = controller.startup(config);
		assertTrue(rmcp instanceof RMCP);
		assertDeviceIdIntact(rmcp);
		assertTrue(controller.closeSession());
		assertEquals(0, bmc.openSessions());
	}

	@Test
	void ipmi15OnlyBmcGetsAnIpmi15Session() throws Exception {
		IPMIInterfaceConfig config = start(true, "ADMIN");
		ISessionController controller = IPMIVersion.getSessionController(config);
		IPMINetworkInterface rmcp = controller.startup(config);
		assertTrue(rmcp instanceof RMCP);
		assertDeviceIdIntact(rmcp);
		assertTrue(controller.closeSession());
	}

	@Test
	void wrongPasswordFailsTheLogin() throws Exception {
		IPMIInterfaceConfig config = start(false, "WRONG");
		RMCPPlusSessionController controller = (RMCPPlusSessionController) IPMIVersion.getSessionController(config);
		assertNull(controller.startup(config));
		assertEquals(0, controller.rakpMessage2.getStatusCode());
		IPMIException e = assertThrows(IPMIException.class, () -> SessionControllerFactory
				.createSessionControllerWithAutomaticllyCheckPrivilegeEx(config, new IPMIMessagingCommand(null)));
		assertTrue(e.getMessage().contains("login"), e.getMessage());
	}

	@Test
	void unknownUserGetsTheRakpStatus() throws Exception {
		IPMIInterfaceConfig config = start(false, "ADMIN");
		config.setUserName("NOBODY");
		RMCPPlusSessionController controller = new RMCPPlusSessionController();
		assertNull(controller.startup(config));
		assertEquals(0x0D, controller.rakpMessage2.getStatusCode());
		assertTrue(controller.rakpMessage2.toString().split("\n")[3].endsWith(" 13"));
	}

	@Test
	void silentPortFailsAfterTimeoutAndRetries() throws Exception {
		int port;
		try (DatagramSocket silent = new DatagramSocket()) {
			port = silent.getLocalPort();
		}
		IPMIInterfaceConfig config = config(port, "ADMIN");
		long started = System.currentTimeMillis();
		IPMIException e = assertThrows(IPMIException.class, () -> SessionControllerFactory
				.createSessionControllerWithAutomaticllyCheckPrivilegeEx(config, new IPMIMessagingCommand(null)));
		assertTrue(e.getMessage().contains("connect"), e.getMessage());
		// two Get Channel Authentication Capabilities, each sent 1 + retry times with the timeout
		assertTrue(System.currentTimeMillis() - started >= 4000);
	}
}
