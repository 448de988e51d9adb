/*
 * Base class for the BIOS commands. It holds the BIOS OEM command object and the BIOS info fields
 * that subclasses fill in, plus two helpers that each build a fresh IPMIX9BIOSOEMCommand on the
 * current IPMI interface.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIX9BIOSOEMCommand;

public class BIOSAbstractCommand extends SuperBladeCommand{
	IPMIX9BIOSOEMCommand ipmiX9BIOSOEMCommand;
	IPMIX9BIOSOEMCommand.BIOSInfo biosInfo,biosFileInfo;

	public void runCommand()throws Exception {}
	
	
	public boolean getBIOSInfo() {
		this.ipmiX9BIOSOEMCommand = new IPMIX9BIOSOEMCommand(this.ipmiCMMOEMCommand.getIPMIInterface());
		
		try {
			// Any exception prints a stack trace and makes the method return false, leaving
			// biosInfo unchanged.
			biosInfo = ipmiX9BIOSOEMCommand.getBIOSInfo(16777216);
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return false;
	}
	
	public boolean checkIfSupportBIOSUpdate()
	{
		ipmiX9BIOSOEMCommand = new IPMIX9BIOSOEMCommand(this.ipmiCMMOEMCommand.getIPMIInterface());
		
		try {
			// An IPMIException counts as not supported and returns false.
			return ipmiX9BIOSOEMCommand.checkIfSupportBIOSUpdate();
		} catch (IPMIException ex) {
			return false;
		}
	}

	

}
