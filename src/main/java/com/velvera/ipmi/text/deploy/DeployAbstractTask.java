/*
 * Drives a boot-from-virtual-media deployment on one target over IPMI. doTask mounts an ISO
 * through the subclass and writes an action code. It then tries to set the virtual-media attach
 * mode and boot device, and powers up and resets the host, with fixed sleeps between steps. Each
 * IPMI helper opens its own session from the target's config, issues one command and closes the
 * session. User-name slots 0x0A and 0x09 serve as shared storage: 0x0A holds the action byte, 0x09
 * is read back as a filename, and clear wipes both before unmounting.
 */
package com.velvera.ipmi.text.deploy;

import com.velvera.ipmi.GlobalDefine;
import com.velvera.ipmi.IPMIAMIOEMCommand;
import com.velvera.ipmi.IPMIChassisCommand;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.ISessionController;
import com.velvera.ipmi.SessionControllerFactory;

public abstract class DeployAbstractTask implements Runnable{
	/**
	 * Action codes are stored as a single byte in user slot 0x0A; codes 1 to 4 concern BIOS and
	 * codes 17 to 20 concern IPMI.
	 */
	public static final byte INVALID_ACTION = 0;
	
    public static final byte REFRESH_BIOS_ACTION = 1;
    public static final byte CHECK_BIOS_VERSION_ACTION = 2;
    public static final byte SUCCESS_REFRESH_BIOS = 3;
    public static final byte FAIL_REFRESH_BIOS = 4;
    public static final byte REFRESH_IPMI_ACTION = 17;
    public static final byte CHECK_IPMI_VERSION_ACTION = 18;
    public static final byte SUCCESS_REFRESH_IPMI = 19;
    public static final byte FAIL_REFRESH_IPMI = 20;
	
	public DeployTarget deployTarget;
	/**
	 * This is read by the subclass's mountVM, so it must be set before the task runs.
	 */
	public String isoFilename;
	public DeployAbstractTask(DeployTarget deployTarget) {
		this.deployTarget = deployTarget;
	}
	
	/**
	 * mount ISO to VM , waiting for finish.
	 */
	public abstract void mountVM()throws Exception;
	public abstract void unMountVM()throws Exception;
	
