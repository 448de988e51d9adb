package com.velvera.ipmi.text;

import com.fennolio.kvm.jviewer.JViewer;
import com.velvera.ipmi.IPMIAMIOEMCommand;
import com.velvera.ipmi.IPMIMessagingCommand;

/**
 * SIM(W) KVM console of an AMI BMC: AMI's KVM viewer (JViewer) on the BMC's remote console at its KVM port, logged in
 * with a session token that the BMC gives this session (IPMIAMIOEMCommand.getKVMSessionTokenSH7757).
 */
public class AMIX8KVMCommand extends KVMCommand {

	@Override
	public boolean isKVMSupported(byte[] guid) {
		return IPMIMessagingCommand.isAMIGUID(guid) || IPMIMessagingCommand.isAMISIMBLGUID(guid);
	}

	@Override
	public void startViewer() throws Exception {
		IPMIAMIOEMCommand ipmiAMIOEMCommand = new IPMIAMIOEMCommand(ipmiCMMOEMCommand.getIPMIInterface());
		String token = ipmiAMIOEMCommand.getKVMSessionTokenSH7757();
		JViewer.main(new String[] { "-apptype", "JViewer", "-hostname", config.getIp(), "-kvmport", getKVMPort(),
				"-kvmtoken", token });
	}
}
