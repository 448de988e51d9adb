package com.velvera.ipmi.text;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.velvera.ipmi.task.BTaskManager;
import com.velvera.ipmi.task.BTaskVariable;
import com.velvera.ipmi.task.flow.TaskTargetWorkingList;
import com.velvera.ipmi.task.mbtauto.MBTAutomation;

import bmc.BMC;

/**
 * The hidden mbt jobs: a scan of 127.0.0.1 (board 0961), .2 (0962) and .3 (0963, not in the ECO list) that runs the
 * MBT_ini flow on each new board.
 */
class MBTCommandTest extends StandInTest {

	private static final int FAILED = Command.STATUS_EXECUTE_PARAMETER_VALIDATE_FAILED;

	@TempDir
	Path folder;

	/** an MBT_ini in the temp folder with that flow: a wrong account first, the ECO list of boards 0961 and 0962 */
	private String ini(String flow) throws Exception {
		Path eco = Files.createDirectories(folder.resolve("eco"));
		Files.writeString(eco.resolve("ECOList.txt"), "0961,ECO-1001,b1.bin,s1.bin,one\n0962,ECO-1002,b2.bin,s2.bin,two\n");
		return Files.writeString(folder.resolve("mbt.ini"), "ECO_PATH=" + eco + "/\nACCOUNT.1=ADMIN,wrong\n"
				+ "ACCOUNT.2=ADMIN,ADMIN\nSCAN_INTERVAL=0\n" + flow).toString();
	}

	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 20000; !condition.getAsBoolean(); Thread.sleep(50)) {
			assertTrue(System.currentTimeMillis() < end, "timed out");
		}
	}

	@Test
	void scanRunsTheFlowOnEachNewBoard() throws Exception {
		BMC b = new BMC(bmc.getPort(), "stubs/bmc/server-b.properties", false, "127.0.0.2");
		BMC c = new BMC(bmc.getPort(), "stubs/bmc/server-c.properties", false, "127.0.0.3");
		b.start();
		c.start();
		MBTAutomation mbt = MBTAutomation.getInstance();
		TaskTargetWorkingList list = mbt.getTaskTargetWorkingList();
		try {
			String ini = ini("FLOW.1=mbt oem $TASKID bmcver1\nFLOW.2=mbt oem $TASKID biosver1\nFLOW.3=mbt oem $TASKID log\n"
					+ "FLOW.4=ipmi nosuch\nFLOW.5=mbt oem $TASKID bmcver2\n");
			assertEquals("MBT process started (127.0.0.1 - 127.0.0.3)\n", run("mbt start 127.0.0.1 127.0.0.3 " + ini));
			assertEquals(0, statusCode);
			waitFor(() -> mbt.getMBScanner().getCount() > 0 && !BTaskManager.getInstance().isThereTaskStillRunning());
			assertTrue(run("mbt found").startsWith("127.0.0.1\n127.0.0.2\n127.0.0.3\n3 Devices ("));
			String status = run("mbt status");
			String row = "(?s).*\n%s\\(0\\) +\\| %s +\\| %s +\\|[^\n]*\\| END +\\| 3.28 +\\| +\\| %s +\\| +\\| %s +\\| ipmi nosuch .*";
			String one = list.getTaskTarget("127.0.0.1-0CC47A3E91D0").taskID;
			assertTrue(status.startsWith("Status: started\nIP-MAC "), status);
			assertTrue(status.matches(String.format(row, "127.0.0.1-0CC47A3E91D0", "0961", one, "3.3", "ECO-1001")), status);
			assertTrue(status.matches(String.format(row, "127.0.0.2-0CC47A3E91D1", "0962", "\\d+", "3.4", "ECO-1002")), status);
			assertFalse(status.contains("127.0.0.3-"));
			String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
			assertEquals(4, Files.readAllLines(folder.resolve("eco/" + day + "/" + day + ".txt")).size());

			assertEquals("127.0.0.1(0CC47A3E91D0) removed in the taskList\n", run("mbt remove " + one));
			assertNull(BTaskManager.getInstance().getBTask(one));
			assertEquals("T-ID " + one + " not found\n", run("mbt remove " + one));
			assertEquals(FAILED, statusCode);
			waitFor(() -> list.isContain("127.0.0.1-0CC47A3E91D0"));
			assertTrue(Integer.parseInt(list.getTaskTarget("127.0.0.1-0CC47A3E91D0").taskID) > Integer.parseInt(one));

			assertEquals("MBT process already started\n", run("mbt start 127.0.0.1 127.0.0.3 " + ini));
			assertEquals(FAILED, statusCode);
			assertEquals("MBT process stopped\n", run("mbt stop"));
			assertEquals("MBT process is not started\n", run("mbt stop"));
			assertEquals(FAILED, statusCode);
		} finally {
			if (mbt.isStarted()) {
				mbt.stop();
			}
			b.stop();
			c.stop();
		}
	}

	@Test
	void mistakesStartNothingAndShowTheUsage() throws Exception {
		assertEquals("Start IP and End IP must locate within same network segment\n",
				run("mbt start 127.0.0.1 127.0.1.5 " + ini("FLOW.1=ipmi power status\n")));
		assertEquals(FAILED, statusCode);
		assertEquals("Cannot read MBT_ini none.ini\n", run("mbt start 127.0.0.1 127.0.0.3 none.ini"));
		assertEquals(FAILED, statusCode);
		assertFalse(MBTAutomation.getInstance().isStarted());

		BTaskVariable variable = new BTaskVariable();
		BTaskManager.getInstance().putBTaskVariable("9999", variable);
		assertEquals("$BMC_VER_2 = 3.28\n", run("mbt oem 9999 bmcver2"));
		assertEquals("3.28", variable.get("$BMC_VER_2"));
		for (String line : new String[] {"mbt oem 9998 bmcver1", "mbt oem 9999 nosuch", "mbt monitor sometimes", "mbt monitor on 0"}) {
			assertTrue(run(line).startsWith("Usage: mbt "), line);
			assertEquals(FAILED, statusCode, line);
		}
		assertEquals(MBTAutomation.getInstance().getWorkingListStatusDisplay() + "\n", run("mbt monitor on 1"));
		assertEquals(0, statusCode);
		assertEquals("Monitor off\n", run("mbt monitor off"));
	}
}
