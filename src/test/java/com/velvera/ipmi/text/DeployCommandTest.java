package com.velvera.ipmi.text;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.velvera.ipmi.text.deploy.DeployManager;

import bmc.Device;

/**
 * Virtual media of ATEN (vmwa) and AMI (vmw) BMCs, typed in shell mode, and the hidden deploy jobs: their redirected
 * ISO image is what the stand-in's devices hold (bmc.MediaRedirection).
 */
class DeployCommandTest extends StandInTest {

	@TempDir
	Path folder;

	private Parser shell;
	private String iso;

	@BeforeEach
	void image() throws Exception {
		shell = new Parser(true);
		iso = Files.write(folder.resolve("a.iso"), new byte[2048]).toString();
	}

	@AfterEach
	void forgetTargets() {
		DeployManager.getInstance().getDeployTargets().clear();
	}

	private String type(String line) throws Exception {
		return run(shell, "ADMIN", line);
	}

	/** waits until the deploy task on that BMC has reset it, its last step */
	private static void reset(Device device) throws InterruptedException {
		long end = System.currentTimeMillis() + 30000;
		while (device.lastChassisControl != 3 && System.currentTimeMillis() < end) {
			Thread.sleep(100);
		}
		assertEquals(3, device.lastChassisControl);
		Thread.sleep(300); // its session closes
	}

	@Test
	void vmwaMountsShowsAndStopsAnISO() throws Exception {
		start("x11.properties");
		assertEquals("Mounting ISO file: " + iso + "\nDevice 2 mounted a.iso", type("vmwa dev2iso " + iso));
		assertEquals(3, bmc.device().media.kind[2]);
		assertEquals("a.iso", bmc.device().media.name[2]);
		assertEquals("Device 1 : Not mounted\nDevice 2 : ISO file a.iso", type("vmwa status"));
		assertEquals("Device 2 is mounted already", type("vmwa dev2iso " + iso));
		assertEquals("done", type("vmwa dev2stop"));
		assertEquals(0, bmc.device().media.kind[2]);
	}

	@Test
	void vmwaReportsAMissingISO() throws Exception {
		start("x11.properties");
		assertEquals("none.iso is not exist\n", type("vmwa dev2iso none.iso"));
		assertEquals(0, bmc.device().media.kind[2]);
	}

	@Test
	void vmwRedirectsAnISOToAnAMIBMCOnly() throws Exception {
		start("ami.properties");
		assertEquals("Mounting ISO file: " + iso + "\nDevice 2 mounted a.iso\n", type("vmw dev2iso " + iso));
		assertEquals(Command.STATUS_DONE, statusCode);
		assertEquals("a.iso", bmc.device().media.name[2]);
		assertEquals("Device 2 : ISO file a.iso\n", type("vmw status"));
		assertEquals("Device 2 is mounted already\n", type("vmw dev2iso " + iso));
		assertEquals(Command.STATUS_EXECUTE_FAILED, statusCode);
		assertEquals("done\n", type("vmw dev2stop"));
		assertEquals(0, bmc.device().media.kind[2]);
		start("server.properties");
		assertEquals("This function is unavailable for this device\n", type("vmw status"));
		assertEquals(Command.STATUS_EXECUTE_NOT_SUPPORTED_DEVICE, statusCode);
	}

	@Test
	void deployOneRedirectsTheISOAndBootsTheServerFromIt() throws Exception {
		start("ami.properties");
		Device device = bmc.device();
		device.powerOn = false;
		assertEquals("Task started.\nUsing \"deploy status\" command to check deploy status\n", type("deploy one " + iso));
		assertEquals(Command.STATUS_DONE, statusCode);
		reset(device);
		assertEquals("\u0001", device.users.get(10).name); // REFRESH_BIOS_ACTION
		assertEquals(3, device.media.kind[2]);
		assertEquals("a.iso", device.media.name[2]);
		assertEquals(0, device.media.attachMode);
		assertEquals(0x3C, device.bootOptions.get(5)[1] & 0x3C); // floppy / removable media
		assertTrue(device.powerOn);
		assertEquals("The deploy task of IP:127.0.0.1 already running\n", type("deploy one " + iso));
		assertEquals(Command.STATUS_EXECUTE_FAILED, statusCode);
	}

	@Test
	void deployStatusShowsEachTargetsAction() throws Exception {
		start("ami.properties");
		assertEquals("No deploy task\n", type("deploy status"));
		type("deploy one " + iso);
		reset(bmc.device());
		assertEquals("Server, IP =127.0.0.1, ISO =" + iso + ", Refreshing BIOS\n", type("deploy status"));
		assertEquals(Command.STATUS_DONE, statusCode);
	}

	@Test
	void deployClearClearsTheActionAndStopsTheRedirection() throws Exception {
		start("ami.properties");
		type("deploy one " + iso);
		reset(bmc.device());
		assertEquals("Server, IP =127.0.0.1, cleared\n", type("deploy clear"));
		assertEquals(Command.STATUS_DONE, statusCode);
		assertEquals("\u00FF".repeat(16), bmc.device().users.get(10).name); // an AMI BMC's user names are filled with FFh
		assertEquals(0, bmc.device().media.kind[2]);
		assertTrue(DeployManager.getInstance().getDeployTargets().isEmpty());
	}

	@Test
	void deployAllStartsATaskOnEachBlade() throws Exception {
		start("cmm.properties");
		assertEquals("Collecting information for all blades ...\n"
				+ "Blade 1, IP =127.0.0.2, Task started.\n"
				+ "Blade 2, IP =127.0.0.4, Task started.\n"
				+ "Blade 3, IP =127.0.0.3, Task started.\n"
				+ "Using \"deploy status\" command to check deploy status\n", type("deploy all " + iso));
		for (int i = 0; i < 3; i++) {
			Device blade = bmc.device().superBlade.blades[i].bmc;
			reset(blade);
			assertEquals("\u0001", blade.users.get(10).name);
			assertEquals("a.iso", blade.media.name[2]);
		}
	}

	@Test
	void deployCheckShowsTheBladesThatTakeATask() throws Exception {
		start("cmm.properties");
		assertEquals("Blade 1, IP =127.0.0.2, ready\nBlade 2, IP =127.0.0.4, ready\nBlade 3, IP =127.0.0.3, ready\n",
				type("deploy check"));
		assertEquals(Command.STATUS_DONE, statusCode);
	}

	@Test
	void deployOneNeedsAnExistingISO() throws Exception {
		assertEquals("ISO filename is not exist\n", type("deploy one none.iso"));
		assertEquals(Command.STATUS_EXECUTE_PARAMETER_VALIDATE_FAILED, statusCode);
	}
}
