package com.velvera.ipmi.text;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.velvera.ipmi.GlobalDefine;


/** The BMC firmware flash jobs (AMI flashw, X9 flashr, SIM flash) and the MB CPLD update against their stand-ins. */
class IPMIFlashCommandTest extends StandInTest {

	@TempDir
	Path folder;

	/** an AMI image of 4 KB that carries its version as IPMIAMIYAFUCommand reads it */
	private String ami(String version) throws Exception {
		byte[] b = new byte[4096];
		byte[] v = ("FW_VERSION=" + version).getBytes(StandardCharsets.ISO_8859_1);
		System.arraycopy(v, 0, b, 64, v.length);
		return Files.write(folder.resolve(version + ".ima"), b).toString();
	}

	/** interrupts the job's thread half a second after the stand-in reached a state: its wait of a minute ends early */
	private void interruptWhen(BooleanSupplier reached) {
		Thread job = Thread.currentThread();
		Thread t = new Thread(() -> {
			try {
				while (!reached.getAsBoolean()) {
					Thread.sleep(50);
				}
				Thread.sleep(500);
				job.interrupt();
			} catch (InterruptedException e) {
			}
		});
		t.setDaemon(true);
		t.start();
	}

	@AfterEach
	void clearInterrupt() {
		Thread.interrupted();
	}

	@Test
	void flashwFlashesAnAMIImageThatDeviceIdThenShows() throws Exception {
		start("ami.properties");
		interruptWhen(() -> bmc.device().amiFlash.resets > 0);
		String out = run("ipmi flashw " + ami("3.40.7") + " 0");
		assertTrue(out.contains("Firmware image version = 3.40.7, size = 4096 bytes\n") && out.contains("Verify OK\n"), out);
		assertEquals(0, statusCode);
		assertEquals(4096, bmc.device().amiFlash.flash.length);
		assertEquals(0, bmc.device().amiFlash.preserve);
		assertTrue(run("ipmi ver").startsWith("Firmware Revision  = 3.40.07\n"));
	}

	@Test
	void flashrFlashesANewerX9Image() throws Exception {
		start("amix9.properties");
		String image = ami("2.21.3");
		assertEquals("2.21.3\n", run("ipmi flashr " + image + " -ver"));
		assertTrue(run("ipmi flashr " + image).endsWith("Verify OK\nResetting BMC ...\n"));
		assertEquals(0, statusCode);
		assertEquals(1, bmc.device().amiFlash.preserve);
		assertTrue(run("ipmi ver").startsWith("Firmware Revision  = 2.21.03\n"));
	}

	@Test
	void flashRefusesOtherFamiliesOldBMCsAndDowngrades() throws Exception {
		start("x11.properties");
		assertTrue(run("ipmi flashw " + ami("3.40.7")).startsWith("Not a supported device\n"));
		assertEquals(153, statusCode);
		start("amix9.properties");
		assertEquals("For X9 board, cannot down grade to v2.19.0 or below\n", run("ipmi flashr " + ami("2.18.0")));
		assertEquals(153, statusCode);
		bmc.device().deviceId[3] = 0x15;
		assertTrue(run("ipmi flashr " + ami("2.21.3")).startsWith("This BMC version is too old to firmware update (v2.15.0)\n"));
		assertEquals(153, statusCode);
		assertNull(bmc.device().amiFlash.flash);
	}

	@Test
	void flashUploadsASIMImageThatTheFirmwareVersionThenShows() throws Exception {
		start("sim.properties");
		byte[] b = new byte[2000];
		System.arraycopy("020700".getBytes(StandardCharsets.ISO_8859_1), 0, b, 31, 6);
		b[46] = 9;
		System.arraycopy("SIM-NEW".getBytes(StandardCharsets.ISO_8859_1), 0, b, 47, 7);
		System.arraycopy("peppercon".getBytes(StandardCharsets.ISO_8859_1), 0, b, 111, 9);
		interruptWhen(() -> bmc.device().peppercon.finalizes > 0);
		String out = run("ipmi flash " + Files.write(folder.resolve("sim.bin"), b));
		assertTrue(out.contains("Uploading firmware ...") && out.endsWith("Flash Done (CMM reboot already)\n"), out);
		assertEquals(0, statusCode);
		assertTrue(run("ipmi ver").contains("OEM Version        = 2.7.0  build 9\nOEM Tag            = SIM-NEW\n"));
	}

	@Test
	void mbcpldupdateNeedsTheDCMSLicense() throws Exception {
		GlobalDefine.NUTANIX_PROJECT = true; // mbcpldupdate is a command of that build only
		try {
			Path cpld = Files.writeString(folder.resolve("cpld.jed"), "L000000 0101*\n");
			assertEquals("DCMS-single license is required\n", run("ipmi oem mbcpldupdate " + cpld));
			assertEquals(149, statusCode);
		} finally {
			GlobalDefine.NUTANIX_PROJECT = false;
		}
	}
}
