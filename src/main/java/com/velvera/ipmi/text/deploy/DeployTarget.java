package com.velvera.ipmi.text.deploy;

import com.velvera.ipmi.IPMIInterfaceConfig;

/**
 * A BMC that a deploy task runs on: its login, its name in "deploy status" and the task.
 */
public class DeployTarget {
	private final IPMIInterfaceConfig config;
	private final String name;
	public DeployAbstractTask deployTask;

	public DeployTarget(IPMIInterfaceConfig config, String name) {
		this.config = config;
		this.name = name;
		this.deployTask = new DeployBIOSAMITask(this);
	}

	public IPMIInterfaceConfig getConfig() {
		return config;
	}

	public String getName() {
		return name;
	}

	public DeployAbstractTask getDeployTask() {
		return deployTask;
	}
}
