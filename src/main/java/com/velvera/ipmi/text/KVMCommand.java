package com.velvera.ipmi.text;

import com.fennolio.kvm.jviewer.JViewer;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.IPMIOEMPortServiceCommand;

import java.awt.GraphicsEnvironment;

import javax.swing.JFrame;

/**
 * SIM KVM console (graphic mode) of a Peppercon SIM BMC: the KVM viewer window on the BMC's remote console, at the
 * KVM port the BMC reports (30h/70h 67h service 02h), logged in with the user and password of this session.
 * AMIX8KVMCommand and AMIX9KVMCommand open it the AMI way.
 */
public class KVMCommand extends SuperBladeCommand {

	public KVMCommand() {
		isSupportBackgroundModeForTaskRunCommand = false;
	}

	@Override
	public void runCommand() throws Exception {
		byte[] guid = IPMIMessagingCommand.getSystemGUIDByIP(config.getIp());
		if (guid == null || !isKVMSupported(guid)) {
			MOut.G(this).println("This function is unavailable for this device.");
			statusCode = STATUS_EXECUTE_NOT_SUPPORTED_DEVICE;
			return;
		}
		// GUI component cannot run on a headless environment
		if (GraphicsEnvironment.isHeadless()) {
			MOut.G(this).println("No graphic environment here !");
			statusCode = STATUS_EXECUTE_FAILED;
			return;
		}
		MOut.G(this).print("Starting KVM console...");
		JFrame before = JViewer.getMainFrame();
		startViewer();
		JFrame window = JViewer.getMainFrame();
		if (window == null || window == before) {
			MOut.G(this).println("Failed");
			statusCode = STATUS_EXECUTE_FAILED;
			return;
		}
		MOut.G(this).println("Done");
		statusCode = STATUS_DONE;
	}

	public boolean isKVMSupported(byte[] guid) {
		return IPMIMessagingCommand.isPepperconGUID(guid);
	}

	public void startViewer() throws Exception {
		JViewer.main(new String[] { "-hostname", config.getIp(), "-kvmport", getKVMPort(),
				"-username", config.getUserName(), "-password", config.getPassword() });
	}

	/** the BMC's KVM port (30h/70h 67h service 02h), 5900 when it does not tell */
	public String getKVMPort() {
		IPMIOEMPortServiceCommand ipmiOEMPortServiceCommand = new IPMIOEMPortServiceCommand(null);
		ipmiOEMPortServiceCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
		try {
			return String.valueOf(ipmiOEMPortServiceCommand.getPort((byte) 0x02));
		} catch (Exception ex) {
			return "5900";
		}
	}
}
