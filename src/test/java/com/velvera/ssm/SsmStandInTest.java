package com.velvera.ssm;

import java.io.File;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

import com.velvera.ipmi.GlobalDefine;
import com.velvera.ssm.common.SD5HomeUtil;
import com.velvera.ssm.common.SsmHomeUtil;

import bmc.BMC;

/**
 * Starts the BMC stand-in for each test with its port set as SMCIPMITool.properties sets it. The SSM and SD5 homes are
 * target/ssm-home for every SSM test: the library's constants take them once a run.
 */
public abstract class SsmStandInTest {
	public static final File HOME = new File("target/ssm-home").getAbsoluteFile();

	static {
		new File(HOME, "config").mkdirs();
		SD5HomeUtil.setTestingSD5HomePath(HOME.getPath());
		SsmHomeUtil.setTestingSsmHomePath(HOME.getPath());
	}

	protected BMC bmc;

	@BeforeEach
	void startStandIn() throws Exception {
		bmc = new BMC(0, "stubs/bmc/server.properties", false);
		bmc.start();
		GlobalDefine.RMCPPort = bmc.getPort();
		GlobalDefine.timeout = 1;
		GlobalDefine.retryCount = 1;
	}

	@AfterEach
	void stopStandIn() {
		bmc.stop();
		GlobalDefine.RMCPPort = -1;
	}
}
