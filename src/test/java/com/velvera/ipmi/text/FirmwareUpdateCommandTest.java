package com.velvera.ipmi.text;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.IPMIPowerSupplyFWUpdater;
import com.velvera.ipmi.ISessionController;
import com.velvera.ipmi.SessionControllerFactory;


/** The PSU, VRM and Twin MCU firmware update jobs against the TwinPro stand-in. */
class FirmwareUpdateCommandTest extends StandInTest {

	@TempDir
	Path folder;

	@BeforeEach
	void startTwinPro() throws Exception {
		start("twinpro.properties");
	}

	/** A PSU image of the size IPMIPowerSupplyFWUpdater takes: header (model, version 1.0.6, REV1.2, 64-byte blocks). */
	private Path psuImage() throws Exception {
		byte[] b = new byte[32832 + IPMIPowerSupplyFWUpdater.signedDataLength];
		System.arraycopy("PWS-2K04A-1R".getBytes(), 0, b, 10, 12);
		b[23] = 1;
		b[25] = 6;
		b[26] = '1';
		b[27] = '2';
		b[28] = 64;
		return Files.write(folder.resolve("f.bin"), b);
	}

	private byte[] vrm(int slave, int register) {
		return bmc.device().handle(0x06, 0x52, new byte[] {1, (byte) slave, 2, (byte) register});
	}

	@Test
	void psuCheckFindsBothSuppliesUpdatable() throws Exception {
		String out = run("psu check");
		assertTrue(out.startsWith("[slaveAddress = 78h] Support firmware update : Yes\nCapability   = 04\nFW Version   = 1.0.5\n"
				+ "Model Name   = PWS-2K04A-1R\nPWS Revision = REV1.2\n"), out);
		assertTrue(out.contains("[slaveAddress = 7Ah] Support firmware update : Yes\n"), out);
		assertEquals(0, statusCode);
	}

	@Test
	void psuUpdateRefusesAnUnsignedImageAndABadAddress() throws Exception {
		assertEquals("Update package verification failed\n", run("psu update 78 " + psuImage()));
		assertTrue(bmc.device().i2cUpdate.psuImage.isEmpty());
		assertEquals("For input string: \"zz\" under radix 16\n", run("psu update zz f"));
		assertEquals(Command.STATUS_EXECUTE_PARAMETER_VALIDATE_FAILED, statusCode);
		assertEquals("Usage: psu update <slaveAddr> < file>\n", run("psu update 78"));
		assertEquals(Command.STATUS_EXECUTE_PARAMETER_VALIDATE_FAILED, statusCode);
	}

	@Test
	void powerSupplyUpdaterUploadsTheImageOnce() throws Exception {
		IPMIInterfaceConfig config = new IPMIInterfaceConfig();
		config.setIp("127.0.0.1");
		config.setUserName("ADMIN");
		config.setPassword("ADMIN");
		IPMIPowerSupplyFWUpdater updater = new IPMIPowerSupplyFWUpdater(null);
		ISessionController session = SessionControllerFactory.createSessionController(config, updater);
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		MOut mout = new MOut();
		mout.addPrintStream(new PrintStream(buffer, true));
		updater.setMOut(mout);
		updater.setFirmwareName(psuImage().toString());
		try {
			updater.update((byte) 0x78);
			assertTrue(buffer.toString().contains("FW Version   = 1.0.6\nModel Name   = PWS-2K04A-1R\nPWS Revision = REV1.2\n"), buffer.toString());
			assertTrue(buffer.toString().contains("| 100%\nFull image received successfully\n"), buffer.toString());
			assertEquals(32832, bmc.device().i2cUpdate.psuImage.get(0x78).size());
			assertEquals("FW file is the same version as PWS, no need to update.",
					assertThrows(Exception.class, () -> updater.update((byte) 0x78)).getMessage());
			assertEquals("Invalid Slave address", assertThrows(Exception.class, () -> updater.update((byte) 0x7C)).getMessage());
		} finally {
			session.closeSession();
		}
	}

