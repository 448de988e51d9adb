/*
 * Prints one line per virtual-media device by turning each status byte from getVMDeviceStatus into
 * a label. It runs the same node product key checks as the mount and unmount commands, but without
 * the OEM-project bypass.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIOEMWebSettingCommand;
import com.velvera.ipmi.lic.SWKeyExpiredException;
import com.velvera.ipmi.lic.SWLicenseAdapter;

public class WSISOStatus extends SuperBladeCommand
{
	@Override
	public void runCommand() throws Exception
	{
		//########### Check node product key ##################
		closeSessionIfExist();
		boolean isPassSWKey = false;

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

		createSession();
		if (isPassSWKey == false && checkIfSWProductKeyNotActivated())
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
			byte status[] = ipmiOEMWebSettingCommand.getVMDeviceStatus();
			for (int i = 0; i < status.length; i++)
			{
				String statusLabel = "";
				// Known bytes get a name, and any other value is shown through
				// ByteUtility.byteToHex in parentheses. The value 4 is the one the mount command
				// treats as mounted.
				switch (status[i])
				{
					case (byte) 0xFF:
						statusLabel = "Empty device";
						break;
					case 0:
						statusLabel = "IMA File";
						break;
					case 3:
						statusLabel = "Disk Device";
						break;
					case 4:
						statusLabel = "ISO file through Windows Sharing";
						break;
					default:
						statusLabel = "(" + ByteUtility.byteToHex(status[i]) + ")";
						break;
				}
				// statusCode becomes 0 only once a device line is printed, so an empty status
				// reply leaves it unchanged.
				statusCode = 0;
				MOut.G(this).println("Device " + (i + 1) + ":" + statusLabel);
			}
		} catch (IPMIException ipmi)
		{
			// A null message is checked first. Completion code -43 is reported as a missing key
			// and anything else as an unsupported device, both with status 153.
			if (ipmi.getIPMIMessage() != null && ipmi.getIPMIMessage().completionCode == -43)
			{
				MOut.G(this).println("Please activate SFT-OOB-LIC or SFT-SUM-LIC node product key for this command");
				statusCode = 153;
			} else
			{
				MOut.G(this).println("This device doesn't support WSISO commands");
				statusCode = 153;
			}
			return;
		}
	}
}
