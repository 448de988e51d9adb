package com.velvera.ipmi.text;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

import com.velvera.ipmi.GlobalDefine;


class StorageCommandTest extends StandInTest {

	@Test
	void hddShowsDisksAndLogicalDrives() throws Exception {
		String out = run("hdd map");
		assertTrue(out.contains("\nO O - - - X - - "), out);
		assertTrue(out.endsWith("\nX: Error\nO: Present\n-: Not Present\n"), out);
		out = run("hdd info");
		assertTrue(out.contains("     5 |      0 | SEAGATE ST2000NX0    | ZBS1A2B3             | SN05     |   1.9 TB | 41 C | FAILED"), out);
		assertTrue(run("hdd disk 1").contains(" Serial Number        | S45NNA0M100002"));
		assertEquals("Invalid Index", run("hdd disk x").trim());
		assertEquals(Command.STATUS_EXECUTE_PARAMETER_VALIDATE_FAILED, statusCode);
		assertTrue(run("hdd lmap").startsWith("  0   1   2 "));
		out = run("hdd linfo");
		assertTrue(out.contains("        0 |   1.7 TB |   1 |   0 |   0 |        64K |         2 |         1 | OPTIMAL"), out);
		assertTrue(run("hdd ldisk 0").contains(" Number of Drives     | 2"));
		assertEquals(0, statusCode);
	}

	@Test
	void hddMapShowsTheDisksOfTheLastByteOfASet() throws Exception {
		bmc.device().storage.disks.put(31, new String[] {"1", "960", "30", "SAMSUNG MZ7LH960", "S45NNA0M100031", "HXT7404Q"});
		bmc.device().storage.disks.put(56, new String[] {"0", "960", "30", "SAMSUNG MZ7LH960", "S45NNA0M100056", "HXT7404Q"});
		String out = run("hdd map");
		assertTrue(out.contains("\nO O - - - X - - - - - - - - - - - - - - - - - - - - - - - - - X\n"), out);
		assertTrue(out.contains("Enclosure Set: 2\n"), out);
		assertTrue(run("hdd disk 31").contains(" Serial Number        | S45NNA0M100031"));
	}

	@Test
	void nvmeOutOfBandShowsAndInsertsSlots() throws Exception {
		String out = run("nvme info");
		assertTrue(out.startsWith("[AOC Number:0] [Firmware Info:01 05]"), out);
		assertTrue(out.contains(" Serial Number                  |            S4YPNE0M500124"), out);
		bmc.device().storage.nvmeEjected.add(1);
		assertEquals("Done", run("nvme insert 0 0 1").trim());
		assertTrue(bmc.device().storage.nvmeEjected.isEmpty());
		assertEquals("For input string: \"x\"", run("nvme insert 1 x 2").trim());
		assertEquals(Command.STATUS_EXECUTE_PARAMETER_VALIDATE_FAILED, statusCode);
	}

	@Test
	void mdrReadsTheSmbiosTableAndCables() throws Exception {
		String out = run("mdr smbios memoryDevice");
		assertTrue(out.contains(" Device Locator                 |                      P1-DIMMB1"), out);
		assertTrue(out.contains(" Size                           |                       16384 MB"), out);
		String summary = run("mdr smbios summary");
		assertTrue(summary.contains(" P1-DIMMA1                   |          16384 MB @2933 MHz"), summary);
		assertTrue(summary.contains("Processor (1/1)") && summary.contains(" SATA / AHCI                 |          4000 GB / 7200 RPM"), summary);
		assertTrue(run("mdr smbios processorInfo").contains(" Processor Version              |   Intel(R) Xeon(R) Gold 6130 CPU @ 2.10GHz \n"));
		assertTrue(run("mdr smbios nicInfo").contains(" MAC Address                    |              00:25:90:12:AB:34 \n"));
		assertTrue(run("mdr smbios biosInfo").contains(" BIOS Version                   |                            3.4 \n"));
		File dump = new File("target/smbios-dump.txt");
		assertEquals("Dump SMBIOS data successfully", run("mdr smbios dumpToFile " + dump).trim());
		assertTrue(Files.readString(dump.toPath()).startsWith("5F 53 4D 33 5F "));
		assertTrue(run("mdr cableID").endsWith(" SlotID:01 PortIndex:00 | CBL-SAST-0953-01 \n"));
	}

