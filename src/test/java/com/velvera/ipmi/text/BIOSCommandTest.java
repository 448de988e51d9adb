package com.velvera.ipmi.text;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Base64;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The BIOS and Node product key jobs against the server stand-in, which holds no key. */
class BIOSCommandTest extends StandInTest {

	@TempDir
	Path folder;

	/** a BIOS image of 24 KB whose $FID block carries the board ID (text, MSB first), version 3.40 and 06/15/2021 */
	private Path image(String boardId) throws Exception {
		byte[] b = new byte[3 * 8192];
		byte[] fid = ("$FID    " + boardId + " ".repeat(26) + "00340 \u00E5\u0007\u0006\u000F").getBytes(StandardCharsets.ISO_8859_1);
		System.arraycopy(fid, 0, b, 2 * 8192 + 100, fid.length);
		return Files.write(folder.resolve(boardId + ".rom"), b);
	}

	/** a made-up product key: 256 bytes that do not decrypt with the node's MAC address */
	private static String key(int fill) {
		byte[] k = new byte[256];
		Arrays.fill(k, (byte) fill);
		return Base64.getEncoder().encodeToString(k);
	}

	@Test
	void biosVerShowsTheBMCsBIOSInfo() throws Exception {
		assertEquals("0961  BIOS Date: 06/05/2019 Rev 3.3\n", run("bios ver"));
		assertEquals(Command.STATUS_DONE, statusCode);
	}

	@Test
	void biosImageShowsTheImageAndABoardIDMismatch() throws Exception {
		assertEquals("Date     = 06/15/2021\nMB Type  = (0961h)\nSize     = 24 KB\nRev      = 3.40\n\n", out("bios image " + image("0961")));
		assertEquals(Command.STATUS_DONE, statusCode);
		assertTrue(out("bios image " + image("0962")).endsWith("Board ID mismatch (62 09 )(61 09 )\n"));
	}

	@Test
	void biosUpdateAndConfigStopAtTheNodeKey() throws Exception {
		Path rom = image("0961");
		assertEquals("No Node product key activated\n", run("bios update " + rom + " -N -R -MER"));
		assertEquals(Command.STATUS_EXECUTE_NOT_SUPPORTED_DEVICE, statusCode);
		assertEquals("The Node product key needs to be activated for this device\n", run("bios configupload " + rom + " -F"));
		assertEquals(Command.STATUS_EXECUTE_NOT_SUPPORTED_DEVICE, statusCode);
		assertEquals("The Node product key needs to be activated for this device\n", run("bios configdownload " + folder.resolve("c.bin")));
		assertEquals(Command.STATUS_EXECUTE_NOT_SUPPORTED_DEVICE, statusCode);
	}

	@Test
	void nodeKeysAreRefusedAndNoneIsActivated() throws Exception {
		assertEquals("Invalid Node product key\n", run("bios setKey 4F15-1F39-BEB3-0EA5-2C14-41CF"));
		assertEquals(Command.STATUS_EXECUTE_FAILED, statusCode);
		Path keys = Files.writeString(folder.resolve("keys.txt"),
				"0CC47A3E91D0;127.0.0.1;" + key(0) + "\n0CC47A3E91D0;127.0.0.1;ADMIN;ADMIN;" + key(0x41) + "\n");
		assertEquals("0CC47A3E91D0;127.0.0.1 : Invalid Node product key\n".repeat(2), run("bios setKeys " + keys));
		assertEquals(Command.STATUS_EXECUTE_FAILED, statusCode);
		assertTrue(run("bios setKeys " + Files.writeString(folder.resolve("bad.txt"), "0CC47A3E91D0;127.0.0.1\n"))
				.startsWith("Each product key in list file must contain 3 or 5 parts."));
		assertEquals(Command.STATUS_EXECUTE_PARAMETER_VALIDATE_FAILED, statusCode);
		assertEquals("No Node product key activated\n", run("bios isActivated"));
		assertEquals("No Node product key activated\n", run("nodekey list"));
		assertEquals(Command.STATUS_DONE, statusCode);
		for (int i = 1; i < 256; i++) {
			assertEquals((byte) 0xFF, bmc.device().bios.swFru[0][i]);
		}
	}

	@Test
	void biosGetMACsWritesTheNodesMACAndIP() throws Exception {
		Path macs = folder.resolve("macs.txt");
		assertTrue(run("bios getMACs 127.0.0.1 127.0.0.1 255.255.255.0 " + macs).endsWith("1 device(s) found. " + macs + " was created\n"));
		assertEquals(Command.STATUS_DONE, statusCode);
		assertEquals("0CC47A3E91D0;127.0.0.1\n", Files.readString(macs));
	}
}
