package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIMessagingCommand;

/**
 * General KVM launcher: the KVM console job of the BMC's kind (its GUID): kvm for a Peppercon SIM, kvmw for AMI,
 * kvmwx9 for AMI X9, run in this session.
 */
public class UKVMCommand extends SuperBladeCommand {

	public UKVMCommand() {
		isSupportBackgroundModeForTaskRunCommand = false;
	}

	@Override
	public void runCommand() throws Exception {
		KVMCommand kvm;
		switch (IPMIMessagingCommand.getIPMIGUIDType(IPMIMessagingCommand.getSystemGUIDByIP(config.getIp()))) {
		case PEPPERCON_SIM_IPMI:
			kvm = new KVMCommand();
			break;
		case AMI:
		case AMI_SIMBL:
			kvm = new AMIX8KVMCommand();
			break;
		case AMI_X9:
			kvm = new AMIX9KVMCommand();
			break;
		default:
			MOut.G(this).println("This function is unavailable for this device.");
			statusCode = STATUS_EXECUTE_NOT_SUPPORTED_DEVICE;
			return;
		}
		kvm.setConfig(config);
		kvm.setOriginalParser(originalParser);
		kvm.ipmiCMMOEMCommand = ipmiCMMOEMCommand;
		kvm.runCommand();
		statusCode = kvm.getStatusCode();
	}
}
