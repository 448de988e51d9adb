package com.velvera.ipmi.text.deploy;

import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.IPMIMessagingCommand;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The deploy targets of this tool, by IP address, in the order their tasks started.
 */
public class DeployManager {
	private static final DeployManager instance = new DeployManager();

	private final Map<String, DeployTarget> deployTargets = Collections.synchronizedMap(new LinkedHashMap<String, DeployTarget>());

	public static DeployManager getInstance() {
		return instance;
	}

	public Map<String, DeployTarget> getDeployTargets() {
		return deployTargets;
	}

	/** A target for the BMC of config, kept by its IP address; IPMIException when the BMC does not answer. */
	public DeployTarget createDeployTarget(IPMIInterfaceConfig config, String name) throws IPMIException {
		if (IPMIMessagingCommand.getSystemGUIDByIP(config.getIp()) == null) {
			throw new IPMIException("Cannot connect to " + config.getIp());
		}
		DeployTarget deployTarget = new DeployTarget(config, name);
		deployTargets.put(config.getIp(), deployTarget);
		return deployTarget;
	}
}
