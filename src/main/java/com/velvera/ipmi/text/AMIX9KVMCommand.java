package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIMessagingCommand;

import velvera.jviewer.JViewerX9;

/**
 * SIM(X9) KVM console of an AMI X9 BMC: JViewerX9 in this JVM, which gets its own token with the user and password
 * of this session and opens JViewer on the BMC's KVM port 7578.
 */
public class AMIX9KVMCommand extends AMIX8KVMCommand {

	@Override
	public boolean isKVMSupported(byte[] guid) {
		return IPMIMessagingCommand.isAMIX9GUID(guid);
	}

	@Override
	public void startViewer() throws Exception {
		JViewerX9.main(new String[] { config.getIp(), config.getUserName(), config.getPassword() });
	}
}
