package com.velvera.ipmi.text;

import com.velvera.ipmi.text.deploy.DeployManager;
import com.velvera.ipmi.text.deploy.DeployTarget;

/**
 * deploy clear: clears each deploy target's action, stops its virtual media session and forgets the target.
 */
public class DeployClearCommand extends Command {

	public void execute() throws Exception {
		DeployTarget[] targets = DeployManager.getInstance().getDeployTargets().values().toArray(new DeployTarget[0]);
		if (targets.length == 0) {
			MOut.G(this).println("No deploy task");
		}
		this.statusCode = STATUS_DONE;
		for (DeployTarget target : targets) {
			String ip = target.getConfig().getIp();
			try {
				target.getDeployTask().clear();
				MOut.G(this).println(target.getName() + ", IP =" + ip + ", cleared");
			} catch (Exception ex) {
				MOut.G(this).println(target.getName() + ", IP =" + ip + ", Unable to clear (" + ex.getMessage() + ")");
				this.statusCode = STATUS_EXECUTE_FAILED;
			}
			DeployManager.getInstance().getDeployTargets().remove(ip);
		}
	}
}
