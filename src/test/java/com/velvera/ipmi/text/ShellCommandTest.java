package com.velvera.ipmi.text;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.math.BigInteger;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.task.BTaskManager;
import com.velvera.ipmi.trap.Receiver;

import bmc.BMC;

/**
 * The shell's own commands: typed into a shell (processCommand, its Parser(true)), or run as SuperBladeTool runs them
 * where a status code is checked.
 */
class ShellCommandTest extends StandInTest {

	@TempDir
	Path folder;

	private ShellCommand shell;

	@BeforeEach
	void startShell() {
		IPMIInterfaceConfig config = new IPMIInterfaceConfig();
		config.setIp("127.0.0.1");
		config.setUserName("ADMIN");
		config.setPassword("ADMIN");
		shell = new ShellCommand();
		shell.setConfig(config);
		shell.newParser();
	}

	/** what the shell prints for a typed line */
	private String type(String line) {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		PrintStream out = new PrintStream(buffer, true);
		MOut.G().addPrintStream(out);
		MOut.G().isPrintToScreen = false;
		try {
			shell.processCommand(line);
		} finally {
			MOut.G().removePrintStream(out);
			MOut.G().isPrintToScreen = true;
		}
		return buffer.toString();
	}

	/** the TaskID that "task run" printed, once every task has ended */
	private String ended(String taskRunOutput) throws InterruptedException {
		while (BTaskManager.getInstance().isThereTaskStillRunning()) {
			Thread.sleep(50);
		}
		return taskRunOutput.trim().replace("TaskID : ", "");
	}

	@Test
	void chAddsSwitchesAndRemovesHosts() throws Exception {
		BMC second = new BMC(bmc.getPort(), "stubs/bmc/server.properties", false, "127.0.0.2");
		second.start();
		try {
			HostCenter hosts = HostCenter.getInstance();
			hosts.clear();
			hosts.getCurrHostBuffer().setFilename(folder.resolve("hosts.ser").toString());
			hosts.addHost(shell.getConfig());
			assertTrue(type("ch 127.0.0.2").startsWith("Old IP       : 127.0.0.1\nNew IP       : 127.0.0.2"));
			assertTrue(type("ch *.1").contains("New IP       : 127.0.0.1"));
			assertTrue(type("ch 2").startsWith("2 -> 127.0.0.2\n"));
			assertEquals("127.0.0.2", shell.getConfig().getIp());
			assertTrue(type("ch").contains("     2 | 127.0.0.2 "));
			assertEquals("127.0.0.2 removed", type("ch -2").trim());
			assertEquals(1, hosts.size());
			assertTrue(Files.exists(folder.resolve("hosts.ser")));
			assertEquals("Cannot remove host", type("ch -1").trim());
			assertEquals("Cannot connect to 127.0.0.9", type("ch 127.0.0.9").trim());
		} finally {
			second.stop();
		}
	}

	@Test
	void execRunsEachLineAsTypedInTheShell() throws Exception {
		Path script = Files.writeString(folder.resolve("script.txt"), "ver\nipmi power status | grep power\nsel info\n");
		String out = type("exec " + script + " 2");
		assertEquals(2, out.lines().filter(line -> line.equals("Power is currently on.")).count(), out);
		assertTrue(out.contains(">sel info\nTotal Entries:\t\t3"), out);
		assertTrue(out.startsWith(">ver\n" + SuperBladeTool.softwareName), out);
	}

	@Test
	void execmRunsTheLinesAsTasksSideBySide() throws Exception {
		Path script = Files.writeString(folder.resolve("tasks.txt"),
				"127.0.0.1 ADMIN ADMIN ipmi power status\n127.0.0.1 ADMIN ADMIN sel list\n");
		String out = type("execm " + script);
		assertTrue(out.contains("Power is currently on."), out);
		assertTrue(out.contains("Event:3"), out);
		assertTrue(out.matches("(?s).*\\| END +\\| +0 \\| 127.0.0.1 ADMIN \\*{5} sel list.*"), out);
	}

