package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.blade.BladeEntity;
import com.velvera.ipmi.blade.BladeSystemEntity;
import com.velvera.ipmi.text.deploy.DeployManager;

/**
 * deploy check: the blades that "deploy all" would start a task on (their BMC's IP address, as the CMM reports it)
 * and whether each one's BMC answers or already runs a task.
 */
public class DeployCheckCommand extends DeployAllCommand {

	public boolean preValidate() {
		return true;
	}

	public void runCommand() throws Exception {
		if (!this.isMaster) {
			printSlaveCMMUnavailableMessage();
			this.statusCode = STATUS_EXECUTE_ON_SLAVE_CMM_OR_UNAVAILABLE;
			return;
		}
		BladeSystemEntity bladeSystem = new BladeSystemEntity(this.config);
		bladeSystem.setEnableAllQuery(false);
		bladeSystem.setIsQueryBladeEntity(true);
		bladeSystem.getData();
		if (!bladeSystem.isLoginSuccessful) {
			MOut.G(this).println("Login error!");
			this.statusCode = STATUS_LOGIN_FAILED;
			return;
		}
		for (int i = 0; i < bladeSystem.getBlades().length; i++) {
			BladeEntity bladeEntity = bladeSystem.getBlades()[i];
			if (bladeEntity.getPresent() == 0 || !bladeEntity.isSimCardDetectPin()) {
				continue;
			}
			this.ipmiCMMOEMCommand.setEnabledNormalFunction(false);
			String ip = getSIMBLIP(i);
			this.ipmiCMMOEMCommand.setEnabledNormalFunction(true);
			if (ip == null) {
				MOut.G(this).println("Blade " + (i + 1) + ", no IP");
			} else if (DeployManager.getInstance().getDeployTargets().containsKey(ip)) {
				MOut.G(this).println("Blade " + (i + 1) + ", IP =" + ip + ", deploy task running");
			} else if (IPMIMessagingCommand.getSystemGUIDByIP(ip) == null) {
				MOut.G(this).println("Blade " + (i + 1) + ", IP =" + ip + ", no answer");
			} else {
				MOut.G(this).println("Blade " + (i + 1) + ", IP =" + ip + ", ready");
			}
		}
		this.statusCode = STATUS_DONE;
	}
}
