package com.velvera.ipmi.text;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SELCommandTest extends StandInTest {

	@TempDir
	Path folder;

	@Test
	void infoCountsTheEntries() throws Exception {
		String out = run("sel info");
		assertTrue(out.contains("Total Entries:\t\t3"), out);
		assertTrue(out.contains("Recent Entry Added:\t2025/06/04 21:47:10"), out);
	}

	@Test
	void listDescribesEachEvent() throws Exception {
		String out = run("sel list");
		assertTrue(out.contains("Event:1 Time:2025/06/02 08:15:00 Type:Temperature"), out);
		assertTrue(out.contains("CPU Temp  Assertion: Upper Critical - going high"), out);
		assertTrue(out.contains("Reading = 86.00 C, Threshold = 85.00 C"), out);
		assertTrue(out.contains("Assertion: Power Supply|Power Supply Failure detected"), out);
		assertTrue(out.contains("Correctable ECC"), out);
	}

	@Test
	void csvWritesARowAnEntry() throws Exception {
		Path file = folder.resolve("sel.csv");
		run("sel csv " + file);
		List<String> rows = Files.readAllLines(file);
		assertEquals(3, rows.size());
		assertEquals("1,2025/06/02 08:15:00,Temperature,CPU Temp,Assertion: Upper Critical - going high,"
				+ "Reading = 86.00 C (Threshold = 85.00 C)", rows.get(0));
	}

	@Test
	void clearEmptiesTheLog() throws Exception {
		assertEquals("Done", run("sel clear").trim());
		assertTrue(bmc.device().sel.isEmpty());
		assertTrue(run("sel info").contains("Total Entries:\t\t0"));
	}

	@Test
	void timeIsSetAndReadBackAndAMalformedTimeIsRejected() throws Exception {
		assertEquals("Done", run("sel time 20251231100000").trim());
		String time = run("sel time").trim(); // the SEL clock runs on: a second may pass
		assertTrue(time.matches("2025/12/31 10:00:0[01]"), time);
		assertTrue(run("sel time 2025xx").contains("Date/Time format error."));
		assertEquals(Command.STATUS_EXECUTE_PARAMETER_VALIDATE_FAILED, statusCode);
	}
}
