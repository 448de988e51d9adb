package com.velvera.ssm.ipmi;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ssm.SsmStandInTest;
import com.velvera.ssm.example.SsmExample;
import com.velvera.ssm.ipmi.channel.KcsChannel;

import bmc.KCS;

/** The KCS driver stand-in (stubs/kcs/ssmkcs.c), built into target/kcs when it is not there yet. */
class KcsChannelTest extends SsmStandInTest {
	static final File LIB = new File("target/kcs/libssmkcs64.so").getAbsoluteFile();

	@BeforeAll
	static void buildLibrary() throws Exception {
		if (!LIB.exists()) {
			LIB.getParentFile().mkdirs();
			Process gcc = new ProcessBuilder("gcc", "-shared", "-fPIC", "-o", LIB.getPath(), "stubs/kcs/ssmkcs.c")
					.inheritIO().start();
			assertEquals(0, gcc.waitFor());
		}
		System.setProperty("jna.library.path", LIB.getParent());
	}

	/** The example with --kcs and SD5_HOME set, in its own folder: IPMICFG is looked for in its libs/native. */
	@Test
	void localBmcOverKcs(@TempDir Path dir) throws Exception {
		KCS kcs = new KCS(bmc.device(), 0);
		try {
			Files.createDirectories(dir.resolve("home/bootstrap"));
			Files.createDirectories(dir.resolve("home/config"));
			Files.createFile(dir.resolve("home/config/tmhealth.properties"));
			Files.createDirectories(dir.resolve("libs/native"));
			for (String name : new String[] {"ipmicfg-linux_x64", "ipmicfg-linux"}) {
				Files.copy(Paths.get("stubs/kcs/ipmicfg-linux_x64"), dir.resolve("libs/native/" + name));
				dir.resolve("libs/native/" + name).toFile().setExecutable(true);
			}
			Files.writeString(dir.resolve("SMCIPMITool.properties"), "rmcp_port=" + bmc.getPort() + "\n");
			ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
					"-Djna.library.path=" + LIB.getParent(), "-cp", System.getProperty("java.class.path"),
					SsmExample.class.getName(), "127.0.0.1", "ADMIN", "ADMIN", "--kcs");
			pb.directory(dir.toFile()).redirectErrorStream(true);
			pb.environment().put("SD5_HOME", dir.resolve("home").toString());
			pb.environment().put("SSMKCS_PORT", "" + kcs.getPort());
			Process p = pb.start();
			String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
			assertEquals(0, p.waitFor(), out);
			String guid = ByteUtility.bytesToHex(bmc.device().guid).trim();
			assertTrue(out.contains("GUID: " + guid + "\nOver KCS: GUID " + guid + ", raw 06 37: " + guid
					+ ", IPMICFG: 192.0.2.10 " + guid + "\n"), out);
			assertTrue(out.contains(" home: " + dir.resolve("home").toRealPath() + "/\n"), out);
		} finally {
			kcs.stop();
		}
	}

	/** Surefire's environment has no SSMKCS_PORT. */
	@Test
	void noKcsPort() {
		RuntimeException e = assertThrows(RuntimeException.class, () -> new KcsChannel().initialize(null));
		assertEquals("Load ipmi driver failed.", e.getMessage());
	}
}
