package com.velvera.ipmi.text;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.fennolio.kvm.jviewer.JViewer;
import com.fennolio.kvm.jviewer.gui.JViewerApp;
import com.fennolio.kvm.jviewer.jvvideo.JVVideo;
import com.velvera.ipmi.GlobalDefine;

import bmc.BMC;
import velvera.jviewer.JViewerX9;

/**
 * The KVM console jobs (kvm, kvmw, kvmwx9, ukvm) and the JViewerX9 program against the stand-in's remote console
 * (bmc.Console): the viewer window shows the console's lines and a typed key lands on the console's screen. They need
 * a display (xvfb-run). JViewerX9 reaches the console at the fixed port 7578, so its stand-in runs on 127.0.0.21.
 */
class KVMViewerCommandTest extends StandInTest {
	private static final String X9_ADDRESS = "127.0.0.21";

	@AfterEach
	void closeWindows() {
		for (Frame f : Frame.getFrames()) {
			f.dispose();
		}
	}

	@Test
	void kvmwOpensJViewerWithATokenOnTheConsole() throws Exception {
		start("ami.properties");
		bmc.device().console.listen("127.0.0.1", 0);
		assertEquals("Starting KVM console...Done\n", run("kvmw"));
		assertEquals(0, statusCode);
		checkWindowShowsConsoleAndTypes();
	}

	@Test
	void kvmOpensTheViewerWithUserAndPasswordOnTheKVMPort() throws Exception {
		start("sim.properties");
		bmc.device().console.listen("127.0.0.1", 0);
		assertEquals("Starting KVM console...Done\n", run("kvm"));
		assertEquals(0, statusCode);
		checkWindowShowsConsoleAndTypes();
	}

	@Test
	void kvmFailsWhenTheConsoleIsNotThere() throws Exception {
		start("sim.properties");
		bmc.device().console.listen("127.0.0.1", 0);
		bmc.device().console.stop();
		String printed = out("kvm");
		assertTrue(printed.startsWith("Starting KVM console...Failed\nJViewer: cannot open the console at 127.0.0.1:"), printed);
		assertEquals(Command.STATUS_EXECUTE_FAILED, statusCode);
	}

	@Test
	void kvmwx9RunsJViewerX9OnPort7578() throws Exception {
		startX9(0);
		ip = X9_ADDRESS;
		assertEquals("Starting KVM console...Done\n", run("kvmwx9"));
		assertEquals(0, statusCode);
		checkWindowShowsConsoleAndTypes();
	}

	@Test
	void ukvmPicksTheConsoleByGUIDAndRefusesOthers() throws Exception {
		start("sim.properties");
		bmc.device().console.listen("127.0.0.1", 0);
		assertEquals("Starting KVM console...Done\n", run("ukvm"));
		assertEquals(0, statusCode);
		checkWindowShowsConsoleAndTypes();

		start("server.properties");
		assertEquals("This function is unavailable for this device.\n", run("ukvm"));
		assertEquals(Command.STATUS_EXECUTE_NOT_SUPPORTED_DEVICE, statusCode);
	}

	@Test
	void jviewerX9ProgramUsageAndBadPassword() throws Exception {
		PrintStream old = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		try {
			JViewerX9.main(new String[] { X9_ADDRESS, "ADMIN" });
		} finally {
			System.setOut(old);
		}
		assertEquals("Usage: java -jar JViewerSMC.jar <ip address> <username> <password>\n", buffer.toString());

		startX9(623); // the program has no port option: the IPMI port
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				System.getProperty("java.class.path"), "velvera.jviewer.JViewerX9", X9_ADDRESS, "ADMIN", "wrong")
				.redirectErrorStream(true).start();
		assertTrue(p.waitFor(60, TimeUnit.SECONDS));
		String printed = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(printed.contains("Cannot connect to " + X9_ADDRESS), printed);
		assertEquals(1, p.exitValue());
	}

	/** the AMI X9 stand-in on 127.0.0.21 (IPMI at port, 0 a free one), its console on 7578 */
	private void startX9(int port) throws Exception {
		bmc.stop();
		bmc = new BMC(port, "stubs/bmc/amix9.properties", false, X9_ADDRESS);
		bmc.start();
		GlobalDefine.RMCPPort = bmc.getPort();
		bmc.device().console.listen(X9_ADDRESS, 7578);
	}

	/** the window shows the console's two lines (its text and a non-blank decoded image); a typed key reaches the console */
	private void checkWindowShowsConsoleAndTypes() throws Exception {
		assertTrue(JViewer.getMainFrame().isVisible());
		JVVideo video = JViewerApp.getInstance().getVidClnt();
		String screen = bmc.device().console.screen();
		assertTrue(screen.matches("Velvera Linux \\S+ tty1\n\\S+ login: "), screen);
		waitFor(() -> text(video).contains(screen) && !blank(video));
		SwingUtilities.invokeAndWait(() -> video.dispatchEvent(
				new KeyEvent(video, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, 'x')));
		waitFor(() -> bmc.device().console.screen().endsWith("login: x") && text(video).contains("login: x"));
	}

	private static String text(JVVideo video) {
		String t = video.getToolTipText();
		return t == null ? "" : t;
	}

	private static boolean blank(JVVideo video) {
		if (video.getWidth() == 0 || video.getHeight() == 0) {
			return true;
		}
		BufferedImage image = new BufferedImage(video.getWidth(), video.getHeight(), BufferedImage.TYPE_INT_RGB);
		video.paint(image.getGraphics());
		for (int y = 0; y < image.getHeight(); y++) {
			for (int x = 0; x < image.getWidth(); x++) {
				if ((image.getRGB(x, y) & 0xFFFFFF) != 0) {
					return false;
				}
			}
		}
		return true;
	}

	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Thread.sleep(100);
		}
		assertTrue(condition.getAsBoolean());
	}
}