	@Test
	void vrmFileFormatAndUpdate3897ReadBackTheFile() throws Exception {
		Path psf = Files.writeString(folder.resolve("a.psf"), "/ VRM registers\n0021 0000000010011010 / VOUT\n"
				+ "0022 0000000100000000\n0121 0000000000000000\n0021 0000000010011011\n");
		assertEquals("adress: 4021 value: 9A 00\nadress: 4022 value: 00 01\nadress: 4021 value: 9B 00\n", out("vrm fileformat " + psf));
		String out = run("vrm update 3897 " + psf);
		assertTrue(out.contains("Start Checking data...\nadress: 4021 value: 9B 00\nWaning: Data of adress 21 does not match the file\n"
				+ "adress: 4022 value: 00 01\n"), out);
		assertEquals(0, statusCode);
		assertArrayEquals(new byte[] {0, 0, 1}, vrm(0x48, 0x22));
		assertEquals("Please specify the psf file path.\n", run("vrm update 3897"));
	}

	@Test
	void vrm3746UpdatesBothVRMsThenComparesThem() throws Exception {
		Path a = Files.writeString(folder.resolve("a.psf"), "0021 0000000010011010\n0022 0000000100000000\n");
		Path b = Files.writeString(folder.resolve("b.psf"), "/ second VRM\n0021 0000000010010110\n");
		String out = run("vrm update 3746 " + a + " " + b);
		assertTrue(out.endsWith("Upload file 2 success\nStart Checking data...\nPlease wait for 30s then do the power cycle.\n"
				+ "0=update completed with no errors\n"), out);
		assertArrayEquals(new byte[] {0, (byte) 0x96, 0}, vrm(0x68, 0x21));
		assertTrue(run("vrm compare 3746 " + a + " " + b).endsWith("0=verify completed with no mismatches\n"));
		assertTrue(run("vrm compare 3746 " + b + " " + b).endsWith("16=verify mismatch on image 1 (hex code 0x10)\n"));
	}

	@Test
	void vrm3746UpdateSkipsABlankLineOfTheFile() throws Exception {
		Path a = Files.writeString(folder.resolve("a.psf"), "0021 0000000010011010\n\n0022 0000000100000000\n");
		String out = run("vrm update 3746 " + a + " " + a);
		assertTrue(out.endsWith("0=update completed with no errors\n"), out);
		assertTrue(bmc.device().i2cUpdate.sensorPolling);
	}

	@Test
	void vrmCompare3746WithAMissingFileTurnsSensorPollingBackOn() throws Exception {
		Path none = folder.resolve("none.psf");
		assertTrue(run("vrm compare 3746 " + none + " " + none).contains("\nOpen file1 fail.\n"));
		assertEquals(147, statusCode);
		assertTrue(bmc.device().i2cUpdate.sensorPolling);
	}

	@Test
	void vrmMemUpdateSetsTheFourMemoryVRMs() throws Exception {
		assertEquals("Updating memory VRM:\nUpdating address 54....\nUpdating address 56....\nUpdating address 60....\n"
				+ "Updating address 62....\nDONE\n", run("vrm update memUpdate"));
		assertEquals("Address 54  value:D4\nAddress 56  value:D4\nAddress 60  value:D4\nAddress 62  value:D4\n", run("vrm update memCheck"));
		assertEquals(0, statusCode);
	}

	@Test
	void mcuUpdateSendsTheSRecordsInUpdateMode() throws Exception {
		String records = "S0030000FC\nS1130000000102030405060708090A0B0C0D0E0F74\nS9030000FC\n";
		String out = run("tp mcuUpdate " + Files.writeString(folder.resolve("fw.srec"), records));
		assertTrue(out.contains("MCU Firmware :2.07\nEnter to update mode... OK\nProgress:|"), out);
		assertTrue(out.contains("| 100%\n"), out);
		assertEquals(0, statusCode);
		assertEquals(6 + 22 + 6, bmc.device().i2cUpdate.mcuRecords.size());
		assertFalse(bmc.device().i2cUpdate.mcuUpdateMode);
		assertEquals("MCU filename is needed\nUsage: tp mcuUpdate <filename>\n", run("tp mcuUpdate"));
		assertEquals(Command.STATUS_EXECUTE_PARAMETER_VALIDATE_FAILED, statusCode);
	}

	@Test
	@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void mcuUpdateFailsWhenTheMcuNeverTakesUpdateMode() throws Exception {
		bmc.device().i2cUpdate.mcuTakesUpdateMode = false;
		String out = run("tp mcuUpdate " + Files.writeString(folder.resolve("fw.srec"), "S9030000FC\n"));
		assertTrue(out.contains("Enter to update mode... Failed: hand shake failed"), out);
		assertEquals(0, bmc.device().i2cUpdate.mcuRecords.size());
	}
}
