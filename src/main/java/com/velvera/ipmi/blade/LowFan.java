/*
 * Opens a session with fixed connection settings, then sends one setPowerSupplyFanSpeed command
 * through IPMICMMOEMCommand every second. The loop ends only when an IPMIException is thrown.
 */
package com.velvera.ipmi.blade;

import com.velvera.ipmi.IPMICMMOEMCommand;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.ISessionController;
import com.velvera.ipmi.SessionControllerFactory;

public class LowFan {

	public static void main(String[] args) {
		
		String ip = "192.168.10.241";
		String id = "ADMIN";
		String pw = "ADMIN";
		
		IPMIInterfaceConfig config = new IPMIInterfaceConfig();
		config.setIp(ip);
		config.setUserName(id);
		config.setPassword(pw);
		config.setPrivilege((byte)0x04);
		// The same instance given to the session factory is the one that issues the commands
		// below.
		com.velvera.ipmi.IPMICMMOEMCommand ipmiCMMOEMCommand = new com.velvera.ipmi.IPMICMMOEMCommand(null);
		ISessionController sessionController = SessionControllerFactory.createSessionController(config,ipmiCMMOEMCommand) ;
		// If the factory returns null, the loop is skipped and the program exits without sending
		// anything.
		if(sessionController != null){
			try {
				int count = 0;
				while(true){
					System.out.println("low count ="+count++);
					ipmiCMMOEMCommand.setPowerSupplyFanSpeed((byte)4, (byte)1);
					// An interrupt during the pause is ignored and the loop continues; only an
					// IPMIException from the command leaves the loop.
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
					}
				}
			} catch (IPMIException e) {
			}
		}

	}

}
