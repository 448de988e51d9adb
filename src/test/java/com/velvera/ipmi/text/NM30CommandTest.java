package com.velvera.ipmi.text;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** The Node Manager 3.0 CUPS jobs (nm30), the 4.0 turbo ratio (nm40) and the NM summary, against the stand-in's ME. */
class NM30CommandTest extends StandInTest {

	@Test
	void cupsCapabilitiesDataConfigurationAndSensors() throws Exception {
		assertTrue(run("nm30 cupsCap").startsWith("CUPS Enabled            = Yes\n"));
		String data = run("nm30 cupsData");
		assertTrue(data.startsWith("CUPS Index = 420\nDynamic Load Factors: Core = 60, Memory = 25, IO = 15\n"), data);
		assertTrue(data.contains("Utilization: Core = 99, Memory = 77, IO = 26\nAggregated Utilization: Core = "), data);
		assertTrue(run("nm30 cupsConfig").contains("Load Factors      = Dynamic\n"));
		assertEquals("Core CUPS = 99", run("nm30 cupsCore").trim());
		assertEquals("IO CUPS = 26", run("nm30 cupsIO").trim());
		assertEquals("Memory CUPS = 77", run("nm30 cupsMem").trim());
	}

	@Test
	void cupsPoliciesSetShownAndDisabled() throws Exception {
		assertTrue(run("nm30 setCupsPolicy 1 0 1 60 10").startsWith("Done.\nDomain ID = 1, Target = Remote Console\n"));
		run("nm30 setCupsPolicy 2 0 0 40 5");
		assertArrayEquals(new byte[] {1, 0, 1, 60, 10, 0}, bmc.device().me.cupsPolicies.get(0x11));
		String policies = run("nm30 cupsPolicy");
		assertTrue(policies.contains("Domain ID = 2, Target = Remote Console\n\tPolicy           = Enabled\n"
				+ "\tStorage          = Persistent storage\n\tAlert            = Disabled\n\tCUPS Threshold   = 40 %\n"), policies);
		assertEquals("Done.", run("nm30 cupsPolicyDisable 1").trim());
		assertArrayEquals(new byte[] {0, 0, 1, 60, 10, 0}, bmc.device().me.cupsPolicies.get(0x11));
		run("nm30 cupsPolicyEnable 4");
		assertEquals(1, bmc.device().me.cupsPolicies.get(0x14)[0]);
		assertTrue(run("nm30 setCupsPolicy 3 0 1 60 10").startsWith("setCpuPolicy <domainId>"));
		assertEquals(Command.STATUS_EXECUTE_PARAMETER_VALIDATE_FAILED, statusCode);
	}

	@Test
	void turboRatioSetAndRead() throws Exception {
		assertEquals("Done.", run("nm40 setTurboSyncRatio 0 30"));
		run("nm40 setTurboSyncRatio 1 28");
		assertEquals("Current Turbo Ratio Limit = 30\nDefault Turbo Ratio Limit = 35\nMaximum Turbo Ratio Limit = 35\n"
				+ "Minimum Turbo Ratio Limit = 24\n", run("nm40 getTurboSyncRatio 0 255"));
		assertTrue(run("nm40 getTurboSyncRatio 1 255").startsWith("Current Turbo Ratio Limit = 28\n"));
		assertEquals("For input string: \"x\"", run("nm40 getTurboSyncRatio x 255").trim());
		assertTrue(run("nm40 setTurboSyncRatio 0 50").startsWith("Turbo Ration limit exceeds vaild range (24-35)."));
		assertEquals("Wrong CPU socket number.(A1h)", run("nm40 setTurboSyncRatio 3 30").trim());
		assertEquals(Command.STATUS_EXECUTE_EXCEPTION_OCCURRED, statusCode);
	}

	@Test
	void olderNodeManagersAreRefused() throws Exception {
		bmc.device().me.deviceId[11] = 2;
		assertEquals("This device does not support Node Manager 4.0", run("nm40 getTurboSyncRatio 0 255").trim());
		bmc.device().me.deviceId[9] = 4;
		assertEquals("This device does not support Node Manager 3.0", run("nm30 cupsCap").trim());
		assertEquals(Command.STATUS_EXECUTE_NOT_SUPPORTED_DEVICE, statusCode);
		assertFalse(out("nm20 summary").contains("CUPS"));
	}

	@Test
	void summary() throws Exception {
		run("nm20 addPowerPolicy 1 300 6000 10");
		run("nm20 addPolicy 1 2 0 0 1 120 6000 0 10");
		run("nm30 setCupsPolicy 1 0 1 60 10");
		String s = out("nm20 summary");
		assertTrue(s.contains("Intel Intelligent Power Node Manager 4.0") && s.contains("Node Manager Policy (2) [Enable]"), s);
		assertTrue(s.contains("|   1|  Enable|   300 W|") && s.contains("|   2|  Enable|   120 W|"), s);
		assertTrue(s.contains("DCMI Power Limit: Disabled or not set") && s.contains("|Core      |Remote Console|  Enable|            60|"), s);
		assertTrue(s.contains("|Entire platform         |        180|") && s.contains("|Core                    |         39|"), s);
	}
}
