package com.velvera.ipmi.text;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.velvera.ipmi.GlobalDefine;

import bmc.BMC;
import bmc.MicroBladeCMM;

/** The microblade jobs against the MicroBlade CMM stand-in (stubs/bmc/microblade.properties); bmc stays the server. */
class MicroBladeCommandTest extends StandInTest {

	@TempDir
	Path dir;

	private BMC cmm;
	private MicroBladeCMM enclosure;

	@BeforeEach
	void startCMM() throws Exception {
		cmm = new BMC(0, "stubs/bmc/microblade.properties", false);
		cmm.start();
		enclosure = cmm.device().microBlade;
		GlobalDefine.RMCPPort = cmm.getPort();
	}

	@AfterEach
	void stopCMM() {
		cmm.stop();
	}

	@Test
	void summaryAndPowerConsumption() throws Exception {
		String out = run("microblade summary");
		assertTrue(out.startsWith("Blade Module (2/28)\n"), out);
		assertTrue(out.contains(" B3    | Normal  \n"), out);
		assertTrue(out.contains("    2    | 127.0.1.66      | Normal  \n"), out);
		assertTrue(out.contains("Switch Module (2/4)") && out.contains("Power Supply Module (4/8)"), out);
		assertTrue(run("microblade powerConsumption").endsWith("  Total           |                   1800 |\n"));
		assertEquals(0, statusCode);
	}

	@Test
	void nodeStatusAndSensor() throws Exception {
		String out = run("microblade node status A1");
		assertEquals(4, out.split("Location ").length - 1, out);
		assertTrue(out.contains("Blade A1 Node 4") && out.contains("B11DPE"), out);
		assertTrue(run("microblade node sensor B3 2").contains(" Normal          | CPU Temp         | 40°C "));
		assertEquals("The blade index must be A1-A14 or B1-B14\n", run("microblade node status C1"));
		assertEquals(147, statusCode);
	}

	@Test
	void nodePower() throws Exception {
		assertEquals("done\n", run("microblade node power A1 1 0"));
		assertFalse(enclosure.node(0, 0).powerOn);
		assertTrue(run("microblade node power A1 1").endsWith("Blade A1 Node 1 current power off\n"));
		assertTrue(run("microblade node power A1 1 9").startsWith("The power index must be 0,1,2,3,4 or 5\n"));
		assertEquals(147, statusCode);
	}

	@Test
	void nodeLanAndName() throws Exception {
		assertEquals("Update IP Successfully\n", run("microblade node ip A1 2 127.0.0.20"));
		assertEquals("IP: 127.0.0.20\n", run("microblade node ip A1 2"));
		run("microblade node dhcp A1 2 2");
		assertEquals("IP Mode: DHCP\n", run("microblade node dhcp A1 2"));
		assertEquals("Mac address: 0C:C4:7A:4D:10:01\n", run("microblade node mac B3 2"));
		run("microblade node mask A1 1 255.255.0.0");
		run("microblade node gateway A1 1 127.0.1.1");
		assertEquals("Subnet mask: 255.255.0.0\n", run("microblade node mask A1 1"));
		assertEquals("Gateway: 127.0.1.1\n", run("microblade node gateway A1 1"));
		run("microblade node name A1 1 web01");
		assertEquals("Node name: web01\n", run("microblade node name A1 1"));
		assertEquals("Blade B3 Node 4 is not presented\n", run("microblade node ip B3 4"));
		assertEquals(151, statusCode);
	}

	@Test
	void nodeUid() throws Exception {
		assertEquals("set UID Successfully\n", run("microblade node uid A1 3 on"));
		assertTrue(enclosure.node(0, 2).uid);
		assertTrue(run("microblade node uid A1 3").endsWith("Current UID status: On\n"));
		assertEquals("command must be 'on' or 'off'.\n", run("microblade node uid A1 3 blink"));
		assertEquals(147, statusCode);
	}

