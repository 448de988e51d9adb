package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIMessagingCommand;

/**
 * General KVM launcher: the KVM console job of the BMC's kind (its GUID): kvm for a Peppercon SIM, kvmw for AMI,
 * kvmwx9 for AMI X9, kvmwa (the iKVM viewer) for the ATEN kinds, run in this session.
 */
public class UKVMCommand extends SuperBladeCommand {

	public UKVMCommand() {
		isSupportBackgroundModeForTaskRunCommand = false;
	}

	@Override
	public void runCommand() throws Exception {
		SuperBladeCommand kvm;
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
		case ATEN:
		case ATEN_ASPEED:
		case ATEN_SUPERBLADE:
		case ATEN_MICROBLADE_NODE:
		case SAS3_946E90:
		case AST2400:
		case AST2500:
		case H11:
		case Power8:
		case Power9:
		case H12:
		case Nuvoton:
			kvm = new ATENKVMCommand();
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