	@Test
	void mdrTakesTheExtendedSizeOfAModuleOf32GBOrMore() throws Exception {
		byte[] smbios = bmc.device().storage.smbios;
		int at = new String(smbios, StandardCharsets.ISO_8859_1).indexOf("\u0000\u0040\u0009\u0000\u0001\u0002"); // P1-DIMMA1's size
		smbios[at] = (byte) 0xFF;
		smbios[at + 1] = 0x7F; // the size in the extended size
		smbios[at + 17] = (byte) 0x80; // 32768 MB
		String out = run("mdr smbios memoryDevice");
		assertTrue(out.contains(" Size                           |                       32768 MB"), out);
		String summary = run("mdr smbios summary");
		assertTrue(summary.contains(" P1-DIMMA1                   |          32768 MB @2933 MHz"), summary);
	}

	@Test
	void mdrSummaryShowsInMBASizeGivenInKB() throws Exception {
		byte[] smbios = bmc.device().storage.smbios;
		int at = new String(smbios, StandardCharsets.ISO_8859_1).indexOf("\u0000\u0040\u0009\u0000\u0001\u0002"); // P1-DIMMA1's size
		smbios[at + 1] = (byte) 0x90; // 4096 KB
		assertTrue(run("mdr smbios memoryDevice").contains(" Size                           |                        4096 KB"));
		String summary = run("mdr smbios summary");
		assertTrue(summary.contains(" P1-DIMMA1                   |              4 MB @2933 MHz"), summary);
	}

	@Test
	void mdrShowsTheVoltageOfAProcessorThatGivesItsValue() throws Exception {
		byte[] smbios = bmc.device().storage.smbios;
		int at = new String(smbios, StandardCharsets.ISO_8859_1).indexOf("\u00EB\u00BF\u0003\u0002"); // CPU1's ID end, version
		smbios[at + 3] = (byte) 0x8C; // 1.2 V
		String out = run("mdr smbios processorInfo");
		assertTrue(out.contains(" 1.2V (0x8C) \n"), out);
	}

	@Test
	void mdrShowsTheFieldsThatAnOlderProcessorStructureLacksAsUnknown() throws Exception {
		byte[] smbios = bmc.device().storage.smbios;
		int at = new String(smbios, StandardCharsets.ISO_8859_1).indexOf("CPU1\0") - 0x30;
		smbios[at + 1] = 0x2A; // SMBIOS 2.7: no Core Count 2, Core Enabled 2, Thread Count 2
		Arrays.fill(smbios, at + 0x2A, at + 0x2F, (byte) 'x');
		smbios[at + 0x2F] = 0;
		String out = run("mdr smbios processorInfo");
		assertTrue(out.matches("(?s).* Core Count 2 +\\| +Unknown \n.* Thread Count 2 +\\| +Unknown \n.*"), out);
	}

	@Test
	void aDeviceWithoutStorageSaysSo() throws Exception {
		start("server-b.properties");
		assertEquals("Invalid data (0x00)", run("mdr smbios memoryDevice").trim());
		assertEquals("This device does not support HDD interface", run("hdd map").trim());
		assertEquals(Command.STATUS_EXECUTE_NOT_SUPPORTED_DEVICE, statusCode);
		assertEquals("No NVME info", run("nvme info").trim());
	}

	@Test
	void marvellVpdWritesFieldsThatInfoShows() throws Exception {
		GlobalDefine.NUTANIX_PROJECT = true; // marvellVPD is a command of that build only
		try {
			assertEquals("Done", run("marvellVPD write PN AOC-S3108L-H8IR").trim());
			assertEquals("Done", run("marvellVPD write SerialNumber MV0B99999").trim());
			String out = run("marvellVPD info");
			assertTrue(out.contains(" PN:                            |                AOC-S3108L-H8IR"), out);
			assertTrue(out.contains(" Serial Number:                 |                      MV0B99999"), out);
			assertTrue(run("marvellVPD version").contains(" UEFI AHCI Driver Version  |           1.0.3.2019"));
			assertTrue(run("marvellVPD write Colour red").startsWith("Usage: marvellVPD write <PN|"));
			assertEquals(Command.STATUS_EXECUTE_PARAMETER_VALIDATE_FAILED, statusCode);
		} finally {
			GlobalDefine.NUTANIX_PROJECT = false;
		}
	}
}
