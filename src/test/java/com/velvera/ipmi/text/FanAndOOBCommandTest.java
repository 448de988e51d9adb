package com.velvera.ipmi.text;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class FanAndOOBCommandTest extends StandInTest {

	@Test
	void fanSetsAndShowsTheMode() throws Exception {
		assertEquals("done", run("ipmi fan 2").trim());
		assertEquals(2, bmc.device().fanMode);
		String out = run("ipmi fan");
		assertTrue(out.startsWith("Current Fan Speed Mode is [ Optimal Speed ]\n\nSupported Fan modes:\n"
				+ "0: Standard Speed\n1: Full Speed\n2: Optimal Speed\n4: Heavy IO Speed\n"), out);
	}

	@Test
	void fanRefusesAModeOutsideTheCapability() throws Exception {
		assertEquals("This system cannot accept PUE2 Optimal mode", run("ipmi fan 3").trim());
		assertEquals(0, bmc.device().fanMode);
		assertEquals("Invalid mode", run("ipmi fan 9").trim());
		assertEquals(Command.STATUS_EXECUTE_PARAMETER_VALIDATE_FAILED, statusCode);
	}

	@Test
	void oobConfirmWaitsForTheCompareByte() throws Exception {
		assertEquals("Progress: 01\nConfirmed", run("ipmi oob confirm 3 30 a0 18 0 01 0 05 00").trim());
		assertEquals(0, statusCode);
		assertTrue(run("ipmi oob confirm 3 30 a0 18 0 00 0 02 00").endsWith("Progress: 01\nTimed out\n"));
		assertEquals(Command.STATUS_EXECUTE_FAILED, statusCode);
		assertTrue(run("ipmi oob confirm 3 30 a0 0 01 0 05 00").startsWith("Usage: oob confirm"));
		assertEquals(Command.STATUS_EXECUTE_PARAMETER_VALIDATE_FAILED, statusCode);
	}

	@Test
	void oobRebootShutsDownSoftlyAndPowersUp() throws Exception {
		String out = run("ipmi oob reboot");
		assertTrue(out.contains("Going to power up the system"), out);
		assertTrue(out.trim().endsWith("System power status: on"), out);
		assertTrue(bmc.device().powerOn);
		assertEquals(1, bmc.device().lastChassisControl);
		assertEquals(0x10, bmc.device().lastPowerEvent);
	}
}
