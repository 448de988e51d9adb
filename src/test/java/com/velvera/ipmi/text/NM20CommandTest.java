package com.velvera.ipmi.text;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import bmc.ME;

/** The Node Manager 2.0 jobs (nm20), against the stand-in's ME at 2Ch. */
class NM20CommandTest extends StandInTest {

	private ME me() {
		return bmc.device().me;
	}

	@Test
	void meIdentityAndReadings() throws Exception {
		assertTrue(run("nm20 nmSDR").contains("NM Device Slave Address     = 2Ch"));
		String id = run("nm20 deviceID");
		assertTrue(id.contains("Purley platform") && id.contains("NM Revision v4.0"), id);
		assertTrue(run("nm20 selTime").startsWith("SEL Time = 20"));
		assertTrue(run("nm20 selfTest").contains("55h (No error."));
		assertTrue(run("nm20 listImagesInfo").contains("1st operational Image:\nVersion = 4.1.4.437\n"
				+ "2nd operational Image:\nRequested Sensor, data, or record not present."));
		assertEquals("Node Manager Version = 4.0", run("nm20 ver").trim());
		assertEquals("180 watts", run("nm20 oemGetPower").trim());
		assertEquals("24 (c)", run("nm20 oemGetTemp").trim());
		assertTrue(run("nm20 hostCpuData").startsWith("Number of installed CPUs = 2\n"));
	}

	@Test
	void updateModeResetDefaultsAndPowerOff() throws Exception {
		run("nm20 updateMode");
		assertEquals("ME is in RECOVERY (update) mode", run("nm20 mode").trim());
		assertEquals("Done", run("nm20 reset").trim());
		assertEquals(1, me().coldResets);
		assertEquals("ME is in NORMAL mode", run("nm20 mode").trim());
		run("nm20 addPowerPolicy 2 300 6000 10");
		run("nm20 globalDisable");
		assertEquals("Done", run("nm20 reset2Default").trim());
		assertTrue(me().globalEnabled && me().policies.get(0).isEmpty());
		assertEquals("Not supported in present state", run("nm20 powerOff").trim());
		bmc.device().powerOn = false;
		assertTrue(run("nm20 powerOff").startsWith("Done\nME will wake-up"));
		assertEquals(0, me().powerState);
	}

	@Test
	void sensorsAndTemperatures() throws Exception {
		String s = out("nm20 sensor");
		assertTrue(s.matches("(?s).*PCH Thermal Threshold +\\| +58C/136F .*CPU 0 T-JMAX +\\| +90 .*CPU 2 T-JMAX +\\| +N/A .*"), s);
		String t = run("nm20 cpuMemTemp");
		assertTrue(t.startsWith("CPU 0 Temperature = 45 (c), Tjmax = 90 (c)\nCPU 1 Temperature = 43 (c), Tjmax = 90 (c)\n"
				+ "CPU 0 Memory Channel 0 = 36 (c)\n"), t);
		assertTrue(t.contains("CPU 1 Channel 0 DIMM 1 = 34 (c)"), t);
	}

	@Test
	void addScanGetAndDeletePolicies() throws Exception {
		assertEquals("Done", run("nm20 addPolicy 0 1 0 0 1 200 6000 0 10").trim());
		run("nm20 addPowerPolicy 2 300 6000 10");
		String scan = out("nm20 scanPolicy");
		assertTrue(scan.contains("Domain ID = 0 , Policy ID = 1") && scan.contains("Domain ID = 0 , Policy ID = 2"), scan);
		assertTrue(scan.contains("Total Policies = 2"), scan);
		assertTrue(out("nm20 addPowerPolicy 2 250 6000 10").contains("Policy ID is conflict!"));
		assertEquals(300, me().policies.get(0).get(2).limit);
		assertEquals("Invalid value of <ca>", run("nm20 addPowerPolicy 2 250 6000 10 5").trim());
		assertEquals(Command.STATUS_EXECUTE_PARAMETER_VALIDATE_FAILED, statusCode);
		out("nm20 addPowerPolicy 2 250 6000 10 1");
		assertEquals(250, me().policies.get(0).get(2).limit);
		assertTrue(out("nm20 getPolicy 0 1").contains("Power Limit                 = 200 w"));
		assertEquals("Done", run("nm20 delPolicy 0 1").trim());
		assertFalse(me().policies.get(0).containsKey(1));
		assertEquals("Policy ID Invalid.(80h)", run("nm20 getPolicy 0 1"));
		assertEquals("Domain ID Invalid.(81h)", run("nm20 getPolicy 9 2"));
		assertEquals(Command.STATUS_EXECUTE_EXCEPTION_OCCURRED, statusCode);
	}

	@Test
	void globalDomainAndPolicyControl() throws Exception {
		run("nm20 addPowerPolicy 2 300 6000 10");
		ME.Policy p = me().policies.get(0).get(2);
		run("nm20 globalDisable");
		assertFalse(me().globalEnabled);
		run("nm20 globalEnable");
		run("nm20 domainDisable 1");
		assertTrue(me().globalEnabled && !me().domainEnabled[1]);
		run("nm20 domainEnable 1");
		run("nm20 policyDisable 0 2");
		assertTrue(me().domainEnabled[1] && !p.enabled);
		assertTrue(run("nm20 statistics 17 0 2").contains("Policy is not enabled"));
		assertEquals("Done", run("nm20 policyEnable 0 2").trim());
		assertTrue(p.enabled);
	}

