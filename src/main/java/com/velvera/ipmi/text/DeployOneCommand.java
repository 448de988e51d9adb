package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.text.deploy.DeployManager;
import com.velvera.ipmi.text.deploy.DeployTarget;

/**
 * deploy one &lt;ISO file&gt;: starts a deploy task on this server's BMC (see DeployAbstractTask); the ISO file is
 * checked as deploy all checks it.
 */
public class DeployOneCommand extends DeployAllCommand {
	public void runCommand() throws Exception {
		String ip = this.config.getIp();
		if (DeployManager.getInstance().getDeployTargets().containsKey(ip)) {
			MOut.G(this).println("The deploy task of IP:" + ip + " already running");
			this.statusCode = STATUS_EXECUTE_FAILED;
			return;
		}
		IPMIInterfaceConfig lanConfig = new IPMIInterfaceConfig();
		lanConfig.setUserName(this.config.getUserName());
		lanConfig.setPassword(this.config.getPassword());
		lanConfig.setIp(ip);
		try {
			DeployTarget dTarget = DeployManager.getInstance().createDeployTarget(lanConfig, "Server");
			dTarget.getDeployTask().setIsoFilename(this.isoFilename);
			new Thread(dTarget.deployTask).start();
			MOut.G(this).println("Task started.");
			MOut.G(this).println("Using \"deploy status\" command to check deploy status");
			this.statusCode = STATUS_DONE;
		} catch (IPMIException ex) {
			MOut.G(this).println("Unable to start Task (" + ex.getMessage() + ")");
			this.statusCode = STATUS_EXECUTE_FAILED;
		}
	}
}
