package com.velvera.ipmi.text;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import bmc.ME;

/** The Node Manager 1.5 jobs (nm), against the stand-in's ME at 2Ch. */
class NMCommandTest extends StandInTest {

	@Test
	void detectVersionCapabilitiesAndStatus() throws Exception {
		assertEquals("This device supports Node Manager", run("nm detect").trim());
		assertEquals("Node Manager Version = 4.0\nFirmware Version     = 4.01", run("nm ver").trim());
		assertTrue(run("nm cap").contains("Max Power limit value           = 600 w"));
		assertEquals("Node Manager Global Policy is enabled", run("nm status").trim());
		run("nm status disable");
		assertFalse(bmc.device().me.globalEnabled);
		assertEquals("Node Manager Global Policy is not enabled", run("nm status").trim());
	}

	@Test
	void statisticsAndTheirReset() throws Exception {
		assertTrue(run("nm stat").matches("(?s)Global Power statistic\nCurrent = 180 w\nMinimum = 120 w.*enabled\n.*"));
		run("nm addPolicy 3 250 6000 10");
		assertTrue(run("nm stat 3").startsWith("Policy Id = 3\nCurrent = 180 w"));
		assertEquals("Done", run("nm resetStat").trim());
		assertEquals(180, bmc.device().me.statistics.get(1)[1]);
		assertEquals("Done", run("nm resetStat 3").trim());
		assertEquals("Policy ID Invalid.(80h)", run("nm stat 9").trim());
		assertEquals(Command.STATUS_EXECUTE_EXCEPTION_OCCURRED, statusCode);
	}

	@Test
	void policiesAddScanGetEnableAndDelete() throws Exception {
		assertEquals("Done", run("nm addPolicy 3 250 6000 10").trim());
		run("nm addPolicy 4 300 6000 10");
		String out = run("nm scanPolicy 8");
		assertTrue(out.contains("Policy ID = 3, Power Limit = 250 w") && out.contains("Policy ID = 4, Power Limit = 300 w"), out);
		assertEquals("For input string: \"x\"", run("nm getPolicy x"));
		assertEquals(Command.STATUS_EXECUTE_PARAMETER_VALIDATE_FAILED, statusCode);
		run("nm disablePolicy 3");
		ME.Policy p = bmc.device().me.policies.get(0).get(3);
		assertFalse(p.enabled);
		assertTrue(run("nm getPolicy 3").startsWith("Power Limit = 250 w\nCorrection Time limit       = 6000 ms"));
		run("nm enablePolicy 3");
		assertTrue(p.enabled);
		assertEquals("Done", run("nm delPolicy 3").trim());
		assertFalse(bmc.device().me.policies.get(0).containsKey(3));
		// an unknown policy is nothing to delete
		assertEquals("Policy ID Invalid.(80h)", run("nm delPolicy 3"));
		assertEquals(0, statusCode);
	}

	@Test
	void alertDestinationAndCpuStates() throws Exception {
		assertEquals("Destionation receiver not registered", run("nm alert").trim());
		run("nm alert 2");
		assertEquals("Destionation selector = 2", run("nm alert").trim());
		assertEquals(1, bmc.device().me.alertChannel);
		assertTrue(run("nm pstate 3").endsWith("(Node manager should be disabled for setting P-State)\n"));
		assertEquals(Command.STATUS_EXECUTE_EXCEPTION_OCCURRED, statusCode);
		run("nm status disable");
		assertEquals("Done", run("nm pstate 3"));
		assertEquals("Done", run("nm tstate 2"));
		assertEquals(0, statusCode);
		assertEquals("Current P-State   = 3\nNumber of P-State = 15", run("nm pstate").trim());
		assertEquals("Current T-State   = 2\nNumber of T-State = 8", run("nm tstate").trim());
		assertTrue(run("nm ptstate").contains("T-State : High |__#_____| Low \t[2/8]"));
	}
}
