package com.velvera.swproductkey;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.velvera.ipmi.text.StandInTest;

/** ActivationTool through its main against the server stand-in (port as GlobalDefine.RMCPPort sets it). */
class ActivationToolTest extends StandInTest {

	@TempDir
	Path folder;

	private static String main(String line) {
		PrintStream old = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		try {
			ActivationTool.main(line.split(" "));
		} finally {
			System.setOut(old);
		}
		return buffer.toString();
	}

	@Test
	void queryActivateAndClearTheSWFRU() throws Exception {
		assertEquals("Number of product keys: 0\n", main("-c query -i 127.0.0.1 -u ADMIN -p ADMIN"));
		Path list = Files.writeString(folder.resolve("keys.txt"),
				"0CC47A3E91D0;127.0.0.1;ADMIN;ADMIN;" + Base64.getEncoder().encodeToString(new byte[256]) + "\n");
		assertEquals("Error! Product key is not valid.\n", main("-c activate -l " + list));
		assertEquals("Clearing the product key at [1].\n", main("-c clear -i 127.0.0.1 -u ADMIN -p ADMIN -x 1"));
		byte[][] swFru = bmc.device().bios.swFru;
		assertArrayEquals(new byte[256], swFru[1]);
		assertEquals((byte) 0xFF, swFru[0][1]);
	}
}
