package com.velvera.ipmi.text;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The program's start, run as a separate java process in a folder whose SMCIPMITool.properties points at the stand-in. */
class SuperBladeToolTest extends StandInTest {

	@TempDir
	Path folder;

	private String output;

	/** what is typed into the program */
	private String input = "";

	private int start(String... args) throws Exception {
		Files.writeString(folder.resolve("SMCIPMITool.properties"), "rmcp_port=" + bmc.getPort() + "\ntimeout=1\nretry=1\n");
		List<String> command = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + File.separator + "bin"
				+ File.separator + "java", "-cp", System.getProperty("java.class.path"), SuperBladeTool.class.getName()));
		command.addAll(Arrays.asList(args));
		Process process = new ProcessBuilder(command).directory(folder.toFile()).redirectErrorStream(true).start();
		process.getOutputStream().write(input.getBytes(StandardCharsets.UTF_8));
		process.getOutputStream().close();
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
	void shellRunsTypedLinesUntilExit() throws Exception {
		input = "ver\nipmi power status | grep power\n/\ndelay x\ndebug 1\nprompt ip on\nprompt fwver on\nipmi power status\n"
				+ "help\ntask run 127.0.0.1 ADMIN ADMIN sleep 1\nexit\ndelay 1500\n#\nexit\n";
		assertEquals(0, start("127.0.0.1", "ADMIN", "ADMIN", "shell"));
		assertTrue(output.contains("IPMI>ipmi power status | grep power\nPower is currently on.\nIPMI>/\nCommand History:\n"), output);
		assertTrue(output.contains("( 2) \\2") && !output.contains("( 3)"), output);
		assertTrue(output.contains("The parameter must be integer"), output);
		assertTrue(output.contains("127.0.0.1 (v3.28) IPMI>ipmi power status"), output);
		assertTrue(output.contains("[ YOU ->BMC : 00 01 ]\n[ YOU <-BMC : 01 01 00 21 00 40 00 ]\nPower is currently on."), output);
		assertTrue(output.contains("Runtime Info:"), output);
		assertTrue(output.contains("Task(s) are still running. Please wait task(s) end then exit"), output);
		assertTrue(output.matches("(?s).*\\| END +\\| +0 \\| 127.0.0.1 ADMIN \\*{5} sleep 1 .*"), output);
		assertTrue(output.endsWith("bye\n"), output);
		String properties = Files.readString(folder.resolve("SMCIPMITool.properties"));
		assertTrue(properties.contains("prompt_ip=on") && properties.contains("debug_level=1"), properties);
	}

	@Test
	void plugInCommandsJoinTheShellAndTheCommandLine() throws Exception {
		String source = "package demo; public class %s extends com.velvera.ipmi.text.CommandPlugIn {"
				+ " public String getName() { return \"%s\"; } public boolean isSupportShellMode() { return true; }"
				+ " public boolean isSupportCLIMode() { return %s; } public void execute() {"
				+ " com.velvera.ipmi.text.MOut.G(this).println(\"%s \" + config.getIp()); statusCode = 0; } }";
		Path hello = Files.writeString(folder.resolve("Hello.java"), String.format(source, "Hello", "hello", true, "Hello from"));
		Path only = Files.writeString(folder.resolve("Only.java"), String.format(source, "Only", "only", false, "Shell only on"));
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-cp", System.getProperty("java.class.path"),
				"-d", folder.toString(), hello.toString(), only.toString()));
		Files.createDirectory(folder.resolve("plugin"));
		try (JarOutputStream jar = new JarOutputStream(Files.newOutputStream(folder.resolve("plugin/demo.jar")))) {
			for (String name : new String[] {"demo/Hello.class", "demo/Only.class"}) {
				jar.putNextEntry(new JarEntry(name));
				jar.write(Files.readAllBytes(folder.resolve(name)));
			}
		}
		Files.writeString(folder.resolve("plugin/bad.jar"), "not a jar");
		input = "hello\nonly\n";
		assertEquals(0, start("127.0.0.1", "ADMIN", "ADMIN", "shell"));
		assertTrue(output.contains("Cannot read plug-in bad.jar"), output);
		assertTrue(output.contains("PlugIn Command: \"hello\" Loaded.") && output.contains("PlugIn Command: \"only\" Loaded."), output);
		assertTrue(output.contains("Hello from 127.0.0.1") && output.contains("Shell only on 127.0.0.1"), output);
		assertEquals(0, start("127.0.0.1", "ADMIN", "ADMIN", "hello"));
		assertTrue(output.contains("Hello from 127.0.0.1"), output);
		assertEquals(180, start("127.0.0.1", "ADMIN", "ADMIN", "only"));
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
