package com.velvera.ipmi.text;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

import bmc.Device;

class UserCommandTest extends StandInTest {

	@Test
	void listShowsTheUsers() throws Exception {
		String out = run("user list");
		assertTrue(out.contains("Maximum number of Users          : 10"), out);
		assertTrue(out.matches("(?s).*  2 \\| ADMIN +\\| Administrator +\\| Yes.*"), out);
	}

	@Test
	void addLevelPasswordAndDelete() throws Exception {
		assertEquals("Done", run("user add 3 bob secret123 3").trim());
		Device.User bob = bmc.device().users.get(3);
		assertEquals("bob", bob.name);
		assertEquals("secret123", bob.password);
		assertEquals(3, bob.privilege);
		assertTrue(bob.enabled);
		run("user level 3 2");
		assertEquals(2, bob.privilege);
		assertEquals("User", run("user privilege bob").trim());
		run("user setpwd 3 newpass12");
		assertEquals("newpass12", bob.password);
		assertEquals("Done", run("user delete 3").trim());
		assertFalse(bmc.device().users.get(3).enabled);
		assertFalse(run("user list").contains("bob"));
	}

	@Test
	void addKeepsEveryByteOfANonAsciiName() throws Exception {
		assertEquals("Done", run("user add 4 j\u00fcrgen secret123 3").trim());
		assertEquals(new String("j\u00fcrgen".getBytes(), StandardCharsets.ISO_8859_1), bmc.device().users.get(4).name);
	}

	@Test
	void testLogsInWithTheRightPasswordOnly() throws Exception {
		assertEquals("pass\nprivilege: Administrator", run("user test ADMIN ADMIN").trim());
		assertEquals(0, bmc.openSessions());
		assertEquals("failed", run("user test ADMIN WRONG").trim());
		assertEquals(Command.STATUS_EXECUTE_FAILED, statusCode);
	}

	@Test
	void anUnknownNameHasNoPrivilege() throws Exception {
		run("user privilege nobody");
		assertEquals(Command.STATUS_EXECUTE_FAILED, statusCode);
	}
}
