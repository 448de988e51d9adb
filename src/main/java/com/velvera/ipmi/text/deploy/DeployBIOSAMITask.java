/*
 * Supplies the virtual-media steps for the deployment task through an IUSB redirection session.
 * mountVM creates a session for the target's IP and obtains a KVM session token with the target's
 * credentials, then starts redirecting isoFilename. unMountVM stops that same redirection, so it
 * relies on an earlier mountVM on this instance.
 */
package com.velvera.ipmi.text.deploy;

import com.fennolio.iusb.IUSBRedirSession;
import com.fennolio.iusb.SMCVMManager;
import com.velvera.ipmi.IPMIInterfaceConfig;

public class DeployBIOSAMITask extends DeployAbstractTask {
	/**
	 * This is null until mountVM runs, so calling unMountVM first throws NullPointerException.
	 */
	IUSBRedirSession iUSBRedirSession;
	public DeployBIOSAMITask(DeployTarget deployTarget) {
		super(deployTarget);
	}

	@Override
	public void mountVM() throws Exception {
		SMCVMManager smcVMManager = SMCVMManager.getInstance();
		iUSBRedirSession =smcVMManager.createIUSBRedirSession(deployTarget.getConfig().getIp());
		String token = smcVMManager.helpGetKVMSessionToken(deployTarget.getConfig().getIp(),deployTarget.getConfig().getUserName(),deployTarget.getConfig().getPassword());
		iUSBRedirSession.simpleStartISORedir(deployTarget.getConfig().getIp(),token,isoFilename);
	}

	@Override
	public void unMountVM() throws Exception {
		iUSBRedirSession.StopISORedir();
	}
	
	
	/**
	 * Runs one task on its own thread, then calls clear after a fixed ten-second sleep rather than
	 * joining the thread.
	 */
	public static void main(String[] args) throws Exception {
		IPMIInterfaceConfig config = new IPMIInterfaceConfig();
		config.setIp("192.168.12.164");
		config.setUserName("ADMIN");
		config.setPassword("ADMIN");
		DeployTarget dt = new DeployTarget(config, "name");
		DeployBIOSAMITask dTask = new DeployBIOSAMITask(dt)  ;
		dTask.setIsoFilename("c:\\fdoem.iso");
		Thread t = new Thread(dTask);
		t.start();
		try {
			Thread.sleep(10000);
		} catch (InterruptedException e) {
		}
		dTask.clear();
	}

}
