package com.velvera.ipmi.text;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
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

import bmc.Stunnel;

/**
 * The iKVM jobs: kvmwa and microblade kvm start the viewer stand-in (target/iKVM.jar, iKVMMicroBlade.jar, copied into
 * the working folder where the commands look for it), which logs in to a console port played here; kvmwa through
 * stunnel4 (bmc.Stunnel on the BMC side); superblade blade kvm; rsc and rko stop at the Node product key.
 * The viewer needs a display: run under xvfb-run.
 */
class IKVMCommandTest extends StandInTest {

	@TempDir
	Path folder;

	private final List<Path> copied = new ArrayList<>();
	private final boolean hadProperties = new File("SMCIPMITool.properties").exists();
	private ServerSocket console;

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

	/** closes the console port and waits for the viewers this test started to end */
	private void viewersEnd() throws Exception {
		if (console != null) {
			console.close();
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

	/** a display, the viewer jar in the working folder and a console port that the stand-in reports as the iKVM port */
	private void viewer(String jar) throws IOException {
		assumeFalse(GraphicsEnvironment.isHeadless(), "no display: run under xvfb-run");
		Path copy = Paths.get(jar);
		Files.copy(Paths.get("target", jar), copy, StandardCopyOption.REPLACE_EXISTING);
		copied.add(copy);
		console = new ServerSocket(0);
		bmc.device().settings.ports.put(2, console.getLocalPort());
	}

	/** the user login (0002h) of the viewer that connects to the console port; the console then closes: it ends */
	private String login() throws IOException {
		console.setSoTimeout(15000);
		try (Socket client = console.accept(); DataInputStream in = new DataInputStream(client.getInputStream())) {
			client.setSoTimeout(15000);
			byte[] header = new byte[8];
			in.readFully(header);
			ByteBuffer h = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
			assertEquals(2, h.getShort(0));
			byte[] payload = new byte[h.getInt(2)];
			in.readFully(payload);
			return new String(payload, StandardCharsets.UTF_8);
		}
	}

	@Test
	void kvmwaStartsTheViewer() throws Exception {
		start("x11.properties");
		viewer("iKVM.jar");
		assertEquals("Starting iKVM Process...Done\nPlease wait for iKVM window\n", run("kvmwa"));
		assertEquals("ADMIN\0ADMIN", login());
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
		viewer("iKVM.jar");
		Stunnel stunnel = new Stunnel(0, console.getLocalPort());
		try {
			bmc.device().settings.ports.put(2, stunnel.getPort());
			bmc.device().settings.ports.put(0x0F, 3); // 03 00: stunnel, certificate mode 0
			List<String> before = Arrays.asList(new File(StunnelUtility.getTmpDir()).list());
			assertEquals("This device support stunnel.\nStarting iKVM Process...Done\nPlease wait for iKVM window\n", run("kvmwa"));
			assertEquals("ADMIN\0ADMIN", login());
			viewersEnd();
			// the viewer stopped the client stunnel4 and removed its folder
			assertTrue(Arrays.stream(new File(StunnelUtility.getTmpDir()).list())
					.noneMatch(f -> f.startsWith("066077067") && !before.contains(f)));
		} finally {
			stunnel.stop();
		}
	}

	@Test
	void microbladeKvm() throws Exception {
		start("microblade.properties");
		viewer("iKVMMicroBlade.jar");
		assertEquals("Done\nPlease wait for iKVM window\n", run("microblade kvm"));
		assertEquals(0, statusCode);
		assertEquals("ADMIN\0ADMIN", login());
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
