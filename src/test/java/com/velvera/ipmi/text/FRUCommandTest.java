package com.velvera.ipmi.text;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FRUCommandTest extends StandInTest {

	@TempDir
	Path dir;

	@Test
	void writeThenListShowsTheFields() throws Exception {
		run("ipmi fruw BPN X11TEST");
		run("ipmi fruw BS 0042");
		String out = run("ipmi fru");
		assertTrue(out.contains("Board Product Name (BPN)       = X11TEST\nBoard Serial Number (BS)       = 0042\n"), out);
		assertTrue(out.contains("Product Serial Number (PS)     = S219123456"), out);
		assertTrue(bmc.device().fruLocked);
	}

	@Test
	void aWrongFieldOrFru1PasswordIsRefused() throws Exception {
		assertTrue(run("ipmi fruw ZZ x").startsWith("Invalid field."));
		assertEquals(Command.STATUS_EXECUTE_PARAMETER_VALIDATE_FAILED, statusCode);
		assertEquals("Invalid password.", run("ipmi fru1w BM Acme wrong").trim());
		assertEquals(Command.STATUS_EXECUTE_PARAMETER_VALIDATE_FAILED, statusCode);
	}

	@Test
	void fruidReadsAndWritesAnyFruAndAnAbsentOneIsEmpty() throws Exception {
		assertTrue(run("ipmi fruid 1").contains("Board Product Name (BPN)       = BPN-SAS3-216EL1"));
		assertTrue(run("ipmi fruidw 1 PAT RACK7 fru1edit").contains("Product Asset Tag (PAT)        = RACK7"));
		assertEquals("FRU 7 is empty", run("ipmi fruid 7"));
		assertEquals(0, statusCode);
	}

	@Test
	void fru1BackupOfASizeNotAMultipleOf16KeepsTheLastBytes() throws Exception {
		String file = dir.resolve("h.bin").toString();
		bmc.device().frus.put(1, Arrays.copyOf(bmc.device().frus.get(1), 184));
		run("ipmi fru1backup " + file + " fru1edit");
		assertArrayEquals(bmc.device().frus.get(1), Files.readAllBytes(Path.of(file)));
	}

	@Test
	void backupAndRestore() throws Exception {
		String file = dir.resolve("f.bin").toString();
		assertEquals("Backup FRU raw data successfully", run("ipmi frubackup " + file).trim());
		run("ipmi fruw BS 9");
		assertEquals("Restore FRU raw data successfully", run("ipmi frurestore " + file).trim());
		assertTrue(run("ipmi fru").contains("Board Serial Number (BS)       = VM194S012345"));
		assertEquals("File(none.bin) not found", run("ipmi frurestore none.bin").trim());
		assertEquals(Command.STATUS_EXECUTE_PARAMETER_VALIDATE_FAILED, statusCode);
	}

	@Test
	void fru1WriteBackupAndRestoreKeepTheBoardVersion() throws Exception {
		String file = dir.resolve("g.bin").toString();
		run("ipmi fru1backup " + file + " fru1edit");
		String out = run("ipmi fru1w BM Acme fru1edit");
		assertTrue(out.contains("Board Manufacturer Name (BM)   = Acme"), out);
		assertTrue(run("ipmi fru1").contains("Board Version (BV)             = 1.01"));
		run("ipmi fru1restore " + file + " fru1edit");
		out = run("ipmi fru1");
		assertTrue(out.contains("Board Manufacturer Name (BM)   = Velvera"), out);
		assertTrue(out.contains("Board Version (BV)             = 1.01"), out);
	}
}
