package com.velvera.ipmi.text;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.velvera.ipmi.stunnel.StunnelUtility;

/**
 * The iKVM jobs: kvmwa and microblade kvm start the viewer stand-in (target/iKVM.jar, iKVMMicroBlade.jar, copied into
 * the working folder where the commands look for it), which logs in to the stand-in's console; kvmwa through
 * stunnel4 (bmc.Stunnel on the BMC side); superblade blade kvm; rsc and rko stop at the Node product key.
 * The viewer needs a display: run under xvfb-run.
 */
class IKVMCommandTest extends StandInTest {

	@TempDir
	Path folder;

	private final List<Path> copied = new ArrayList<>();
	private final boolean hadProperties = new File("SMCIPMITool.properties").exists();

	@AfterEach
	void cleanUp() throws Exception {
		viewersEnd();
		for (Path jar : copied) {
			Files.deleteIfExists(jar);
		}
		if (!hadProperties) { // kvmwa writes bmc_security=on into the working folder's SMCIPMITool.properties
			Files.deleteIfExists(Paths.get("SMCIPMITool.properties"));
		}
	}

	/** stops the console and waits for the viewers this test started to end */
	private void viewersEnd() throws Exception {
		if (bmc != null) {
			bmc.device().console.stop();
		}
		for (ProcessHandle viewer : ProcessHandle.current().children()
				.filter(p -> p.info().commandLine().orElse("").contains("iKVM")).toArray(ProcessHandle[]::new)) {
			try {
				viewer.onExit().get(15, TimeUnit.SECONDS);
			} catch (TimeoutException e) {
				viewer.destroy();
				fail("the iKVM viewer did not end");
			}
		}
	}

	/** a display, the viewer jar in the working folder and the stand-in's console, whose port it reports as the iKVM port */
	private void viewer(String jar) throws IOException {
		assumeFalse(GraphicsEnvironment.isHeadless(), "no display: run under xvfb-run");
		Path copy = Paths.get(jar);
		Files.copy(Paths.get("target", jar), copy, StandardCopyOption.REPLACE_EXISTING);
		copied.add(copy);
		bmc.device().console.listen("127.0.0.1", 0);
	}

	/** the viewer logged in to the console by user (0002h) */
	private void loggedIn() throws InterruptedException {
		for (int i = 0; i < 150 && bmc.device().console.clients() == 0; i++) {
			Thread.sleep(100);
		}
		assertEquals(1, bmc.device().console.clients());
	}

	@Test
	void kvmwaStartsTheViewer() throws Exception {
		start("x11.properties");
		viewer("iKVM.jar");
		assertEquals("Starting iKVM Process...Done\nPlease wait for iKVM window\n", run("kvmwa"));
		loggedIn();
	}

	@Test
	void kvmwaMistakes() throws Exception {
		assertEquals("This function is unavailable for this device.\n", run("kvmwa"));
		start("x11.properties");
		if (!GraphicsEnvironment.isHeadless()) {
			assertEquals("Cannot find iKVM.jar\n", run("kvmwa"));
			assertEquals(149, statusCode);
		}
		Files.writeString(folder.resolve("SMCIPMITool.properties"), "rmcp_port=" + bmc.getPort() + "\ntimeout=1\nretry=1\n");
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Djava.awt.headless=true", "-cp",
				System.getProperty("java.class.path"), SuperBladeTool.class.getName(), "127.0.0.1", "ADMIN", "ADMIN", "kvmwa")
				.directory(folder.toFile()).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		p.waitFor();
		assertTrue(out.contains("No graphic environment here !"), out);
	}

	@Test
	void kvmwaThroughStunnel() throws Exception {
		start("x11.properties");
		bmc.device().settings.ports.put(0x0F, 3); // 03 00: stunnel, certificate mode 0; the console takes TLS by stunnel4
		viewer("iKVM.jar");
		List<String> before = Arrays.asList(new File(StunnelUtility.getTmpDir()).list());
		assertEquals("This device support stunnel.\nStarting iKVM Process...Done\nPlease wait for iKVM window\n", run("kvmwa"));
		loggedIn();
		viewersEnd();
		// the viewer stopped the client stunnel4 and removed its folder
		assertTrue(Arrays.stream(new File(StunnelUtility.getTmpDir()).list())
				.noneMatch(f -> f.startsWith("066077067") && !before.contains(f)));
	}

	@Test
	void microbladeKvm() throws Exception {
		start("microblade.properties");
		viewer("iKVMMicroBlade.jar");
		assertEquals("Done\nPlease wait for iKVM window\n", run("microblade kvm"));
		assertEquals(0, statusCode);
		loggedIn();
	}

	@Test
	void superbladeBladeKvm() throws Exception {
		start("cmm.properties");
		assertEquals("Done\n", run("superblade blade 2 kvm"));
		assertEquals(2, bmc.device().superBlade.kvm);
		assertEquals("blade Index out of range\n", run("superblade blade 99 kvm"));
		assertEquals(147, statusCode);
	}

	@Test
	void rscAndRkoNeedTheNodeKey() throws Exception {
		start("x11.properties");
		assertEquals("The Node product key needs to be activated for this device\n", run("rsc shot.png"));
		assertEquals(153, statusCode);
		assertEquals("The Node product key needs to be activated for this device\n", run("rko keys.txt"));
		assertEquals(153, statusCode);
	}
}
