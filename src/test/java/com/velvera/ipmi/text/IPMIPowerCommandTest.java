package com.velvera.ipmi.text;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class IPMIPowerCommandTest extends StandInTest {

	@Test
	void powerWithoutSubCommandShowsTheAcpiStateAndUsage() throws Exception {
		String out = run("ipmi power");
		assertTrue(out.startsWith("ACPI Power Status: S0/G0 (working)"), out);
		assertTrue(out.contains("bootoption <Index>"), out);
		assertEquals(0, statusCode);
	}

	@Test
	void powerDownUpAndStatus() throws Exception {
		assertEquals("Done", run("ipmi power down").trim());
		assertFalse(bmc.device().powerOn);
		assertEquals("Power is currently off.", run("ipmi power status").trim());
		assertTrue(run("ipmi acpi").contains("S5/G2"));
		run("ipmi power up");
		assertTrue(bmc.device().powerOn);
		assertEquals("Power is currently on.", run("ipmi power status").trim());
		assertEquals(0, statusCode);
	}

	@Test
	void controlsGoToTheChassis() throws Exception {
		run("ipmi power reset");
		assertEquals(3, bmc.device().lastChassisControl);
		run("ipmi power diag");
		assertEquals(4, bmc.device().lastChassisControl);
		run("ipmi power softshutdown");
		assertEquals(5, bmc.device().lastChassisControl);
		assertFalse(bmc.device().powerOn);
	}

	@Test
	void cycleSetsTheIntervalFirst() throws Exception {
		assertEquals("Done", run("ipmi power cycle 7").trim());
		assertEquals(7, bmc.device().powerCycleInterval);
		assertEquals(2, bmc.device().lastChassisControl);
		assertEquals("Done", run("ipmi power cycle 200").trim());
		assertEquals(200, bmc.device().powerCycleInterval);
	}

	@Test
	void cycleWithPxeSetsThePxeBootDevice() throws Exception {
		assertEquals("Done", run("ipmi power cycle PXE").trim());
		assertEquals(0x04, bmc.device().bootOptions.get(5)[1] & 0x3C);
		assertEquals(2, bmc.device().lastChassisControl);
	}

	@Test
	void cycleOfAPoweredOffSystemFails() throws Exception {
		run("ipmi power down");
		assertEquals("Failed", run("ipmi power cycle").trim());
		assertEquals(Command.STATUS_EXECUTE_FAILED, statusCode);
	}

	@Test
	void bootOptionSetsTheBootFlagsAndRejectsAWrongIndex() throws Exception {
		assertEquals("Set boot device done", run("ipmi power bootoption 1").trim());
		assertEquals(0x04, bmc.device().bootOptions.get(5)[1] & 0x3C);
		run("ipmi power bootoption 15");
		assertEquals(Command.STATUS_EXECUTE_PARAMETER_VALIDATE_FAILED, statusCode);
	}

	@Test
	void uefiBootOptionsSelectTheHardDiskAndTheUsbKey() throws Exception {
		run("ipmi power bootoption 9");
		assertEquals(0xA0, bmc.device().bootOptions.get(5)[0] & 0xFF);
		assertEquals(0x08, bmc.device().bootOptions.get(5)[1] & 0x3C);
		run("ipmi power bootoption 11");
		assertEquals(0x24, bmc.device().bootOptions.get(5)[1] & 0x3C);
	}

	@Test
	void versionShowsTheDeviceId() throws Exception {
		String out = run("ipmi ver");
		assertTrue(out.contains("Firmware Revision  = 3.28"), out);
		assertTrue(out.contains("product ID         = 61 09"), out);
	}

	@Test
	void wrongPasswordIsALoginFailure() throws Exception {
		assertTrue(run("WRONG", "ipmi power status").contains("login"));
		assertEquals(Command.STATUS_LOGIN_FAILED, statusCode);
	}

	@Test
	void silentPortIsAConnectFailure() throws Exception {
		bmc.stop();
		assertTrue(run("ipmi power status").contains("connect"));
		assertEquals(Command.STATUS_CONNECT_FAILED, statusCode);
	}
}
