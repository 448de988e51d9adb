package com.velvera.ssm;

import java.io.File;

import com.velvera.ipmi.text.StandInTest;
import com.velvera.ssm.common.SD5HomeUtil;
import com.velvera.ssm.common.SsmHomeUtil;

/**
 * The BMC stand-in for each test, as for the CLI's tests. The SSM and SD5 homes are target/ssm-home for every SSM test:
 * the library's constants take them once a run.
 */
public abstract class SsmStandInTest extends StandInTest {
	public static final File HOME = new File("target/ssm-home").getAbsoluteFile();

	static {
		new File(HOME, "config").mkdirs();
		SD5HomeUtil.setTestingSD5HomePath(HOME.getPath());
		SsmHomeUtil.setTestingSsmHomePath(HOME.getPath());
	}
}