	@Test
	void tasksRunInTheBackground() throws Exception {
		String id = ended(type("task run 127.0.0.1 ADMIN ADMIN ipmi power status"));
		String sel = ended(type("task run 127.0.0.1 ADMIN ADMIN sel list"));
		String status = type("task status");
		assertTrue(status.matches("(?s).*\\| END +\\| +0 \\| 127.0.0.1 ADMIN \\*{5} ipmi power status.*"), status);
		assertTrue(type("task getTaskIDs").contains(id + "\n" + sel + "\n"));
		assertEquals("127.0.0.1 ADMIN ***** ipmi power status", type("task command " + id).trim());
		assertEquals("END", type("task state " + id).trim());
		assertEquals("0", type("task exitcode " + id).trim());
		assertTrue(type("task startTime " + id).trim().matches("\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		assertTrue(type("task endTime " + id).trim().matches("\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		assertTrue(type("task message " + sel).contains("Event:3"));
		type("task message2file " + id + " " + folder.resolve("message.txt"));
		assertEquals("Power is currently on.\n", Files.readString(folder.resolve("message.txt")));
		assertEquals("Task " + id + " removed", type("task remove " + id).trim());
		assertTrue(type("task removeAll").contains("task(s) removed"));
		assertEquals("Empty Task", type("task status").trim());
		assertEquals("Done", type("task limit 2").trim());
	}

	@Test
	void scPrintsWhatTheCommandPrints() throws Exception {
		assertEquals("hello world\n", run("sc echo hello world"));
		assertEquals(0, statusCode);
	}

	@Test
	void toLogWritesOrAppendsTheOutputToTheFile() throws Exception {
		Path log = folder.resolve("out.log");
		assertEquals("", run("toLog w " + log + " ver"));
		run("toLog a " + log + " ipmi power status");
		assertEquals(SuperBladeTool.softwareName + "\nPower is currently on.\n", Files.readString(log));
		assertEquals(0, statusCode);
	}

	@Test
	void testTimeRunsTheCommandAndPrintsItsTime() throws Exception {
		assertTrue(run("testtime ipmi power status").matches("Power is currently on.\nExecution time: \\d+ ms\n"));
		assertEquals(0, statusCode);
	}

	@Test
	void sleepWaitsTheSecondsGiven() throws Exception {
		assertEquals("Wait 1 second(s)...\n", run("sleep 1"));
		assertEquals(0, statusCode);
		assertEquals("", run("sleep abc"));
		assertEquals(Command.STATUS_UNDEFINED, statusCode);
	}

	@Test
	void wrongParametersShowTheUsage() throws Exception {
		for (String line : new String[] {"prompt colour on", "debug 7", "testtime", "sc", "toLog x out.log ver", "exec"}) {
			assertTrue(run(line).startsWith("Usage: "), line);
			assertEquals(Command.STATUS_EXECUTE_PARAMETER_VALIDATE_FAILED, statusCode, line);
		}
		assertEquals("File not found", run("exec no-such-file").trim());
		assertEquals(Command.STATUS_EXECUTE_PARAMETER_VALIDATE_FAILED, statusCode);
		assertEquals("Task 99 not found", run(shell.getParser(), "ADMIN", "task state 99").trim());
		assertEquals(Command.STATUS_EXECUTE_PARAMETER_VALIDATE_FAILED, statusCode);
	}

	@Test
	void failuresOfWhatIsRunAreReported() throws Exception {
		assertTrue(run("sc no-such-program").startsWith("Cannot run program \"no-such-program\""));
		assertEquals(Command.STATUS_EXECUTE_FAILED, statusCode);
		String bogus = ended(type("task run 127.0.0.1 ADMIN ADMIN bogus"));
		assertTrue(type("task status").matches("(?s).*\n +" + bogus + " \\|.*\\| END +\\| +180 \\|.*"));
		type("task run 127.0.0.1 ADMIN ADMIN sleep 1");
		assertEquals("There are tasks still running", run(shell.getParser(), "ADMIN", "task limit 3").trim());
		assertEquals(Command.STATUS_EXECUTE_FAILED, statusCode);
		ended("");
	}

	/** a TLV of BER with a short-form length (under 128 bytes) */
	private static byte[] tlv(int tag, byte[]... content) {
		ByteArrayOutputStream v = new ByteArrayOutputStream();
		for (byte[] c : content) {
			v.writeBytes(c);
		}
		ByteArrayOutputStream t = new ByteArrayOutputStream();
		t.write(tag);
		t.write(v.size());
		t.writeBytes(v.toByteArray());
		return t.toByteArray();
	}

	/**
	 * An SNMPv1 Trap-PDU as a BMC sends a Platform Event Trap: community "public", enterprise 1.3.6.1.4.1.3183.1.1,
	 * agent 127.0.0.1, generic trap 6, the specific trap (00h, sensor type, event type, offset), time 0, and one variable
	 * binding with the PET data (47 bytes, IPMI PET 1.0: the sensor number at 28, event data 1-3 at 31, the rest 0).
	 */
	private static byte[] pet(int specific, int sensor, int... eventData) {
		byte[] data = new byte[47];
		data[28] = (byte) sensor;
		for (int i = 0; i < eventData.length; i++) {
			data[31 + i] = (byte) eventData[i];
		}
		byte[] enterprise = {0x2B, 6, 1, 4, 1, (byte) 0x98, 0x6F, 1, 1};
		byte[] binding = tlv(0x30, tlv(0x06, enterprise, new byte[] {1}), tlv(0x04, data));
		byte[] pdu = tlv(0xA4, tlv(0x06, enterprise), tlv(0x40, new byte[] {127, 0, 0, 1}), tlv(0x02, new byte[] {6}),
				tlv(0x02, BigInteger.valueOf(specific).toByteArray()), tlv(0x43, new byte[] {0}), tlv(0x30, binding));
		return tlv(0x30, tlv(0x02, new byte[] {0}), tlv(0x04, "public".getBytes()), pdu);
	}

	@Test
	void trapsAreReceivedListedAndSaved() throws Exception {
		assertEquals("Trap Receiver Started", type("trap start").trim());
		try (DatagramSocket socket = new DatagramSocket()) {
			byte[][] datagrams = {"not SNMP".getBytes(), pet(0x010109, 0x01, 0x59, 0x56, 0x55), pet(0x086F01, 0x05, 0x01)};
			for (byte[] d : datagrams) { // CPU Temp upper critical going high; PS1 Status power supply failure
				socket.send(new DatagramPacket(d, d.length, InetAddress.getLoopbackAddress(), 162));
			}
			for (int i = 0; i < 100 && Receiver.getInstance().getTrapCollector().getTraps().size() < 2; i++) {
				Thread.sleep(50);
			}
			String list = type("trap list");
			assertTrue(list.matches("Trap 1\n(?s).*Temperature #01h.*Upper Critical - going high\n"
					+ "\nTrap 2\n.*Power Supply #05h.*Power Supply Failure detected\\s*"), list);
			assertEquals(" [!Trap(2)]", shell.trapStatusForPrompt());
			assertTrue(type("trap st").contains("Running"));
			assertEquals("Filename required", type("trap savepet").trim());
			type("trap savepet " + folder.resolve("pet.bin"));
			assertEquals(15 + 2 * (1 + datagrams[1].length), Files.size(folder.resolve("pet.bin")));
			type("trap save " + folder.resolve("traps.txt"));
			assertEquals(list.trim(), Files.readString(folder.resolve("traps.txt")).trim());
			type("trap clear");
			assertEquals("No trap received", type("trap list").trim());
			assertEquals("Trap Receiver Stopped", type("trap stop").trim());
		} finally {
			Receiver.getInstance().stopReceiver();
			Receiver.getInstance().getTrapCollector().getTraps().clear();
		}
	}

	@Test
	void aTrapWithTwoBindingsIsReceived() throws Exception {
		byte[] data = new byte[47]; // PS1 Status: power supply failure, as pet(0x086F01, 0x05, 0x01)
		data[28] = 0x05;
		data[31] = 0x01;
		byte[] enterprise = {0x2B, 6, 1, 4, 1, (byte) 0x98, 0x6F, 1, 1};
		byte[] bindings = tlv(0x30, tlv(0x30, tlv(0x06, enterprise, new byte[] {1}), tlv(0x04, data)),
				tlv(0x30, tlv(0x06, enterprise, new byte[] {2}), tlv(0x04, "PS1".getBytes())));
		byte[] trap = tlv(0x30, tlv(0x02, new byte[] {0}), tlv(0x04, "public".getBytes()), tlv(0xA4, tlv(0x06, enterprise),
				tlv(0x40, new byte[] {127, 0, 0, 1}), tlv(0x02, new byte[] {6}), tlv(0x02, new byte[] {8, 0x6F, 1}),
				tlv(0x43, new byte[] {0}), bindings));
		assertEquals("Trap Receiver Started", type("trap start").trim());
		try (DatagramSocket socket = new DatagramSocket()) {
			socket.send(new DatagramPacket(trap, trap.length, InetAddress.getLoopbackAddress(), 162));
			for (int i = 0; i < 100 && Receiver.getInstance().getTrapCollector().getTraps().isEmpty(); i++) {
				Thread.sleep(50);
			}
			String list = type("trap list");
			assertTrue(list.matches("Trap 1\n(?s).*Power Supply #05h.*Power Supply Failure detected\\s*"), list);
		} finally {
			Receiver.getInstance().stopReceiver();
			Receiver.getInstance().getTrapCollector().getTraps().clear();
		}
	}
}
