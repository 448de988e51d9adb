/*
 * Saves the node's BIOS configuration into the file named by the first parameter, after a software
 * license check. Any existing session is closed before the license check, and a new session is
 * created after it. Status 155 means the key expired, 153 means the key is not activated, 149
 * means the download failed, and 0 means success.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIBMCFileCommand;
import com.velvera.ipmi.lic.SWKeyExpiredException;
import com.velvera.ipmi.lic.SWLicenseAdapter;

public class IPMIDownloadBIOSConfigurationCommand extends SuperBladeCommand  {	
	public boolean preValidate() {
		if(this.parameters==null){
			MOut.G(this).println("Filename is needed");
			return false;
		}

		return true;
	}

	public void runCommand() throws Exception {
		boolean result = false;
		
		closeSessionIfExist();
		boolean isPassSWKey = false;
		try {
			if (SWLicenseAdapter.isSWFRUSupported(config)
					&& SWLicenseAdapter
							.check_SFT_SUM_LIC_ProductKey(config)) {
				isPassSWKey = true;
			}
		} catch (SWKeyExpiredException e) {
			MOut.G(this).println("Node product key is expired");
			this.statusCode = 155;
			return;
		}	
		createSession();
		// The activation check runs only when the license-file check did not pass.
		if( isPassSWKey == false &&  this.checkIfSWProductKeyNotActivated())
		{
			MOut.G(this).println("The Node product key needs to be activated for this device");
			this.statusCode = 153;
			return;
		}		
		IPMIBMCFileCommand ipmiBMCFileCommand = new IPMIBMCFileCommand(this.ipmiCMMOEMCommand.getIPMIInterface());			
		result = ipmiBMCFileCommand.downloadBIOSConfiguration(this.parameters[0]);	
		this.statusCode = result ? 0 : 149;
	}
}
