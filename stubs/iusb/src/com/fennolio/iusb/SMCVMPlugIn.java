/*
 * Stand-in for AMI's virtual media plug-in (the "vmw" command), not AMI's code: vmwa's words for an AMI BMC, for the
 * ISO image of its CD/DVD device (device 2) that the IUSB stand-ins redirect; shell mode only.
 */
package com.fennolio.iusb;

import java.io.File;

import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.text.CommandPlugIn;
import com.velvera.ipmi.text.MOut;

public class SMCVMPlugIn extends CommandPlugIn {

	@Override
	public String getName() {
		return "vmw";
	}

	@Override
	public boolean isSupportShellMode() {
		return true;
	}

	@Override
	public boolean isSupportCLIMode() {
		return false;
	}

	@Override
	public String[] getSubCommandsForTabCompletion() {
		return new String[] { "dev2iso", "dev2stop", "status" };
	}

	@Override
	public void execute() throws Exception {
		String word = parameters == null ? "" : parameters[0];
		boolean iso = word.equalsIgnoreCase("dev2iso");
		if (!(iso ? parameters.length == 2 : word.equalsIgnoreCase("dev2stop") || word.equalsIgnoreCase("status"))) {
			MOut.G(this).println("Available commands:");
			MOut.G(this).println("dev2iso <filename>   Mount ISO file for virtual device 2");
			MOut.G(this).println("dev2stop             Stop virtual device 2");
			MOut.G(this).println("status               Show status");
			statusCode = STATUS_EXECUTE_PARAMETER_VALIDATE_FAILED;
			return;
		}
		byte[] guid = IPMIMessagingCommand.getSystemGUIDByIP(config.getIp());
		if (guid == null || !(IPMIMessagingCommand.isAMIGUID(guid) || IPMIMessagingCommand.isAMISIMBLGUID(guid))) {
			MOut.G(this).println("This function is unavailable for this device");
			statusCode = STATUS_EXECUTE_NOT_SUPPORTED_DEVICE;
			return;
		}
		if (iso && !new File(parameters[1]).isFile()) {
			MOut.G(this).println(parameters[1] + " is not exist");
			statusCode = STATUS_EXECUTE_PARAMETER_VALIDATE_FAILED;
			return;
		}
		SMCVMManager manager = SMCVMManager.getInstance();
		IUSBRedirSession session = manager.createIUSBRedirSession(config.getIp());
		try {
			session.token = manager.helpGetKVMSessionToken(config.getIp(), config.getUserName(), config.getPassword());
			String image = session.getISORedirImage();
			if (iso) {
				if (image != null) {
					MOut.G(this).println("Device 2 is mounted already");
					statusCode = STATUS_EXECUTE_FAILED;
					return;
				}
				MOut.G(this).println("Mounting ISO file: " + parameters[1]);
				session.simpleStartISORedir(config.getIp(), session.token, parameters[1]);
				MOut.G(this).println("Device 2 mounted " + new File(parameters[1]).getName());
			} else if (word.equalsIgnoreCase("dev2stop")) {
				session.StopISORedir();
				MOut.G(this).println("done");
			} else {
				MOut.G(this).println("Device 2 : " + (image == null ? "Not mounted" : "ISO file " + image));
			}
			statusCode = STATUS_DONE;
		} catch (IPMIException e) {
			MOut.G(this).println(e.getMessage());
			statusCode = STATUS_EXECUTE_FAILED;
		}
	}
}
