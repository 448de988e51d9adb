package com.velvera.ipmi.text;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import bmc.ME;

/** The DCMI jobs of the BMC (dcmi) and of the ME (nm20 dcmi). */
class DCMICommandTest extends StandInTest {

	@Test
	void capabilities() throws Exception {
		String cap = run("dcmi cap");
		assertTrue(cap.startsWith("DCMI Version = 1.5\n") && cap.contains("Power Management       :Compliant"), cap);
		assertTrue(cap.contains("Number of SEL entries             :512\n"), cap);
		assertTrue(run("nm20 dcmi cap").contains("supported rolling average time periods:2\nRolling Average Time periods:\n"
				+ "\t1E - 30 Seconds\n\t45 - 5 Minutes\n"));
	}

	@Test
	void powerReadingsOfTheBmcAndTheMe() throws Exception {
		assertEquals("180 watts", run("nm20 oemGetPower").trim());
		assertTrue(run("dcmi powerStatus").startsWith("Instantaneous power reading    | 180W"));
		String r = run("nm20 dcmi powerReading 1");
		assertTrue(r.startsWith("Instantaneous power reading    | 180W") && r.contains("| Activated"), r);
		assertTrue(run("nm20 dcmi powerReading 2 1E").contains("Sampling period                | 30 Seconds"));
	}

	@Test
	void managementControllerIdString() throws Exception {
		assertEquals("SMC-BMC", run("dcmi MCID").trim());
		assertEquals("Done", run("dcmi MCID rack7-node3").trim());
		assertEquals("rack7-node3", new String(bmc.device().mcId));
		assertEquals("rack7-node3", run("dcmi MCID").trim());
		assertEquals("String length is too long", run("dcmi MCID rack07-node03-ab").trim());
	}

	@Test
	void powerLimit() throws Exception {
		ME me = bmc.device().me;
		assertEquals("Power limit is diabled or not set.", run("nm20 dcmi powerLimit"));
		assertTrue(run("nm20 dcmi powerLimit 1 250 1000 1").startsWith("Done\nException actions     :Hard Power Off"));
		assertEquals("Done", run("nm20 dcmi powerLimitDisable").trim());
		assertFalse(me.powerLimitActive);
		assertEquals("Power limit is diabled or not set.", run("nm20 dcmi powerLimit"));
		run("nm20 dcmi powerLimitEnable");
		assertTrue(me.powerLimitActive && me.powerLimit == 250 && me.limitCorrectionTime == 1000 && me.limitPeriod == 1);
		assertTrue(run("nm20 dcmi powerLimit").contains("Power limit requested :250W\nCorrection time limit :1000ms\n"));
		assertTrue(run("nm20 dcmi powerLimit 5 250 1000 1").startsWith("powerLimit <action> <limit> <cTime> <period>\n"));
		assertEquals(Command.STATUS_EXECUTE_PARAMETER_VALIDATE_FAILED, statusCode);
		assertTrue(run("nm20 dcmi powerLimit 1 900 1000 1").contains("Power Limit out of range.(84h)"));
		assertEquals(250, me.powerLimit);
	}
}
