package com.velvera.ipmi.text;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.group.GroupExample;

import bmc.BMC;

/**
 * Discovery, found devices, managed groups, named hosts and the group library, against stand-ins on 127.0.0.2 and
 * 127.0.0.3 (the port of the one on 127.0.0.1). The files they write go to a temporary folder; HostManager creates
 * hosts.properties in the working folder when it starts, which is removed after.
 */
class HostCommandTest extends StandInTest {

	@TempDir
	Path folder;

	private static boolean hostsPropertiesWasThere;
	private BMC second, third;
	private HostCenter center = HostCenter.getInstance();
	private HostBuffer found = center.getFoundHostBuffer();

	@BeforeAll
	static void noteHostsProperties() {
		hostsPropertiesWasThere = Files.exists(Paths.get("hosts.properties"));
	}

	@AfterAll
	static void removeHostsProperties() throws Exception {
		if (!hostsPropertiesWasThere) {
			Files.deleteIfExists(Paths.get("hosts.properties"));
		}
	}

	@BeforeEach
	void startStandInsAndUseTheFolder() throws Exception {
		second = new BMC(bmc.getPort(), "stubs/bmc/server.properties", false, "127.0.0.2");
		third = new BMC(bmc.getPort(), "stubs/bmc/server.properties", false, "127.0.0.3");
		second.start();
		third.start();
		center.switchToDefault();
		center.getDefaultHostBuffer().setFilename(folder.resolve("hosts.ser").toString());
		center.getDefaultHostBuffer().clear();
		found.setFilename(folder.resolve("found.ser").toString());
		found.clear();
		HostManager.getInstance().filename = folder.resolve("hosts.properties").toString();
		HostManager.getInstance().load();
	}

	@AfterEach
	void stopStandIns() {
		center.switchToDefault();
		second.stop();
		third.stop();
	}

	private static IPMIInterfaceConfig config(String ip) {
		IPMIInterfaceConfig config = new IPMIInterfaceConfig();
		config.setIp(ip);
		config.setUserName("ADMIN");
		config.setPassword("ADMIN");
		return config;
	}

	@Test
	void findKeepsTheAnsweringDevices() throws Exception {
		String out = run("find 127.0.0.2 127.0.0.5 255.255.255.0");
		assertTrue(out.matches("(?s).*127.0.0.2 +\t IPMI .*127.0.0.3 +\t IPMI .*\n2 IPMI device\\(s\\) found\n"), out);
		assertEquals(0, statusCode);
		assertEquals("127.0.0.3", found.getHost(1).getIp());
		assertTrue(Files.exists(folder.resolve("found.ser")));
		assertEquals("Start IP and End IP must locate within same network segment\n",
				run("find 127.0.0.1 127.0.1.5 255.255.255.0"));
		assertEquals(Command.STATUS_EXECUTE_PARAMETER_VALIDATE_FAILED, statusCode);
		assertEquals("parameter error!\n", run("find 127.0.0.1 127.0.0.5"));
		assertEquals(Command.STATUS_EXECUTE_PARAMETER_VALIDATE_FAILED, statusCode);
		FindCommand find = new FindCommand();
		List<String> local = find.findLocalIPs(); // what the form without a range sweeps: each interface's /24
		assertEquals(0, local.size() % 254);
		assertFalse(local.contains("127.0.0.2"));
		List<String> c = find.allAddress("192.0.2.7");
		assertEquals(List.of(254, "192.0.2.1", "192.0.2.254"), List.of(c.size(), c.get(0), c.get(253)));
	}

	@Test
	void dcmiFindNamesTheDevicesFound() throws Exception {
		String out = run("dcmi find 127.0.0.2 127.0.0.4 255.255.255.0");
		assertTrue(out.contains("  127.0.0.2            \t DCMI Ver:1.5"), out);
		assertTrue(out.endsWith("\n2 DCMI device(s) found\n"), out);
		assertEquals("127.0.0.3", HostManager.getInstance().findHost("127.0.0.3").getIp());
		assertTrue(Files.readString(folder.resolve("hosts.properties")).contains("127.0.0.2=127.0.0.2\n"));
	}

	@Test
	void foundDevicesAreListedCopiedSavedAndCleared() throws Exception {
		found.addHost(config("127.0.0.2"));
		found.addHost(config("127.0.0.3"));
		assertTrue(run("found list").matches("(?s).*     1 \\| 127.0.0.2 .*     2 \\| 127.0.0.3 .*"));
		assertEquals("Index error: 9 (1 - 2)\n", run("found copy 9"));
		assertEquals(Command.STATUS_EXECUTE_PARAMETER_VALIDATE_FAILED, statusCode);
		run("found copy 2");
		assertEquals("127.0.0.3", center.getHost(0).getIp());
		run("found copyall");
		assertEquals(2, center.size());
		assertTrue(Files.exists(folder.resolve("hosts.ser")));
		Path saved = folder.resolve("saved.ser");
		assertEquals("\"" + saved + "\" file saved\n", run("found saveAs " + saved));
		assertTrue(run("found refresh").startsWith("Refreshing in background"));
		assertEquals("Done\n", run("found clear"));
		assertEquals(0, found.size());
		center.load(saved.toString());
		assertEquals(2, center.size());
	}

