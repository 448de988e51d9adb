package com.velvera.ipmi.text;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;



/** The Twin MCU, power supply, BBP, rt2fan, diagnostics and MEL jobs against the TwinPro stand-in. */
class PlatformCommandTest extends StandInTest {

	@TempDir
	Path folder;

	@BeforeEach
	void startTwinPro() throws Exception {
		start("twinpro.properties");
	}

	@Test
	void tpSetsAndReadsBackTheMCU() throws Exception {
		assertEquals("Done", run("tp systemName Rack7").trim());
		assertEquals("Rack7", run("tp systemName").trim());
		assertEquals("Rack7", new String(bmc.device().handle(0x06, 0x52, new byte[] {7, (byte) 0x80, 5, 0x29}), 1, 5));
		String out = run("tp info");
		assertTrue(out.contains("    2 | Active   | 192.0.2.12      |  195W |    1.7A |  44C |  42C |    29C\n"), out);
		assertTrue(out.contains("System Name        : Rack7\nSystem P/N         : SYS-2029TP-HC0R\n"), out);
		assertEquals("Failed", run("tp configID x").trim());
		assertEquals(Command.STATUS_EXECUTE_FAILED, statusCode);
	}

	@Test
	void powerSuppliesAndBBPModulesByBay() throws Exception {
		String out = run("pminfo");
		assertTrue(out.startsWith("[Module 1]\n") && out.contains("[Module 2]\n") && !out.contains("[Module 3]"), out);
		assertTrue(out.contains(" PWS Module Number              |                   PWS-2K04A-1R \n"), out);
		assertEquals("[<busId> <SlaveAddr>] both parameters required", run("pminfo 7").trim());
		assertEquals(Command.STATUS_EXECUTE_PARAMETER_VALIDATE_FAILED, statusCode);
		out = run("psfruinfo");
		assertTrue(out.contains(" [SlaveAddress = 72h] [Module 2]\n") && !out.contains("74h"), out);
		assertEquals("Done", run("bbp autoDischarge 3 30"));
		out = run("bbp status");
		assertTrue(out.contains(" [SlaveAddress = 74h] [Module 3]\n") && out.contains("Auto (30 days)") && out.contains("Auto (7 days)"), out);
		assertEquals("Module out of range", run("bbp autoDischarge 9 30").trim());
		assertEquals(Command.STATUS_EXECUTE_PARAMETER_VALIDATE_FAILED, statusCode);
	}

	@Test
	void bbpShutdownTurnsOnWithATimeoutAndOff() throws Exception {
		assertEquals("ShutDown Timeout has been enabled.", run("bbp shutdown on 120").trim());
		assertTrue(bmc.device().platform.bbpShutdown);
		assertEquals("ShutDown Timeout is 120 sec(s).", run("bbp shutdownTimeout").trim());
		assertEquals("ShutDown Timeout has been disabled.", run("bbp shutdown off").trim());
		assertFalse(bmc.device().platform.bbpShutdown);
		assertEquals(120, bmc.device().platform.bbpTimeout);
	}

	@Test
	void bbpShutdownOutOfRangeIsNotWritten() throws Exception {
		assertEquals("The range of timeout should between 1 to 600(s).", run("bbp shutdown on 900").trim());
		assertFalse(bmc.device().platform.bbpShutdown);
		assertEquals(90, bmc.device().platform.bbpTimeout);
	}

	@Test
	void rt2fanSetsTheFanModeByTheDifference() throws Exception {
		assertEquals("RT1: 25.0, RT2: 40.0, RT2 - RT1: 15.0\nFan mode: Full", run("rt2fan 5 10").trim());
		assertEquals(1, bmc.device().fanMode);
		assertTrue(run("rt2fan 20 30").endsWith("Fan mode: Standard\n"));
		assertEquals(0, bmc.device().fanMode);
		assertEquals("lowLimit must not be above highLimit", run("rt2fan 10 5").trim());
		assertEquals(Command.STATUS_EXECUTE_PARAMETER_VALIDATE_FAILED, statusCode);
	}

	@Test
	void diagRunsThenItsResultDownloadsAndDisplays() throws Exception {
		Path image = Files.write(folder.resolve("diag.img"), new byte[2000]), result = folder.resolve("r.json");
		String out = run("diag start " + image);
		assertTrue(out.endsWith("Case 1/3 | Diagnosting | CPU       |  33%\nCase 2/3 | Diagnosting | Memory    |  66%\n"
				+ "Case 3/3 | Diagnosting | Fan       | 100%\nDone\n"), out);
		assertTrue(run("diag download " + result).endsWith("File download success\n"));
		out = run("diag display " + result);
		assertTrue(out.startsWith("signature = $DIAG\nrevision = 01h \nsize = 148 \n"), out);
		assertTrue(out.endsWith("CPU        | CPU_STR    | Pass\nMemory     | MEM_STR    | Pass\nFan        | FAN_SPD    | Pass\n"), out);
		assertEquals(folder.resolve("no.json") + " not found", run("diag display " + folder.resolve("no.json")).trim());
		assertEquals(Command.STATUS_EXECUTE_PARAMETER_VALIDATE_FAILED, statusCode);
	}

	@Test
	void melDownloadsThenClearsToEmpty() throws Exception {
		Path mel = folder.resolve("mel.txt");
		assertTrue(run("mel download " + mel).endsWith("File download success\n"));
		assertTrue(Files.readString(mel).startsWith("2026/12/01 08:00:01 BMC  Firmware 3.28 started\n"));
		assertEquals("Done", run("mel clear").trim());
		assertEquals(0, bmc.device().settings.files.get(22).length);
		run("mel download " + mel);
		assertEquals(0, Files.size(mel));
		assertEquals("File name is needed", run("mel download").trim());
		assertEquals(Command.STATUS_EXECUTE_PARAMETER_VALIDATE_FAILED, statusCode);
	}
}
