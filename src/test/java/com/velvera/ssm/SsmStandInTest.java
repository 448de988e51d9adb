package com.velvera.ssm;

import java.io.File;

import com.velvera.ipmi.text.StandInTest;

/** The BMC stand-in for each test, as for the CLI's tests, and the SSM and SD5 homes that StandInTest sets. */
public abstract class SsmStandInTest extends StandInTest {
	public static final File HOME = SSM_HOME;
}
