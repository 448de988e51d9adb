package com.velvera.ipmi.text;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Random;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.velvera.ipmi.GlobalDefine;

import bmc.BMC;

class OEMCommandTest extends StandInTest {

	@TempDir
	Path folder;

	@Test
	void uidTurnsTheIdentifyOnAndOff() throws Exception {
		assertEquals("Done", run("ipmi oem uid on").trim());
		assertEquals(0x60, bmc.device().miscChassisState);
		assertEquals("Done", run("ipmi oem uid off").trim());
		assertEquals(0x40, bmc.device().miscChassisState);
		assertEquals("Available commands: on,off", run("ipmi oem uid blink").trim());
		assertEquals(Command.STATUS_EXECUTE_PARAMETER_VALIDATE_FAILED, statusCode);
	}

	@Test
	void clrintClearsTheIntrusion() throws Exception {
		bmc.device().miscChassisState |= 1;
		bmc.device().sensorStates.put(4, 1);
		assertFalse(run("ipmi sensor").contains("OK     | (4) Chassis Intru"));
		assertEquals("Done", run("ipmi oem clrint").trim());
		assertEquals(0x40, bmc.device().miscChassisState);
		assertTrue(run("ipmi sensor").contains("OK     | (4) Chassis Intru"));
	}

	@Test
	void idMacAndSummaryShowTheBoard() throws Exception {
		assertEquals("0961 (X11DPU)", run("ipmi oem id").trim());
		String macs = "System LAN1 MAC Address: 0C:C4:7A:3E:91:D2\nSystem LAN2 MAC Address: 0C:C4:7A:3E:91:D3\n";
		assertEquals(macs, run("ipmi oem mac"));
		String out = run("ipmi oem summary");
		assertTrue(out.contains("IP                     : 192.0.2.10\nBMC MAC Address        : 0C:C4:7A:3E:91:D0\n"
				+ "Firmware Revision      : 3.28.00\nFirmware Build Time    : 06/05/2019\nBIOS Version           : 3.3\n"
				+ "BIOS Build Time        : 06/05/2019\n" + macs), out);
	}

	@Test
	void hostNameIsSetAndRead() throws Exception {
		assertEquals("Done.", run("ipmi oem sethostname bmc-lab1").trim());
		assertEquals("bmc-lab1", run("ipmi oem gethostname").trim());
		assertTrue(run("ipmi oem sethostname a#b").startsWith("The special characters"));
		assertEquals("bmc-lab1", bmc.device().settings.hostName);
	}

	@Test
	void laniSetsTheModesTheBMCTakes() throws Exception {
		assertEquals("done", run("ipmi oem lani 1").trim());
		assertTrue(run("ipmi oem lani").startsWith("Current LAN interface is [ Shared ]\n"));
		assertTrue(run("ipmi oem lani 2").startsWith("This mode is not supported\n"));
		assertEquals(153, statusCode);
		assertTrue(run("ipmi oem lani 7").startsWith("Unknown parameters\n"));
		assertEquals(147, statusCode);
		assertEquals(1, bmc.device().settings.lanMode);
	}

	@Test
	void portServiceAndKcsAreSetAndRead() throws Exception {
		run("ipmi oem portService http 8080");
		assertEquals("current port: 8080", run("ipmi oem portService http").trim());
		assertEquals("port out of range", run("ipmi oem portService ssh 70000").trim());
		run("ipmi oem portService ssl y");
		assertEquals("SSL redirection is Enabled", run("ipmi oem portService ssl").trim());
		run("ipmi oem kcs off");
		assertEquals("KCS is In-activated\ndone", run("ipmi oem kcs").trim());
		assertEquals("parameter should be on or off", run("ipmi oem kcs maybe").trim());
		assertFalse(bmc.device().settings.kcs);
	}

	@Test
	void configurationFilesBringTheSettingsBack() throws Exception {
		String bin = folder.resolve("a.bin").toString(), text = folder.resolve("c.txt").toString();
		run("ipmi oem backupcfg " + bin);
		run("ipmi oem sethostname other");
		run("ipmi oem restorecfg " + bin);
		assertEquals(0, statusCode);
		assertEquals("bmc-0cc47a3e91d0", bmc.device().settings.hostName);
		run("ipmi oem getcfg " + text);
		Files.writeString(Path.of(text), Files.readString(Path.of(text)).replace("port.00=80\n", "port.00=81\n"));
		run("ipmi oem setcfg " + text);
		assertEquals(81, bmc.device().settings.ports.get(0));
		assertEquals("File(none.bin) not found", run("ipmi oem restorecfg none.bin").trim());
		run("ipmi oem restore " + bin + " 1");
		assertEquals(80, bmc.device().settings.ports.get(0));
		String x7 = folder.resolve("x7.bin").toString();
		run("ipmi oem backup " + x7);
		assertArrayEquals(Files.readAllBytes(Path.of(bin)), Files.readAllBytes(Path.of(x7)));
	}

	@Test
	void generalFilesMeetTheProductKeyCheck() throws Exception {
		Path a = folder.resolve("a.bin"), b = folder.resolve("b.bin"), c = folder.resolve("c.bin");
		Files.write(a, new byte[] {1, 2, 3});
		run("ipmi oem generalfileupload 3 " + a);
		assertArrayEquals(new byte[] {1, 2, 3}, bmc.device().settings.files.get(3));
		run("ipmi oem generalfiledownload 1 " + b);
		run("ipmi oem generalfileupload 1 " + b);
		run("ipmi oem generalfiledownload 1 " + c);
		assertEquals(0, statusCode);
		assertArrayEquals(Files.readAllBytes(b), Files.readAllBytes(c));
		byte[] data = new byte[2500];
		new Random(3).nextBytes(data);
		run("ipmi oem generalfileupload 5 " + Files.write(a, data));
		run("ipmi oem generalfiledownload 5 " + c);
		assertArrayEquals(data, Files.readAllBytes(c));
		assertEquals("The Node product key needs to be activated for this device", run("ipmi oem generalfileupload 2 " + a).trim());
		assertEquals(153, statusCode);
		assertEquals("File(none.bin) not found", run("ipmi oem generalfileupload 1 none.bin").trim());
	}

	@Test
	void x10cfgIsRefusedWithoutAProductKey() throws Exception {
		assertEquals("This device is not supported", run("ipmi oem x10cfg ntp list").trim());
		assertEquals("Out of range! (1 - 16)", run("ipmi oem x10cfg alert level 20 1").trim());
		assertEquals("Out of range! (1 - 65535)", run("ipmi oem x10cfg smtp port 70000").trim());
		BMC x11 = new BMC(0, "stubs/bmc/x11.properties", false);
		x11.start();
		try {
			GlobalDefine.RMCPPort = x11.getPort();
			assertTrue(run("ipmi oem x10cfg ntp list").endsWith("The node product key needs to be activated for this device\n"));
			assertEquals(153, statusCode);
		} finally {
			x11.stop();
		}
	}
}
