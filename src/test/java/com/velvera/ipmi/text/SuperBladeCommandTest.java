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
import bmc.Device;
import bmc.SuperBladeCMM;

/** The superblade jobs against the SuperBlade CMM stand-in (stubs/bmc/cmm.properties); bmc stays the server. */
class SuperBladeCommandTest extends StandInTest {

	@TempDir
	Path dir;

	private BMC cmm;
	private SuperBladeCMM enclosure;

	@BeforeEach
	void startCMM() throws Exception {
		cmm = new BMC(0, "stubs/bmc/cmm.properties", false);
		cmm.start();
		enclosure = cmm.device().superBlade;
		GlobalDefine.RMCPPort = cmm.getPort();
	}

	@AfterEach
	void stopCMM() {
		cmm.stop();
	}

	@Test
	void bladeStatusPowerUidAliasSnConfig() throws Exception {
		String out = run("superblade blade status");
		assertTrue(out.startsWith("Blade Module (3/10)\n"), out);
		assertTrue(out.contains(" Blade 2  | On     |          |     |       | Yes |  410W | B10DRG-IBF | gpu2"), out);
		out = run("superblade blade 1,3 status");
		assertTrue(out.contains("[ 1]:\n") && out.contains(" Blade 3  | On ") && !out.contains("Blade 2"), out);
		assertEquals("Blade 9 is not presented\n", run("superblade blade 9 status"));
		assertEquals(151, statusCode);
		assertEquals("Done\n", run("superblade blade 1 power down"));
		assertFalse(enclosure.blades[0].powerOn);
		assertTrue(run("superblade blade 1 power").startsWith("Power: Off\n"));
		assertEquals("Available commands: up, down, softshutdown, reset\n", run("superblade blade 1 power jump"));
		assertEquals(147, statusCode);
		run("superblade blade 1 power reset");
		assertEquals(1, enclosure.blades[0].resets);
		assertEquals("Done\n", run("superblade blade 2 uid on"));
		assertTrue(enclosure.blades[1].uid);
		assertEquals("gpu2\n", run("superblade blade 2 alias"));
		run("superblade blade 2 alias db2");
		assertEquals("db2", enclosure.blades[1].alias);
		assertTrue(run("superblade blade * sn").contains("[ 3]:\nBL16AS000303\n[ 4]:\nBlade 4 is not presented\n"));
		assertTrue(run("superblade blade 1 config").contains("LAN 2 MAC       = 0C:C4:7A:10:01:01\n"));
		assertEquals("blade Index out of range\n", run("superblade blade 11 config"));
		assertEquals(147, statusCode);
	}

	@Test
	void bladeBmcLan() throws Exception {
		assertTrue(run("superblade blade 1,2 bmc ip 127.0.0.9").endsWith("[ 2]:\nold IP:127.0.0.4\nnew IP:127.0.0.9\n"));
		assertArrayEquals(new byte[] {127, 0, 0, 9}, enclosure.blades[0].bmc.lan.data.get(3 << 8));
		assertEquals("127.0.0.9\n", run("superblade blade 2 bmc ip"));
		assertEquals("0C:C4:7A:10:03:00\n", run("superblade blade 3 bmc mac"));
		run("superblade blade 3 bmc gateway 127.0.0.1");
		run("superblade blade 3 bmc netmask 255.255.0.0");
		assertEquals("127.0.0.1\n", run("superblade blade 3 bmc gateway"));
		assertEquals("255.255.0.0\n", run("superblade blade 3 bmc netmask"));
		assertEquals("Done\nDHCP enabled\n", run("superblade blade 3 bmc dhcp enable"));
		assertEquals("Done\nVLAN : Enable\nVLAN Tag: 12\n", run("superblade blade 3 bmc vlan enable 12"));
		assertTrue(run("superblade blade 3 bmc ipmb 06 01").startsWith("Completion code = 00h\nReturn data = 20 01 03 28"));
		assertEquals("Parameter error!\n", run("superblade blade 1 bmc dhcp maybe"));
		assertEquals(147, statusCode);
		assertEquals("Blade 5 is not presented\n", run("superblade blade 5 bmc ip"));
		assertEquals(151, statusCode);
	}

	@Test
	void bladeBmcUsers() throws Exception {
		assertEquals("Done\n", run("superblade blade 2 user add 3 alice secret123 3"));
		assertEquals("alice", enclosure.blades[1].bmc.users.get(3).name);
		run("superblade blade 2 user level 3 2");
		run("superblade blade 2 user setpwd 3 newpass123");
		assertEquals("newpass123", enclosure.blades[1].bmc.users.get(3).password);
		assertTrue(run("superblade blade 2 user list").contains("       3 | alice           | User  "));
		run("superblade blade 2 user delete 3");
		assertFalse(run("superblade blade 2 user list").contains("alice"));
		assertEquals(0, statusCode);
	}

	@Test
	void gigabitSwitches() throws Exception {
		assertTrue(run("superblade gigabit status").startsWith("Gigabit Switch Module (2/2)\n"));
		assertTrue(run("superblade gigabit 1 status").contains(" GBSW 1 | On    |       | OK   | 35C/ 95F |"));
		run("superblade gigabit 2 power off");
		assertFalse(enclosure.gbs[1].powerOn);
		assertTrue(run("superblade gigabit 1 wss").startsWith("IP       : 127.0.2.1\nNetmask  : 255.0.0.0\n"));
		run("superblade gigabit 1 ipmode 2");
		assertEquals("DHCP\n", run("superblade gigabit 1 ipmode"));
		assertEquals("Done\n", run("superblade gigabit 1 boot 2"));
		assertEquals("fallback image\n", run("superblade gigabit 1 boot"));
		run("superblade gigabit 1 restart");
		run("superblade gigabit 1 fd");
		assertTrue(enclosure.gbs[0].restarts == 1 && enclosure.gbs[0].defaults == 1);
		assertEquals("Gigabit switch Index out of range\n", run("superblade gigabit 5 restart"));
		assertEquals(147, statusCode);
	}