	@Test
	void switchInfoPowerUserAndTime() throws Exception {
		String out = run("microblade switch info A1");
		assertTrue(out.contains(" Model Name                     |          MBM-GEM-004 \n"), out);
		assertTrue(out.contains(" User Name                      |                ADMIN \n"), out);
		assertEquals("Done\n", run("microblade switch power A2 off"));
		assertTrue(run("microblade switch power A2").endsWith("A2 power is Off\n"));
		run("microblade switch username A1 admin2");
		assertTrue(run("microblade switch username A1").endsWith("A1 Username: admin2\n"));
		assertTrue(run("microblade switch getTime A1").startsWith("Time: 20"));
		assertEquals("The switch index must be A1-A2 or B1-B2\n", run("microblade switch info C1"));
		assertEquals(147, statusCode);
	}

	@Test
	void switchLan() throws Exception {
		assertEquals("Update IP Mode Successfully\n", run("microblade switch lan dhcp A1 2"));
		assertTrue(run("microblade switch lan dhcp A1").endsWith("A1 IP Mode: DHCP\n"));
		run("microblade switch lan ip A2 127.0.2.50");
		run("microblade switch lan mask A2 255.255.0.0");
		run("microblade switch lan gateway A2 127.0.2.1");
		assertTrue(run("microblade switch lan ip A2").endsWith("A2 IP: 127.0.2.50\n"));
		assertTrue(run("microblade switch lan mask A2").endsWith("A2 netMask: 255.255.0.0\n"));
		assertTrue(run("microblade switch lan gateway A2").endsWith("A2 Gateway: 127.0.2.1\n"));
	}

	@Test
	void psuInfoAndFans() throws Exception {
		assertTrue(run("microblade psu info A2").contains(" Max Watt                       |               2000 W \n"));
		assertEquals("PSU B1 is not presented\n", run("microblade psu info B1"));
		run("microblade psu fanMode 1");
		run("microblade psu fanSpeed 7");
		assertEquals("Current Fan Mode: Manual\n", run("microblade psu fanMode"));
		assertEquals("Current Fan Speed Level: 7\n", run("microblade psu fanSpeed"));
		assertEquals(6, enclosure.fanLevel);
		assertEquals("Speed level is within 1 ~ 10\n", run("microblade psu fanSpeed 12"));
		assertEquals(147, statusCode);
	}

	@Test
	void fruOfCmmMidPlanePsusAndSwitches() throws Exception {
		assertTrue(run("microblade fru cmm").contains("Board Product Name        = MBM-CMM-FIO\n"));
		assertTrue(run("microblade fru midPlane").contains("Product Name              = MBE-628E-MP\n"));
		String out = run("microblade fru psu");
		assertTrue(out.contains("FRU Device ID: 6\n") && !out.contains("FRU Device ID: 7"), out);
		assertEquals(4, out.split("PWS-2K20A-1R\nBoard Serial").length - 1, out);
		out = run("microblade fru switch");
		assertTrue(out.startsWith("FRU Device ID: 11\n") && out.contains("SW212S000012"), out);
	}

	@Test
	void updateScripts() throws Exception {
		Path bin = Files.write(dir.resolve("bmc.bin"), new byte[1]), script = dir.resolve("up.sh");
		assertEquals("6 nodes written to " + script + "\n", run("genMicroBladeBMCUpdateScript " + bin + " " + script));
		assertTrue(Files.readString(script).startsWith("127.0.1.1 ADMIN ADMIN ipmi flasha " + bin + "\n"));
		assertTrue(Files.readString(script).endsWith("127.0.1.66 ADMIN ADMIN ipmi flasha " + bin + "\n"));
		run("genMicroBladeBIOSUpdateScript " + bin + " " + script);
		assertTrue(Files.readString(script).contains("127.0.1.65 ADMIN ADMIN bios update " + bin + "\n"));
		Path none = dir.resolve("none.sh");
		assertEquals("File none.bin does not exist\n", run("genMicroBladeBMCUpdateScript none.bin " + none));
		assertFalse(Files.exists(none));
	}

	@Test
	void aServerIsNotSupported() throws Exception {
		GlobalDefine.RMCPPort = bmc.getPort();
		assertEquals("Not supported device.\n", run("microblade node status A1"));
		assertEquals(153, statusCode);
	}

	@Test
	void bladeIpmbReachesTheBladeInSlotTen() throws Exception {
		enclosure.blades[9] = enclosure.blades[0];
		assertEquals("20 01 01 50 02 BF 7C 2B 00 97 09 00 00 00 00 \n", run("superblade blade A10 bmc ipmb 06 01"));
	}
}
