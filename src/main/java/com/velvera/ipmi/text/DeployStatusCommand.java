package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.text.deploy.DeployAbstractTask;
import com.velvera.ipmi.text.deploy.DeployManager;
import com.velvera.ipmi.text.deploy.DeployTarget;

/**
 * deploy status: each deploy target's action, as its BMC keeps it (the name of user 10).
 */
public class DeployStatusCommand extends Command {

	public void execute() throws Exception {
		DeployTarget[] targets = DeployManager.getInstance().getDeployTargets().values().toArray(new DeployTarget[0]);
		if (targets.length == 0) {
			MOut.G(this).println("No deploy task");
		}
		for (DeployTarget target : targets) {
			DeployAbstractTask task = target.getDeployTask();
			String state;
			try {
				state = actionString(task.getAction());
			} catch (IPMIException ex) {
				state = "Unknown (" + ex.getMessage() + ")";
			}
			MOut.G(this).println(target.getName() + ", IP =" + target.getConfig().getIp() + ", ISO =" + task.getIsoFilename() + ", " + state);
		}
		this.statusCode = STATUS_DONE;
	}

	static String actionString(byte action) {
		switch (action) {
			case DeployAbstractTask.REFRESH_BIOS_ACTION:
				return "Refreshing BIOS";
			case DeployAbstractTask.CHECK_BIOS_VERSION_ACTION:
				return "Checking BIOS version";
			case DeployAbstractTask.SUCCESS_REFRESH_BIOS:
				return "BIOS refreshed";
			case DeployAbstractTask.FAIL_REFRESH_BIOS:
				return "BIOS refresh failed";
			case DeployAbstractTask.REFRESH_IPMI_ACTION:
				return "Refreshing IPMI";
			case DeployAbstractTask.CHECK_IPMI_VERSION_ACTION:
				return "Checking IPMI version";
			case DeployAbstractTask.SUCCESS_REFRESH_IPMI:
				return "IPMI refreshed";
			case DeployAbstractTask.FAIL_REFRESH_IPMI:
				return "IPMI refresh failed";
			default:
				return "Mounting ISO";
		}
	}
}
