package com.velvera.ssm;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.jar.JarFile;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;
import com.velvera.ssm.common.BeanUtil;
import com.velvera.ssm.common.Consts;
import com.velvera.ssm.common.JarUtil;
import com.velvera.ssm.common.SD5HomeUtil;
import com.velvera.ssm.common.SD5RebrandingUtil;
import com.velvera.ssm.common.SSMLicenseUtil;
import com.velvera.ssm.common.SsmHomeUtil;
import com.velvera.ssm.common.TrueLicenseUtil;
import com.velvera.ssm.common.bioslog.BiosLogUtil;
import com.velvera.ssm.common.bioslog.LogErrorTypeEnum;
import com.velvera.ssm.common.embedded.EmbeddedJavaManager;
import com.velvera.ssm.common.exec.InvokeMethodTimeoutException;
import com.velvera.ssm.common.exec.MethodInvocater;
import com.velvera.ssm.common.exec.retry.BasicSleepStrategy;
import com.velvera.ssm.common.exec.retry.RetryableTask;
import com.velvera.ssm.common.io.FileFinder;
import com.velvera.ssm.common.io.FileLockHandler;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.common.io.HttpFileDownload;
import com.velvera.ssm.common.io.IFileHandler;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IEmbeddedJava;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PerfDataImpl;
import com.velvera.ssm.plugin.PluginStateImpl;

/** The SSM library's jobs that need no BMC: files, running code, home and branding, licences. */
public class SsmLibraryTest {
	/** the homes of every SSM test (reading it sets them) */
	private static final File HOME = SsmStandInTest.HOME;

	@TempDir
	Path dir;

	@Test
	void files() throws Exception {
		Map<String, String> map = new TreeMap<>(Map.of("a", "1"));
		String xml = dir.resolve("x/map.xml").toString();
		BeanUtil.writeToXML(map, xml);
		assertEquals(map, BeanUtil.readObjectFromXML(Map.class, xml));
		FileLockHandler lock = new FileLockHandler(new IFileHandler() {
			public void write(Object aObject, String aPath) {
				BeanUtil.writeToXML(aObject, aPath);
			}

			public Object read(String aPath) {
				try {
					return BeanUtil.readObjectFromXML(Object.class, aPath);
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
		}, dir.resolve("cache.xml").toString());
		lock.write(map);
		assertEquals(map, lock.read());

		Path content = Files.createDirectories(dir.resolve("content"));
		FileUtil.create("one", content.resolve("a.txt").toString());
		FileUtil.create("two", content.resolve("b.txt").toString());
		assertEquals(content.resolve("b.txt").toFile(), new FileFinder(dir.toString()).find("b.txt"));

		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/f", x -> {
			x.sendResponseHeaders(200, 5);
			x.getResponseBody().write("hello".getBytes());
			x.close();
		});
		http.start();
		try {
			HttpFileDownload.download("http://127.0.0.1:" + http.getAddress().getPort() + "/f", dir.resolve("f").toString());
			assertEquals("hello", Files.readString(dir.resolve("f")));
		} finally {
			http.stop(0);
		}

		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd,HH:mm:ss.SS");
		StringBuilder log = new StringBuilder();
		for (int i = 4; i >= 1; i--) {
			log.append(f.format(new Date(System.currentTimeMillis() - i * 3600_000L))).append(",SINGLE_BIT_ECC,DIMM")
					.append(i).append('\n');
		}
		Files.writeString(dir.resolve("bios.log"), log);
		List<String> ecc = BiosLogUtil.readBiosLogFromFile(dir.resolve("bios.log").toString(), "1d")
				.get(LogErrorTypeEnum.SINGLE_BIT_ECC);
		assertEquals(4, ecc.size());
		assertTrue(ecc.get(0).endsWith("DIMM1") && ecc.get(3).endsWith("DIMM4"), ecc.toString());
	}

	/** Deleting a folder removes a link in it to a folder elsewhere, not what the link points to. */
	@Test
	void deleteLeavesLinkedFolder() throws Exception {
		Path outside = Files.createDirectories(dir.resolve("outside"));
		FileUtil.create("keep", outside.resolve("keep.txt").toString());
		Path tree = Files.createDirectories(dir.resolve("tree"));
		Files.createSymbolicLink(tree.resolve("link"), outside);
		assertTrue(FileUtil.delete(tree.toString()));
		assertFalse(Files.exists(tree));
		assertTrue(Files.exists(outside.resolve("keep.txt")));
	}

