/*
 * Unmounts the virtual-media ISO with a single umountISO call after the node product key checks,
 * which the OEM-project bypass in GlobalDefine can skip. On success it prints Done and sets status
 * 0.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.GlobalDefine;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIOEMWebSettingCommand;
import com.velvera.ipmi.lic.License;
import com.velvera.ipmi.lic.SWKeyExpiredException;
import com.velvera.ipmi.lic.SWLicenseAdapter;

public class WSISOUmount extends SuperBladeCommand
{
	byte	deviceID	= 0;

	@Override
	public boolean preValidate()
	{
		// Any parameter list passes, including none, because runCommand reads no parameters.
		return true;
	}

	@Override
	public void runCommand() throws Exception
	{
		boolean isTwitterOEMProject = false;
		if (GlobalDefine.OOB_PROJECT_TWITTER_BYPASS)
		{
			isTwitterOEMProject = License.confirmIsTwitterOEMProject(config);
		}
		//########### Check node product key ##################
		closeSessionIfExist();
		boolean isPassSWKey = false;

		if (isTwitterOEMProject == false)
		{
			try
			{
				if ((SWLicenseAdapter.isSWFRUSupported(config)) && SWLicenseAdapter.check_SFT_SUM_LIC_ProductKey(config))
				{
					isPassSWKey = true;
				}
			} catch (SWKeyExpiredException expiredException)
			{
				MOut.G(this).println("Node product key is expired");
				statusCode = 155;
				return;
			}
		}

		createSession();
		// The activation check runs only after createSession, and only when neither the bypass nor
		// the key check above passed.
		if (isTwitterOEMProject == false && isPassSWKey == false && checkIfSWProductKeyNotActivated())
		{
			MOut.G(this).println("The node product key needs to be activated for this device");
			statusCode = 153;
			return;
		}

		//############# End check node product key ########################

		IPMIOEMWebSettingCommand ipmiOEMWebSettingCommand = new IPMIOEMWebSettingCommand(null);
		ipmiOEMWebSettingCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());

		try
		{
			ipmiOEMWebSettingCommand.umountISO();

			statusCode = 0;
			MOut.G(this).println("Done");
		} catch (IPMIException ipmi)
		{
			// Completion code -43 is reported as a missing SFT-OOB-LIC key and any other failure
			// as an unsupported device; both end with status 153.
			if (ipmi.getIPMIMessage().completionCode == -43)
			{
				MOut.G(this).println("Please activate SFT-OOB-LIC node product key for this command");
				statusCode = 153;
				return;
			}
			MOut.G(this).println("This device doesn't support WSISO commands");
			statusCode = 153;
		}
	}
}