	public void doTask(){
		try{
			/// mount Virtual Media.
			mountVM();
			// A fixed pause between steps; an interrupt ends it early and is swallowed by wait.
			wait(2);
			
			setAction(REFRESH_BIOS_ACTION);
			wait(2);
			
			// Only IPMIException from these two calls is swallowed, so power-up and reset still
			// run. Any other exception reaches the outer catch and ends the remaining steps.
			try{
				setAttachMode();  // attach as a Floppy
				setBootOption();  // boot from floppy / removable media
			}catch (IPMIException e){
				// ignored
			}
			
			/// power up the target.
			powerUpTarget();
			
			/// waiting for  the power up.
			wait(5);
			
			/// reset the target system.
			resetTarget();
			
		} catch (IPMIException e){
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Sleeps sec*1000 milliseconds, so wait(5) pauses five seconds. An interrupt returns early
	 * without restoring the thread's interrupt flag.
	 */
	private void wait(int sec){
		try {
			Thread.sleep(sec*1000);
		} catch (InterruptedException e) {
		}
	}

	@Override
	public void run() {
		try {
			this.doTask();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Writes the action byte into user slot 0x0A as binary name data, so that getAction reads 1
	 * back after setAction(REFRESH_BIOS_ACTION).
	 */
	public void setAction(byte action) throws IPMIException {
		IPMIMessagingCommand  ipmiMessagingCommand = new IPMIMessagingCommand (null);
		ISessionController  sessionController = SessionControllerFactory.createSessionControllerEx(deployTarget.getConfig(), ipmiMessagingCommand);
		ipmiMessagingCommand.setUserNameBinByID((byte)0x0A, action);
		sessionController.closeSession();
	}
	
	public byte getAction() throws IPMIException {
		IPMIMessagingCommand  ipmiMessagingCommand = new IPMIMessagingCommand (null);
		ISessionController  sessionController = SessionControllerFactory.createSessionControllerEx(deployTarget.getConfig(), ipmiMessagingCommand);
		byte value = ipmiMessagingCommand.getUserNameBinByID((byte)0x0A);
		sessionController.closeSession();
		return value;
	}
	
	/**
	 * Reads user slot 0x09 as text rather than as a byte.
	 */
	public String getFilename( ) throws IPMIException {
		IPMIMessagingCommand  ipmiMessagingCommand = new IPMIMessagingCommand (null);
		ISessionController  sessionController = SessionControllerFactory.createSessionControllerEx(deployTarget.getConfig(), ipmiMessagingCommand);
		String value = ipmiMessagingCommand.getUserNameByID((byte)0x09);
		sessionController.closeSession();
		return value;
	}
	
	public void clear() throws IPMIException, Exception{
		IPMIMessagingCommand  ipmiMessagingCommand = new IPMIMessagingCommand (null);
		ISessionController  sessionController = SessionControllerFactory.createSessionControllerEx(deployTarget.getConfig(), ipmiMessagingCommand);
		// The target's GUID selects how the slots are cleared: the two GUID kinds checked get 0xFF
		// fill, and other targets get empty names. unMountVM runs last and only if clearing did
		// not throw.
		byte[] guid = IPMIMessagingCommand.getSystemGUIDByIP(deployTarget.getConfig().getIp());
		if (IPMIMessagingCommand.isAMIGUID(guid) || IPMIMessagingCommand.isAMISIMBLGUID(guid))
		{
			ipmiMessagingCommand.clearUserNameByFill0XFF((byte)0x09);
			ipmiMessagingCommand.clearUserNameByFill0XFF((byte)0x0A);
		}
		else
		{
			ipmiMessagingCommand.setUserNameByID((byte)0x09, "");
			ipmiMessagingCommand.setUserNameByID((byte)0x0A, "");
			
		}	
		sessionController.closeSession();
		unMountVM();
	}
	
	private void resetTarget( ) throws IPMIException {
		IPMIChassisCommand  ipmiChassisCommand = new IPMIChassisCommand (null);
		ISessionController  sessionController = SessionControllerFactory.createSessionControllerEx(deployTarget.getConfig(), ipmiChassisCommand);
		ipmiChassisCommand.reset();
		sessionController.closeSession();
	}
	
	private void powerUpTarget( ) throws IPMIException{
		IPMIChassisCommand  ipmiChassisCommand = new IPMIChassisCommand (null);
		ISessionController  sessionController = SessionControllerFactory.createSessionControllerEx(deployTarget.getConfig(), ipmiChassisCommand);
		ipmiChassisCommand.powerUp();
		sessionController.closeSession();
	}
	
	private void setAttachMode( ) throws IPMIException{
		IPMIAMIOEMCommand  ipmiAMIOEMCommand = new IPMIAMIOEMCommand (null);
		ISessionController  sessionController = SessionControllerFactory.createSessionControllerEx(deployTarget.getConfig(), ipmiAMIOEMCommand);
		// Attach mode 0 is requested here; doTask tolerates an IPMIException from this call.
		ipmiAMIOEMCommand.setVirtualMediaAttachMode((byte) 0);
		sessionController.closeSession();
	}

	private void setBootOption( ) throws IPMIException{
		IPMIChassisCommand  ipmiChassisCommand = new IPMIChassisCommand (null);
		ISessionController  sessionController = SessionControllerFactory.createSessionControllerEx(deployTarget.getConfig(), ipmiChassisCommand);
		// Selects floppy/removable media as the boot device so the reset that follows can boot
		// from the mounted image.
		ipmiChassisCommand.setBootDeviceOption(GlobalDefine.BootDevice.FLOPPY_REMOVABLE_MEDIA);
		sessionController.closeSession();
	}
	
	public String getIsoFilename() {
		return isoFilename;
	}

	public void setIsoFilename(String isoFilename) {
		this.isoFilename = isoFilename;
	}

}
