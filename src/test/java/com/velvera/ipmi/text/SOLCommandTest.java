package com.velvera.ipmi.text;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.SOLSessionController;

/** sol: the host's serial console over LAN against the stand-in, whose host echoes what it gets. */
class SOLCommandTest extends StandInTest {

	/** the output of sol with that text typed */
	private String sol(String typed) throws Exception {
		InputStream in = System.in;
		System.setIn(new ByteArrayInputStream(typed.getBytes(StandardCharsets.ISO_8859_1)));
		try {
			return run("sol");
		} finally {
			System.setIn(in);
		}
	}

	@Test
	void solShowsTheHostsEchoOfWhatIsTypedUntilTildeDot() throws Exception {
		String out = sol("SOL\n~.\nnot sent\n");
		assertTrue(out.startsWith("activate SOL ok\nSOL\n"), out);
		assertTrue(out.endsWith("deactivate SOL ok\n") && !out.contains("not sent"), out);
		assertEquals(0, statusCode);
		assertFalse(bmc.device().sol.active());
		assertEquals(0, bmc.openSessions());
	}

	@Test
	void theEndOfTheInputEndsSol() throws Exception {
		String out = sol("abc~");
		assertTrue(out.contains("abc~") && out.endsWith("deactivate SOL ok\n"), out);
		assertEquals(0, statusCode);
		assertFalse(bmc.device().sol.active());
	}

	@Test
	void aSecondSolWhileOneIsActiveFails() throws Exception {
		IPMIInterfaceConfig config = new IPMIInterfaceConfig();
		config.setIp("127.0.0.1");
		config.setUserName("ADMIN");
		config.setPassword("ADMIN");
		SOLSessionController first = new SOLSessionController();
		assertNotNull(first.startup(config));
		try {
			assertTrue(first.isSOLActivated);
			String out = sol("SOL\n");
			assertEquals("activate SOL failed\n", out);
			assertEquals(Command.STATUS_EXECUTE_FAILED, statusCode);
			assertTrue(bmc.device().sol.active());
			assertEquals(1, bmc.openSessions());
		} finally {
			first.closeSession();
		}
		assertFalse(bmc.device().sol.active());
	}

	@Test
	void anOperatorActivatesSolOnlyWithPayloadAccess() throws Exception {
		// ADMIN made an operator without SOL payload access, as a BMC's operators are at start
		bmc.device().users.get(2).privilege = 3;
		bmc.device().sol.payloadAccess.remove(2);
		assertEquals("activate SOL failed\n", sol("SOL\n"));
		assertEquals(Command.STATUS_EXECUTE_FAILED, statusCode);
		bmc.device().sol.payloadAccess.add(2);
		String out = sol("SOL\n");
		assertTrue(out.startsWith("activate SOL ok\nSOL\n") && out.endsWith("deactivate SOL ok\n"), out);
		assertEquals(0, bmc.openSessions());
	}

	@Test
	void aWrongPasswordCannotLogIn() throws Exception {
		assertEquals("Cannot login to 127.0.0.1\n", run("WRONG", "sol"));
		assertEquals(Command.STATUS_LOGIN_FAILED, statusCode);
	}
}