	@Test
	void powerSuppliesAndInfiniBand() throws Exception {
		run("superblade power 1,2 power off");
		assertFalse(enclosure.psus[1].powerOn);
		String out = run("superblade power status");
		assertTrue(out.contains(" PS 2 | Off   |") && out.contains(" PS 3 | On    |"), out);
		assertTrue(run("superblade power 4 status").contains(" PS 4 | On    | 10305 |"));
		assertEquals("Done\n", run("superblade power 3 fan 60"));
		assertEquals(2, enclosure.psus[2].fan);
		run("superblade power policy 1");
		assertEquals(1, enclosure.policy);
		assertEquals("Power Supply Index out of range\n", run("superblade power 7 power on"));
		assertEquals(147, statusCode);
		assertTrue(run("superblade ib status").startsWith("InfiniBand Module (1/2)\n"));
		assertTrue(run("superblade ib 1 status").contains(" IB 1 | On    | OK   | "));
		run("superblade ib 1 power off");
		assertFalse(enclosure.ibs[0].powerOn);
		assertEquals("InfiniBand 2 is not presented\n", run("superblade ib 2 status"));
		assertEquals(151, statusCode);
	}

	@Test
	void cmm() throws Exception {
		assertTrue(run("superblade cmm status").contains(" CMM 2 | Slave  | OK      \n"));
		assertTrue(run("superblade cmm 1 status").endsWith("CMM 1 is being managed now\n"));
		assertTrue(run("superblade cmm 1 dtime").matches("(?s)\\d\\d/\\d\\d/20\\d\\d \\d\\d:\\d\\d:\\d\\d\n.*"));
		assertEquals("Done", run("superblade cmm 1 opmode 1"));
		assertEquals(1, enclosure.opMode);
		assertEquals("Office Blade Mode\n", run("superblade cmm 1 opmode"));
		run("superblade cmm 1 ntp 8 pool.ntp.org");
		assertEquals("pool.ntp.org", enclosure.ntp1);
		assertEquals("Version:3.1.0  build 12\n", run("superblade cmm 1 ver"));
		assertEquals("192.0.2.20\n", run("superblade cmm 1 ip"));
		assertEquals("static IP enabled\n", run("superblade cmm 1 dhcp"));
		assertEquals("done\n", run("superblade cmm 1 syncfg"));
		assertEquals(1, enclosure.syncs);
		assertEquals("This function is only available for the CMM connected\n", run("superblade cmm 2 reset"));
		assertEquals(152, statusCode);
		assertEquals("CMM Index out of range\n", run("superblade cmm 3 flash a.bin"));
		assertEquals(147, statusCode);
	}

	@Test
	void burst() throws Exception {
		assertEquals("Done\n", run("superblade burst down 1 2"));
		String out = run("superblade blade status");
		assertTrue(out.contains(" Blade 2  | Off ") && out.contains(" Blade 3  | On "), out);
		run("superblade burst allUp");
		assertTrue(enclosure.blades[0].powerOn && enclosure.blades[1].powerOn);
		run("superblade burst reset 3");
		run("superblade burst allReset");
		assertEquals(2, enclosure.blades[2].resets);
		run("superblade burst softshutdown 3");
		assertFalse(enclosure.blades[2].powerOn);
		run("superblade burst allSoftshutdown");
		run("superblade burst allDown");
		assertFalse(enclosure.blades[0].powerOn);
		assertEquals("index(es) required\n", run("superblade burst up"));
		assertEquals(147, statusCode);
	}

	@Test
	void listMacMidPlaneFruAndAllSel() throws Exception {
		assertTrue(run("superblade listmac").contains("  Blade 3      |  0C:C4:7A:10:03:00 |  0C:C4:7A:10:03:00 |"));
		assertTrue(run("superblade midPlaneFRU").contains("Product Name (PN)              = MBE-628E-MP\n"));
		Path csv = dir.resolve("sel.csv");
		assertTrue(run("superblade allsel " + csv).contains("Getting Blade 3(127.0.0.3) SDR/SEL ...\n"));
		assertTrue(Files.readString(csv).startsWith("Blade 1,1,2025/06/02 08:15:00,Temperature,CPU Temp,"));
		assertEquals("Please specify filename\n", run("superblade allsel"));
		assertEquals(147, statusCode);
	}

	@Test
	void listMacLeavesTheHostMacsOfABladeWithNoOnboardLanEmpty() throws Exception {
		enclosure.blades[2].hwInfo[10] = 0;
		String out = run("superblade listmac");
		assertTrue(out.contains("  Blade 3      |  0C:C4:7A:10:03:00 |                    |                    |"), out);
	}

	@Test
	void listMacWithoutIpmbSupportFails() throws Exception {
		Device.Handler cmmHandler = cmm.device().handler(0x30, 0x34);
		cmm.device().on(0x30, 0x34, rq -> rq[0] == 0x0A ? new byte[] {0, 0} : cmmHandler.handle(rq));
		assertTrue(run("superblade listmac").contains("BMC installed, but cannot get MAC address\n"));
		assertEquals(149, statusCode);
	}
}