	@Test
	void statisticsCapabilitiesAndDrawRange() throws Exception {
		assertTrue(run("nm20 statistics 1 0 0").startsWith("Current = 180 w\nMinimum = 120 w\nMaximum = 250 w\n"));
		assertEquals("Done", run("nm20 resetStatistics 0 0 0").trim());
		assertTrue(run("nm20 statistics 1 0 0").startsWith("Current = 180 w\nMinimum = 180 w\nMaximum = 180 w\n"));
		assertTrue(run("nm20 statistics 2 0 0").startsWith("Current = 24 c\n"));
		assertEquals("Done", run("nm20 setPowerDrawRange 0 100 400").trim());
		assertTrue(run("nm20 cap 0 0").contains("Max Power/Thermal/Time After Reset = 400\nMin Power/Thermal/Time After Reset = 100"));
		assertTrue(run("nm20 setPowerDrawRange 0 500 400").endsWith("(C9h)"));
		assertArrayEquals(new int[] {100, 400}, me().drawRange[0]);
	}

	@Test
	void alertThresholdsAndSuspendPeriods() throws Exception {
		run("nm20 addPowerPolicy 1 300 6000 10");
		assertEquals("Please input correct count", run("nm20 setAlertThreshold 0 1 2 90").trim());
		assertEquals(Command.STATUS_EXECUTE_PARAMETER_VALIDATE_FAILED, statusCode);
		run("nm20 setAlertThreshold 0 1 2 90 95");
		assertArrayEquals(new int[] {90, 95}, me().policies.get(0).get(1).thresholds);
		assertTrue(out("nm20 getAlertThreshold 0 1").contains("Number of alert thresholds = 2\nThreshold[0] = 90\n"));
		out("nm20 policySuspendPeriod add 0 1 0800 1200 135");
		out("nm20 policySuspendPeriod add 0 1 0800 1200 135");
		String periods = out("nm20 policySuspendPeriod get 0 1");
		assertTrue(periods.matches("(?s)Number Of Periods = 2\n.*\\[Suspend Periods 2\\]\n\tStart = 08:00\n\tStop  = 12:00\n"
				+ "\tDays  = Monday Wednesday Friday .*"), periods);
		for (int i = 0; i < 3; i++) {
			out("nm20 policySuspendPeriod add 0 1 1300 1400 6");
		}
		assertEquals("The number of periods has reached to maximum.(5)", run("nm20 policySuspendPeriod add 0 1 1300 1400 6").trim());
		out("nm20 policySuspendPeriod update 0 1 2 start=0900 days=2");
		out("nm20 policySuspendPeriod delete 0 1 1");
		assertArrayEquals(new byte[] {90, 120, 2}, Arrays.copyOf(me().policies.get(0).get(1).suspendPeriods, 3));
		out("nm20 policySuspendPeriod clear 0 1");
		assertEquals(0, me().policies.get(0).get(1).suspendPeriods.length);
	}

	@Test
	void scanPolicyShowsTheAlertThresholdsInItsOwnOutput() throws Exception {
		run("nm20 addPowerPolicy 1 300 6000 10");
		run("nm20 setAlertThreshold 0 1 2 90 95");
		String scan = run("nm20 scanPolicy");
		assertTrue(scan.contains("Alert Thresholds:\nNumber of alert thresholds = 2\nThreshold[0] = 90\n"), scan);
	}

	@Test
	void cpuStatesCoresPowerBudgetAndAlert() throws Exception {
		assertTrue(run("nm20 pstate 3").contains("(Node manager should be disabled)"));
		assertEquals(Command.STATUS_EXECUTE_EXCEPTION_OCCURRED, statusCode);
		run("nm20 globalDisable");
		assertEquals("Done", run("nm20 pstate 3"));
		run("nm20 tstate 2");
		assertTrue(run("nm20 pstate").startsWith("Current max allowed P-State   = 3\nNumber of P-State = 15"));
		assertTrue(run("nm20 tstate").startsWith("Current max allowed T-State   = 2\nNumber of T-State = 8"));
		assertTrue(run("nm20 ptstate").startsWith("P-State : High |___#___________| Low \t[3/15]"));
		assertEquals("Done", run("nm20 cpuCore 24"));
		assertTrue(run("nm20 cpuCore").startsWith("Current Max allowed cores   = 24\nNumber of logical processors on the platform = 48\n"));
		assertEquals("Done", run("nm20 totalPower 0 350"));
		assertEquals(0, statusCode);
		assertEquals("Total Power Budget in [Watts] = 350", run("nm20 totalPower 0").trim());
		run("nm20 alert 3");
		assertEquals("Destionation selector = 3", run("nm20 alert").trim());
	}
}
