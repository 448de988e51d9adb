package com.velvera.ipmi.text;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.velvera.ipmi.GlobalDefine;
import com.velvera.ipmi.blade.BladeEntity;
import com.velvera.ipmi.blade.MB_B7DBE_SensorEntity;

import bmc.BMC;

/**
 * The superblade jobs that read the blades' sensors (structure 06h) against the SuperBlade CMM stand-in
 * (stubs/bmc/cmm.properties: blades 1 and 3 B10DRI, blade 2 B10DRG with GPU1 over its limit); bmc stays the server.
 */
class SuperBladeSensorCommandTest extends StandInTest {

	private BMC cmm;

	@BeforeEach
	void startCMM() throws Exception {
		cmm = new BMC(0, "stubs/bmc/cmm.properties", false);
		cmm.start();
		GlobalDefine.RMCPPort = cmm.getPort();
	}

	@AfterEach
	void stopCMM() {
		cmm.stop();
	}

	@Test
	void listTemperaturesAndFailures() throws Exception {
		String out = run("superblade listtemp");
		assertTrue(out.contains("  OK     | Blade 1      | CPU1 Temp            |   40C/104F |   85C/185F |\n"), out);
		assertTrue(out.contains("  Fail   | Blade 2      | GPU1 Temp            |   95C/203F |   90C/194F |\n"), out);
		assertTrue(out.contains("  OK     | Power 1      | Temp.                |   40C/104F |   80C/176F |\n"), out);
		assertEquals(0, statusCode);
		assertEquals("Blade 2 (B10DRG-IBF): GPU1 Temp\n", run("superblade failure"));
		assertEquals(0, statusCode);

		// a blade that is off has no readable sensors (flag 0): no failure, no temperatures
		cmm.device().superBlade.blades[1].powerOn = false;
		assertEquals("No failure\n", run("superblade failure"));
		assertFalse(run("superblade listtemp").contains("Blade 2"));
	}

	@Test
	void systemAndPowerConsumption() throws Exception {
		String out = run("superblade system");
		assertTrue(out.startsWith("CMM Module(2/2)\n"), out);
		assertTrue(out.contains(" Blade 1  | On     |          |     |       | Yes |  320W | B10DRI    | web1      \n"), out);
		assertTrue(out.contains("B10DRG-IBF") && out.contains("Power Supply Module (4/4)") && out.contains("Gigabit Switch Module (2/2)"), out);
		assertEquals(0, statusCode);
		out = run("superblade powerconsumption");
		assertTrue(out.contains("  Blade 1         |                    320 |\n  Blade 2         |                    240 |\n"), out);
		assertEquals(0, statusCode);
	}

	@Test
	void bladeSensors() throws Exception {
		String out = run("superblade blade 1 sensor");
		assertTrue(out.startsWith(" Status | Sensor            |       Reading | Low Limit | High Limit\n"), out);
		assertTrue(out.contains(" OK     | VCPU1             |         1.79V |     1.26V |      2.09V\n"), out);
		assertTrue(out.contains(" OK     | Power Consumption |           320 |         0 |      550.0\n"), out);
		assertEquals(0, statusCode);
		out = run("superblade blade 1,3 sensor");
		assertTrue(out.startsWith("[ 1]:\n") && out.contains("[ 3]:\n") && out.contains("|           300 |"), out);
		assertEquals(0, statusCode);

		assertEquals("Blade 9 is not presented\n", run("superblade blade 9 sensor"));
		assertEquals(151, statusCode);
		assertEquals("blade Index out of range\n", run("superblade blade 11 sensor"));
		assertEquals(147, statusCode);
	}

	/** the B7DBE layout (and the older boards that share it): limits, the 81h of no CPU, a structure of another size */
	@Test
	void b7dbeSensors() {
		byte[] raw = new byte[68];
		raw[1] = 1;
		raw[2] = 75; // CPU1 Vcore 1.2 V
		raw[15] = 80; // 12 V reads 10.24 V, under its limit
		raw[18] = 90; // CPU1 Temp over 85
		raw[19] = (byte) 0x81; // no CPU2
		raw[22] = 30;
		MB_B7DBE_SensorEntity entity = new MB_B7DBE_SensorEntity();
		assertTrue(entity.fromRaw(raw));
		BladeEntity blade = new BladeEntity();
		assertEquals(Arrays.asList("Blade 4 (B7DBE): CPU1 Temp", "Blade 4 (B7DBE): 12V"), entity.generateFailureReport(blade, 4));
		assertTrue(entity.toFormatedString().contains(" N/A    | CPU2 Temp         |           N/A |       N/A |   85C/185F\n"));
		assertFalse(entity.fromRaw(new byte[67]));
	}
}
