package com.velvera.ipmi.text;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class BMCMaintenanceCommandTest extends StandInTest {

	private static final String DEVICE_ID = "20 01 03 28 02 BF 7C 2B 00 61 09 00 00 00 00";
	private static final String ME_DEVICE_ID = "50 01 04 01 02 21 57 01 00 0A 00 04 02 0F 41";

	@Test
	void resetColdResetsTheBmc() throws Exception {
		assertEquals("Done", run("ipmi reset").trim());
		assertEquals(1, bmc.device().coldResets);
	}

	@Test
	void sessionInfoShowsTheCurrentSession() throws Exception {
		String out = run("ipmi sessioninfo");
		assertTrue(out.contains("Session 1 (current)"), out);
		assertTrue(out.contains("User ID = 2"), out);
		assertTrue(out.contains("Privilege Level = Administrator"), out);
	}

	@Test
	void rawSendsTheRequestAndRejectsAMalformedByte() throws Exception {
		assertEquals("00\n" + DEVICE_ID, run("ipmi raw 06 01").trim());
		run("ipmi raw 06 zz");
		assertEquals(Command.STATUS_EXECUTE_PARAMETER_VALIDATE_FAILED, statusCode);
		assertTrue(run("ipmi raw 06 99").startsWith("C1"));
	}

	@Test
	void ipmbBridgesToTheController() throws Exception {
		assertEquals("00\n" + ME_DEVICE_ID, run("ipmi ipmb 0 2c 06 01").trim());
		// the CMM's OEM bridge answers C1h on a server BMC, and the standard one is used
		assertEquals("00\n" + ME_DEVICE_ID, run("ipmi ipmboem 0 2c 06 01").trim());
	}

	@Test
	void watchdogSetResetAndInfo() throws Exception {
		assertEquals("Reset Timer Failure", run("ipmi watchdog reset").trim());
		assertEquals("Set Watchdog Timer Successfully", run("ipmi watchdog set 1 600 0").trim());
		assertEquals("Reset Timer Done", run("ipmi watchdog reset").trim());
		assertTrue(bmc.device().watchdogRunning);
		String out = run("ipmi watchdog info");
		assertTrue(out.matches("(?s).*Hard Reset \\(0x01\\).*Initial Countdown +\\| +600 sec.*"), out);
	}

	@Test
	void watchdogResetFailureIsAFailedStatus() throws Exception {
		assertEquals("Reset Timer Failure", run("ipmi watchdog reset").trim());
		assertEquals(Command.STATUS_EXECUTE_FAILED, statusCode);
	}
}
