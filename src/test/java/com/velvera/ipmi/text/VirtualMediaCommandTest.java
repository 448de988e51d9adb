package com.velvera.ipmi.text;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Random;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import bmc.VirtualMedia;

/**
 * The SIM virtual media jobs against bmc.VirtualMedia (sim profile): vm floppy, iso, status and stop in shell mode,
 * the dr drive redirection; and the wsiso jobs, behind the node product key.
 */
class VirtualMediaCommandTest extends StandInTest {

	@TempDir
	Path folder;

	private VirtualMedia media;

	@BeforeEach
	void startSIM() throws Exception {
		start("sim.properties");
		media = bmc.device().virtualMedia;
	}

	/** a file of n random bytes */
	private Path image(String name, int n) throws Exception {
		byte[] b = new byte[n];
		new Random(n).nextBytes(b);
		return Files.write(folder.resolve(name), b);
	}

	/** a line typed in the shell, whose Parser has the vm commands */
	private String shell(String line) throws Exception {
		return run(new Parser(true), "ADMIN", line);
	}

	@Test
	void vmFloppyUploadsAnImageThatStatusShows() throws Exception {
		Path image = image("a.img", 2048);
		assertTrue(shell("vm floppy " + image).endsWith("...\nDone\n"));
		assertEquals(0, statusCode);
		assertArrayEquals(Files.readAllBytes(image), media.floppy[1]);
		assertEquals("Virtual Media Device ID = 1\nStatus = Floppy image (a.img)\nVirtual Media Device ID = 2\nStatus = Empty\n",
				shell("vm status"));
	}

	@Test
	void vmFloppyRefusesAnImageOfNoWholeSectors() throws Exception {
		assertEquals("The image file size must be a multiple of 512 bytes\n", shell("vm floppy " + image("b.img", 1000)));
		assertEquals(147, statusCode);
		assertEquals(0, media.kind[1]);
	}

	@Test
	void vmIsoMountsAFileOfTheShareThatStatusShows() throws Exception {
		assertEquals("Done\n", shell("vm iso 127.0.0.1 bmc sim.properties"));
		assertEquals(0, statusCode);
		assertTrue(shell("vm st").endsWith("Virtual Media Device ID = 2\nStatus = SMB image (//127.0.0.1/bmc/sim.properties)\n"));
		shell("vm stop");
		assertEquals("Image access failed\n", shell("vm iso 127.0.0.1 bmc nosuch.iso"));
		assertEquals(149, statusCode);
		assertEquals(0, media.kind[2]);
	}

	@Test
	void vmStopEmptiesBothDevices() throws Exception {
		shell("vm floppy " + image("a.img", 512));
		shell("vm iso 127.0.0.1 bmc sim.properties");
		assertEquals("Done\n", shell("vm stop"));
		assertEquals(0, statusCode);
		assertEquals(0, media.kind[1] + media.kind[2]);
	}

	@Test
	void drRedirectsAnImageToTheDriveAndShowsIt() throws Exception {
		Path image = image("c.img", 1024);
		assertTrue(run("dr " + image).endsWith("Virtual Media Device ID = 1\nStatus = Floppy image (c.img)\n"));
		assertEquals(0, statusCode);
		assertArrayEquals(Files.readAllBytes(image), media.floppy[1]);
		assertEquals("File(" + folder.resolve("none.img") + ") not found\n", run("dr " + folder.resolve("none.img")));
		assertEquals(147, statusCode);
	}

	@Test
	void wsisoStatusAndUmountNeedTheNodeProductKey() throws Exception {
		assertEquals("The node product key needs to be activated for this device\n", run("wsiso status"));
		assertEquals(153, statusCode);
		assertEquals("The node product key needs to be activated for this device\n", run("wsiso umount"));
		assertEquals(153, statusCode);
	}

	@Test
	void wsisoMountTakesAnISOPathOnly() throws Exception {
		assertEquals("Path format error\n", run("wsiso mount 127.0.0.1 /iso/a.img"));
		assertEquals(147, statusCode);
	}
}
