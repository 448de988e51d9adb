package com.velvera.ipmi.text;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.velvera.ipmi.GlobalDefine;

import bmc.Web;

/** flasha and flashh: ATENFlash over the stand-in's web side. */
class ATENFlashCommandTest extends StandInTest {
	private static final String FLASHED = "Updating firmware ...\nProgress: 50%\nProgress: 100%\nFirmware update completed\n";

	@TempDir
	Path folder;
	Web web;

	@AfterEach
	void stopWeb() {
		if (web != null) {
			web.stop();
		}
		GlobalDefine.httpPort = GlobalDefine.httpsPort = -1;
	}

	private void start(String profile, boolean ssl) throws Exception {
		start(profile);
		web = new Web(bmc.device(), 0, ssl ? 0 : -1);
		GlobalDefine.httpPort = web.getPort(false);
		GlobalDefine.httpsPort = ssl ? web.getPort(true) : -1;
	}

	/** a 64-byte image whose version record ("$FWV" at 20h) says major.minor.aux; major 0: no record */
	private Path image(int major, int minor, int aux) throws Exception {
		byte[] b = new byte[64];
		if (major != 0) {
			System.arraycopy("$FWV".getBytes(), 0, b, 0x20, 4);
			b[0x24] = (byte) major;
			b[0x25] = (byte) minor;
			b[0x26] = (byte) aux;
		}
		return Files.write(folder.resolve("fw" + major + ".bin"), b);
	}

	@Test
	void flashaFlashesOverHttpsThenSkipsTheSameVersion() throws Exception {
		start("x11.properties", true);
		Path fw = image(3, 0x29, 1);
		assertEquals("3.29.01\n", run("ipmi flasha " + fw + " 1 -ver"));
		String out = run("ipmi flasha " + fw + " 0 -ssl");
		assertTrue(out.startsWith("*****") && out.endsWith("Uploaded 64 bytes\nFirmware image version: 3.29.01\n" + FLASHED), out);
		assertEquals(0, statusCode);
		assertEquals(0, web.preserve);
		assertEquals(0x29, bmc.device().deviceId[3]);
		assertTrue(run("ipmi flasha " + fw + " 1 -checkEqualVersion").endsWith("The BMC firmware version is 3.29.01 already, update skipped\n"));
		assertEquals(0, web.preserve);
	}

	@Test
	void flashhFlashesAHermonBMCOverHttp() throws Exception {
		start("hermon.properties", false);
		String out = run("ipmi flashh " + image(2, 0x05, 0));
		assertTrue(out.endsWith("Firmware image version: 2.05.00\n" + FLASHED), out);
		assertEquals(0, statusCode);
		assertEquals(1, web.preserve);
		assertEquals(2, bmc.device().deviceId[2]);
	}

	@Test
	void refusesOtherFamiliesBadArgumentsAndImagesWithoutAVersion() throws Exception {
		Path fw = image(3, 0x29, 1), bad = image(0, 0, 0);
		assertEquals("Invalid preserve config value [0|1]\n", run("ipmi flasha " + fw + " -ver"));
		assertEquals(Command.STATUS_EXECUTE_PARAMETER_VALIDATE_FAILED, statusCode);
		assertTrue(run("ipmi flasha " + fw + " 1").startsWith("Not a supported device\n"));
		assertEquals(Command.STATUS_EXECUTE_NOT_SUPPORTED_DEVICE, statusCode);
		assertTrue(run("ipmi flashh " + fw).startsWith("Not a supported device\n"));
		assertEquals(Command.STATUS_EXECUTE_NOT_SUPPORTED_DEVICE, statusCode);
		start("x11.properties", false);
		assertTrue(run("ipmi flasha " + bad).endsWith("Firmware update failed: Not a valid firmware image: " + bad + "\n"));
		assertEquals(Command.STATUS_EXECUTE_FAILED, statusCode);
		assertEquals(-1, web.progress);
	}
}
