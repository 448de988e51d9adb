package com.velvera.ipmi.text;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The program's start, run as a separate java process in a folder whose SMCIPMITool.properties points at the stand-in. */
class SuperBladeToolTest extends StandInTest {

	@TempDir
	Path folder;

	private String output;

	private int start(String... args) throws Exception {
		Files.writeString(folder.resolve("SMCIPMITool.properties"), "rmcp_port=" + bmc.getPort() + "\ntimeout=1\nretry=1\n");
		List<String> command = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + File.separator + "bin"
				+ File.separator + "java", "-cp", System.getProperty("java.class.path"), SuperBladeTool.class.getName()));
		command.addAll(Arrays.asList(args));
		Process process = new ProcessBuilder(command).directory(folder.toFile()).redirectErrorStream(true).start();
		output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		return process.waitFor();
	}

	@Test
	void noArgumentsShowUsage() throws Exception {
		assertEquals(182, start());
		assertTrue(output.contains("SMCIPMITool <IP> <username> <password> [commands ... ]"), output);
	}

	@Test
	void fileModeReadsTheUserFromAFile() throws Exception {
		Files.writeString(folder.resolve("secret.txt"), "username=ADMIN\npassword=ADMIN\n");
		assertEquals(0, start("-filemode", "-i", "127.0.0.1", "-f", "secret.txt", "-c", "ipmi power status"));
		assertEquals("Power is currently on.", output.trim());
	}

	@Test
	void argumentErrorsExitWithTheirCodes() throws Exception {
		assertEquals(181, start("no-such-host.invalid", "ADMIN", "ADMIN", "ver"));
		assertTrue(output.contains("IP or Domain name error !"), output);
		assertEquals(182, start("127.0.0.1", "ABCDEFGHIJKLMNOP", "ADMIN", "ver"));
		assertEquals(180, start("127.0.0.1", "ADMIN", "ADMIN", "no", "such"));
		assertTrue(output.contains("Invalid command"), output);
	}

	@Test
	void verPrintsTheVersion() throws Exception {
		assertEquals(SuperBladeTool.softwareName, run("ver").trim());
		assertEquals(0, statusCode);
	}

	@Test
	void listPrintsAllCommandsOrThoseOfAKeyword() throws Exception {
		String all = run("list");
		assertTrue(all.contains("Command: ipmi\n"), all);
		assertTrue(all.contains("SMCIPMITool version"), all);
		String power = run("list power");
		assertTrue(power.contains("Power control"), power);
		assertFalse(power.contains("SMCIPMITool version"), power);
		assertEquals(0, statusCode);
	}
}