	@Test
	void managedGroupsSortSaveLoadAndRefresh() throws Exception {
		center.addHost(config("127.0.0.2"));
		center.addHost(config("127.0.0.3"));
		run("mg sort ip desc");
		assertTrue(run("mg list").matches("(?s).*     1 \\| 127.0.0.3 .*     2 \\| 127.0.0.2 .*"));
		run("mg sort ip");
		assertTrue(run("mg sort size").startsWith("Usage: mg sort ["));
		assertEquals(Command.STATUS_EXECUTE_PARAMETER_VALIDATE_FAILED, statusCode);
		Path saved = folder.resolve("group.ser");
		run("mg save " + saved);
		run("mg clear");
		assertEquals(0, center.size());
		run("mg load " + saved);
		assertTrue(run("mg load nofile").contains("\"nofile\""));
		assertEquals(Command.STATUS_EXECUTE_PARAMETER_VALIDATE_FAILED, statusCode);
		assertEquals(2, center.size());
		run("mg refresh");
		for (int i = 0; i < 100 && (center.getHost(0).mbName == null || center.getHost(1).mbName == null); i++) {
			Thread.sleep(100);
		}
		assertTrue(run("mg list").matches("(?s).*127.0.0.2 +X11DPU .*\\| IPMI .*127.0.0.3 +X11DPU .*"));
		run("mg found");
		assertTrue(center.isFound());
		run("mg default");
		assertTrue(center.isDefault());
	}

	@Test
	void refreshAfterAFailedLoginReadsTheBoard() throws Exception {
		center.addHost(config("127.0.0.2"));
		center.getHost(0).setPassword("WRONG");
		run("mg refresh");
		Thread.sleep(1000);
		center.getHost(0).setPassword("ADMIN");
		run("mg refresh");
		for (int i = 0; i < 150 && center.getHost(0).mbName == null; i++) {
			Thread.sleep(100);
		}
		assertEquals("X11DPU", center.getHost(0).mbName);
	}

	@Test
	void managedGroupSortsByBoardDescending() throws Exception {
		center.addHost(config("127.0.0.2"));
		center.addHost(config("127.0.0.3"));
		center.getHost(0).mbName = "B11SPE";
		center.getHost(1).mbName = "X11DPU";
		run("mg sort board desc");
		String out = run("mg list");
		run("mg sort ip");
		assertTrue(out.matches("(?s).*127.0.0.3 +X11DPU .*127.0.0.2 +B11SPE .*"), out);
	}

	@Test
	void namedHostsAndGroupsRunCommands() throws Exception {
		run("host add bmc2 127.0.0.2");
		assertEquals("Done\n", run("host add bmc3 127.0.0.3 ADMIN ADMIN"));
		assertEquals("Duplicated host name\n", run("host add bmc2 127.0.0.2"));
		assertEquals(Command.STATUS_EXECUTE_PARAMETER_VALIDATE_FAILED, statusCode);
		assertEquals("IP format error !\n", run("host add x 999.1.1.1"));
		assertEquals(Command.STATUS_EXECUTE_PARAMETER_VALIDATE_FAILED, statusCode);
		run("host group add rack bmc2 bmc3");
		assertEquals("[bmc2] 127.0.0.2\nPower is currently on.\n[bmc3] 127.0.0.3\nPower is currently on.\n",
				run("hostrun rack ipmi power status"));
		run("WRONG", "hr bmc3 ipmi power status"); // with its own password
		assertEquals(0, statusCode);
		run("hostrun nobody ver");
		assertEquals(Command.STATUS_EXECUTE_PARAMETER_VALIDATE_FAILED, statusCode);
		run("host rename bmc3 node3");
		run("host reload");
		assertEquals("ADMIN", HostManager.getInstance().findHost("node3").getPassword());
		run("host group removehost rack bmc2");
		run("host group addhost rack bmc2");
		run("host group rename rack r1");
		assertTrue(run("host list").contains("\tr1                   bmc2,node3"));
		run("host remove bmc2");
		assertEquals("*r1=node3", Files.readAllLines(folder.resolve("hosts.properties")).get(1));
		run("host group remove r1");
		assertTrue(run("host list").endsWith("\tnode3                127.0.0.3           \n\nHost Group:\n"
				+ "\tGroup Name           Host                \n\t----------           ----                \n\n"));
	}

	@Test
	void groupExampleReadsTheSensorsAndSelOfEachHost() throws Exception {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		PrintStream out = new PrintStream(buffer, true);
		MOut.G().addPrintStream(out);
		MOut.G().isPrintToScreen = false;
		try {
			assertTrue(GroupExample.run(new String[] {"127.0.0.2", "ADMIN", "ADMIN", "127.0.0.3", "ADMIN", "ADMIN"}));
			assertTrue(buffer.toString().contains("\nCPU Temp \tvalue = 45.0(degrees C) \t Low = 5.0 \t Hi = 85.0\n"));
			assertTrue(buffer.toString().endsWith("127.0.0.3 | Get SEL Records | OK | ok\n"));
			assertFalse(GroupExample.run(new String[] {"127.0.0.3", "ADMIN", "WRONG"}));
			assertTrue(buffer.toString().endsWith("127.0.0.3 | Get SEL Records | Failed | Cannot login to 127.0.0.3\n"));
		} finally {
			MOut.G().removePrintStream(out);
			MOut.G().isPrintToScreen = true;
		}
	}

	@Test
	void groupExampleSaysSoWhenTheSelInfoFailsAndClosesTheSession() throws Exception {
		third.device().on(0x0A, 0x40, rq -> new byte[] {(byte) 0xC1});
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		PrintStream out = new PrintStream(buffer, true);
		MOut.G().addPrintStream(out);
		MOut.G().isPrintToScreen = false;
		try {
			assertFalse(GroupExample.run(new String[] {"127.0.0.3", "ADMIN", "ADMIN"}));
			assertTrue(buffer.toString().endsWith("127.0.0.3 | Get SEL Records | Failed | Get SEL Info failed\n"), buffer.toString());
			assertEquals(0, third.openSessions());
		} finally {
			MOut.G().removePrintStream(out);
			MOut.G().isPrintToScreen = true;
		}
	}
}