	/** A download cut short fails and leaves no file. */
	@Test
	void downloadCutShort() throws Exception {
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/f", x -> {
			x.sendResponseHeaders(200, 0);
			x.getResponseBody().write("hello".getBytes());
			x.getResponseBody().flush();
			throw new IOException("cut");
		});
		http.start();
		try {
			String file = dir.resolve("f").toString();
			assertThrows(IOException.class,
					() -> HttpFileDownload.download("http://127.0.0.1:" + http.getAddress().getPort() + "/f", file));
			assertFalse(Files.exists(dir.resolve("f")));
		} finally {
			http.stop(0);
		}
	}

	/** The zip entries are the paths as the files were found: the folder "." zips from within it. */
	@Test
	void jarUtil() throws Exception {
		Path content = Files.createDirectories(dir.resolve("content"));
		Files.writeString(content.resolve("a.txt"), "one");
		Files.writeString(content.resolve("b.txt"), "two");
		assertEquals("0 ", jarUtil(content, "zip", ".", "../c.zip"));
		JarUtil.unzip(dir.resolve("c.zip").toString(), dir.resolve("back").toString());
		assertEquals("one two", Files.readString(dir.resolve("back/a.txt")) + " " + Files.readString(dir.resolve("back/b.txt")));
		JarUtil.jar(content.toString(), dir.resolve("c.jar").toString());
		try (JarFile jar = new JarFile(dir.resolve("c.jar").toFile())) {
			assertEquals("one", new String(jar.getInputStream(jar.getJarEntry(content.resolve("a.txt").toString())).readAllBytes()));
		}
		Files.createSymbolicLink(content.resolve("gone"), dir.resolve("missing"));
		JarUtil.jar2(content.toString(), dir.resolve("c2.jar").toString());
		try (JarFile jar = new JarFile(dir.resolve("c2.jar").toFile())) {
			assertEquals(2, jar.size());
		}
		assertEquals("2 Please enter the arguments.", jarUtil(dir));
		assertEquals("2 Execute failed: Not support command.", jarUtil(dir, "unzip", "a", "b"));
	}

	private String jarUtil(Path workingDir, String... args) throws Exception {
		List<String> command = new java.util.ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), JarUtil.class.getName()));
		command.addAll(List.of(args));
		Process p = new ProcessBuilder(command).directory(workingDir.toFile()).start();
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
		return p.waitFor() + " " + out;
	}

	/** The main class of the launcher scripts of runningCode. */
	public static class Hello implements IEmbeddedJava {
		public IPluginState execute(String[] args) {
			return new PluginStateImpl(ExitCodeEnum.OK, "hello " + args[0]);
		}
	}

	public int slow() throws InterruptedException {
		Thread.sleep(5000);
		return 1;
	}

	@Test
	void runningCode() throws Throwable {
		AtomicInteger calls = new AtomicInteger();
		RetryableTask<Integer> task = new RetryableTask<>(() -> {
			if (calls.incrementAndGet() < 3) {
				throw new IllegalStateException("not yet");
			}
			return calls.get();
		});
		task.setSleepStrategy(new BasicSleepStrategy(1));
		assertEquals(3, task.call());
		RetryableTask<Integer> failing = new RetryableTask<>(() -> {
			throw new IllegalStateException("never");
		});
		failing.setSleepStrategy(new BasicSleepStrategy(1));
		assertTimeoutPreemptively(Duration.ofSeconds(5), () -> assertThrows(IllegalStateException.class, failing::call));

		assertEquals(3, MethodInvocater.invoke("abc", "length", new Class<?>[0], new Object[0], 1000));
		assertThrows(InvokeMethodTimeoutException.class,
				() -> MethodInvocater.invoke(this, "slow", new Class<?>[0], new Object[0], 100));

		Path script = dir.resolve("hello.sh"), plain = dir.resolve("plain.sh");
		Files.writeString(script, "#!/bin/sh\n# +ejssm\njava -Xmx64m -cp lib/*:classes " + Hello.class.getName() + " \"$@\"\n");
		Files.writeString(plain, "#!/bin/sh\njava -cp classes " + Hello.class.getName() + "\n");
		IPluginState state = EmbeddedJavaManager.executeEmbeddedJava(script.toString(), new String[] {"world"});
		assertEquals(ExitCodeEnum.OK + " hello world", state.getExitCode() + " " + state.getSummary());
		state = EmbeddedJavaManager.executeEmbeddedJava(plain.toString(), new String[0]);
		assertEquals(ExitCodeEnum.CRITICAL + " Error: embedded Java class name is not specified.",
				state.getExitCode() + " " + state.getSummary());
		assertEquals("[a=1.0;2.0;3.0;0.0;10.0]",
				new PerfDataImpl("a=1;2;3;0;10 b=U;2;3;0;10 c=5;;3;0;10").getAttributes().toString());
	}

	@Test
	void homeAndBranding() throws Exception {
		String home = HOME.getPath() + File.separator;
		assertEquals(home + " " + home, SD5HomeUtil.getSD5HomePath() + " " + SsmHomeUtil.getSsmHomePath());
		assertEquals(home + "config", Consts.SD5_CONFIG_PATH);
		assertEquals("SuperDoctor5 SD5", SD5RebrandingUtil.getProductName() + " " + SD5RebrandingUtil.getProductShortName());
		Path rebranding = HOME.toPath().resolve("config/rebranding.properties");
		Files.writeString(rebranding, "PRODUCT_NAME=Acme Doctor\n");
		SD5RebrandingUtil.clearValuesCache();
		try {
			assertEquals("Acme Doctor SD5", SD5RebrandingUtil.getProductName() + " " + SD5RebrandingUtil.getProductShortName());
		} finally {
			Files.delete(rebranding);
			SD5RebrandingUtil.clearValuesCache();
		}
	}

	@Test
	void licencesNotFound() {
		assertFalse(TrueLicenseUtil.verifyLicenseKey(getClass(), TrueLicenseUtil.AGENT));
		assertFalse(TrueLicenseUtil.verifyLicenseKey(getClass(), TrueLicenseUtil.SERVER));
		assertFalse(SSMLicenseUtil.verifyLicenseKey(getClass(), SSMLicenseUtil.AGENT));
		assertEquals(-1, TrueLicenseUtil.getLicensePeriod(getClass(), TrueLicenseUtil.AGENT));
	}
}
