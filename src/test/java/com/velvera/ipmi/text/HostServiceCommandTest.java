package com.velvera.ipmi.text;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import bmc.Host;

class HostServiceCommandTest extends StandInTest {

	@Test
	void tasSetsThePeriodAndShowsItsInfo() throws Exception {
		Host tas = bmc.device().host;
		assertEquals("Done", run("tas period 30").trim());
		assertEquals(30, tas.period);
		assertTrue(run("tas info").contains(" Status                          |              Running"));
		assertEquals("Parameter out of range!", run("tas period 99").trim());
		assertEquals(Command.STATUS_EXECUTE_PARAMETER_VALIDATE_FAILED, statusCode);
		assertEquals("Done", run("tas pause").trim());
		assertTrue(run("tas info").contains("|               Paused"));
		assertEquals("Done", run("tas exec uptime").trim());
		assertEquals("uptime", tas.executed);
		assertEquals("Exception:Command length exceed limits", run("tas exec " + "x".repeat(246)).trim());
		assertEquals("uptime", tas.executed);
		assertEquals("Done", run("tas clear").trim());
		assertEquals("Please check TAS status and refresh TAS data.", run("tas info").trim());
		assertEquals("Done", run("tas refresh").trim());
		assertEquals(2, tas.devices.size());
	}

	@Test
	void nvmeInBandThroughTheHostService() throws Exception {
		Host tas = bmc.device().host;
		String out = run("nvme list");
		assertTrue(out.contains(" nvme1        | SAMSUNG          |     3.5 TB | S4YPNE0M500124           |     38 C"), out);
		out = run("nvme smartData");
		assertTrue(out.contains(" Power on hours                  |                 1501"), out);
		assertTrue(run("nvme smartData nvme1").startsWith(" Item "));
		assertEquals("Done", run("nvme locate nvme1").trim());
		assertTrue(tas.located.contains(1));
		assertEquals("Done", run("nvme stopLocate nvme1").trim());
		assertTrue(tas.located.isEmpty());
		assertEquals("Done", run("nvme remove nvme1").trim());
		assertFalse(tas.devices.containsKey(1));
		assertEquals("Can't find device name.", run("nvme smartData nvme1").trim());
		assertEquals("Done", run("nvme rescan").trim());
		assertTrue(tas.devices.containsKey(1));
	}
}
