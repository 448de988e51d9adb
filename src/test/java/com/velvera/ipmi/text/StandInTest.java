package com.velvera.ipmi.text;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

import com.velvera.ipmi.GlobalDefine;
import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ssm.common.SD5HomeUtil;
import com.velvera.ssm.common.SsmHomeUtil;

import bmc.BMC;

/**
 * Starts the BMC stand-in for each test and runs CLI words the way SuperBladeTool does,
 * with the stand-in's port set as SMCIPMITool.properties sets it.
 */
public abstract class StandInTest {
	/** The SSM and SD5 homes of every test: the SSM library's constants take them once a run, and CLI jobs reach it too. */
	public static final File SSM_HOME = new File("target/ssm-home").getAbsoluteFile();

	static {
		new File(SSM_HOME, "config").mkdirs();
		SD5HomeUtil.setTestingSD5HomePath(SSM_HOME.getPath());
		SsmHomeUtil.setTestingSsmHomePath(SSM_HOME.getPath());
	}

	protected BMC bmc;
	protected int statusCode;
	/** the BMC address that run() gives the CLI */
	protected String ip = "127.0.0.1";

	@BeforeEach
	void startStandIn() throws Exception {
		start("server.properties");
		GlobalDefine.timeout = 1;
		GlobalDefine.retryCount = 1;
	}

	/** (re)starts the stand-in with a profile of stubs/bmc, its port set as rmcp_port */
	protected void start(String profile) throws Exception {
		if (bmc != null) {
			bmc.stop();
		}
		bmc = new BMC(0, "stubs/bmc/" + profile, false);
		bmc.start();
		GlobalDefine.RMCPPort = bmc.getPort();
	}

	@AfterEach
	void stopStandIn() {
		bmc.stop();
		GlobalDefine.RMCPPort = -1;
	}

	/** the output of one command line, its status code in statusCode; null output when Parser rejects it */
	protected String run(String password, String line) throws Exception {
		return run(new Parser(), password, line);
	}

	protected String run(Parser parser, String password, String line) throws Exception {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		PrintStream out = new PrintStream(buffer, true);
		MOut.G().addPrintStream(out);
		MOut.G().isPrintToScreen = false;
		try {
			IPMIInterfaceConfig config = new IPMIInterfaceConfig();
			config.setIp(ip);
			config.setUserName("ADMIN");
			config.setPassword(password);
			Command command = parser.parse(parser.argumentRoot, line.split(" "));
			if (command == null) {
				statusCode = Command.STATUS_COMMAND_NOT_FOUND;
			} else {
				command.setConfig(config);
				command.setOriginalParser(parser);
				command.execute();
				statusCode = command.getStatusCode();
			}
		} finally {
			MOut.G().removePrintStream(out);
			MOut.G().isPrintToScreen = true;
		}
		return buffer.toString();
	}

	protected String run(String line) throws Exception {
		return run("ADMIN", line);
	}

	/** what a command line printed through MOut, then what it printed straight to System.out */
	protected String out(String line) throws Exception {
		PrintStream old = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		try {
			return run(line) + buffer;
		} finally {
			System.setOut(old);
		}
	}
}
