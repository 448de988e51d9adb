/*
 * Mounts an ISO image from a network share as virtual media. preValidate fills the host, path and
 * optional credentials from the parameters. runCommand then checks the node product key, sends
 * each value with setVMParameter at indexes 0 to 3, calls mountISO and polls the device status
 * once a second for up to twelve seconds. Results are printed and stored in statusCode; when
 * polling never sees a mounted entry, getSMBStatus decides the message.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.GlobalDefine;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.IPMIOEMWebSettingCommand;
import com.velvera.ipmi.lic.License;
import com.velvera.ipmi.lic.SWKeyExpiredException;
import com.velvera.ipmi.lic.SWLicenseAdapter;

public class WSISOMount extends SuperBladeCommand
{

	/**
	 * Selector passed to mountISO: 2 when the system GUID passes isATENGUID, otherwise 0. It also
	 * sets how many status entries the polling loop checks.
	 */
	byte	deviceID;
	String	hostIP;
	String	path;
	String	username;
	String	password;

	@Override
	public boolean preValidate()
	{
		// All fields are reset first so nothing survives an earlier run; credentials that are not
		// given stay empty and runCommand then skips them.
		deviceID = 0;
		hostIP = "";
		path = "";
		username = "";
		password = "";

		String usage = "Usage: wsiso mount <IP> <path> [username] [password]\n"
				+ "IP: IP or domain name of share host\n"
				+ "path: path to iso file\n"
				+ "username: username of share host (optional)\n"
				+ "password: password of share host (optional)\n "
				+ "\n"
				+ "Ex 1: mount linux.iso\n"
				+ " wsiso mount 192.168.1.100 /iso/linux.iso\n"
				+ "Ex 2: mount linux.iso with username and password\n"
				+ " wsiso mount 192.168.1.100 /iso/linux.iso admin admin\n"
				+ "\n"
				+ "* Use one ISO file at a time. Make sure umount existing ISO before mount new ISO file \n"
				+ "* This command is available for X9 and X10 platform with SFT-OOB-LIC node product key \n";

		if (parameters == null || parameters.length < 2 || parameters.length > 4)
		{
			MOut.G(this).println(usage);
			return false;
		} else
		{
			hostIP = parameters[0];
			path = parameters[1];

			if (parameters.length > 2)
			{
				username = parameters[2];
			}

			if (parameters.length > 3)
			{
				password = parameters[3];
			}
		}
		// Only the ending is checked, ignoring case: /iso/Linux.ISO passes and /iso/linux.img
		// fails.
		if (!path.toLowerCase().endsWith("iso"))
		{
			MOut.G(this).println("Path format error");
			return false;
		}
		return true;
	}

	@Override
	public void runCommand() throws Exception
	{
		boolean isTwitterOEMProject = false;
		// When License marks an OEM project under the bypass flag, both product-key checks below
		// are skipped.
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
				// An expired key ends the command with status 155 before a new session is created.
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
		// The activation check runs only after createSession, and only if neither the bypass nor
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
			// Sending the host also probes support: completion code -43 is reported as a missing
			// SFT-OOB-LIC key and any other failure as an unsupported device, both with status
			// 153.
			ipmiOEMWebSettingCommand.setVMParameter((byte) 0, hostIP);
		} catch (IPMIException ipmi)
		{
			if (ipmi.getIPMIMessage().completionCode == -43)
			{
				MOut.G(this).println("Please activate SFT-OOB-LIC node product key for this command");
				statusCode = 153;
				return;
			}
			MOut.G(this).println("This device doesn't support WSISO commands");
			statusCode = 153;
			return;
		}

		IPMIMessagingCommand ipmiMessagingCommand = new IPMIMessagingCommand(null);
		ipmiMessagingCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
		byte guid[] = ipmiMessagingCommand.getSystemGUID();

		if (IPMIMessagingCommand.isATENGUID(guid))
		{
			deviceID = 2;
		} else
		{
			deviceID = 0;
		}

		try
		{
			ipmiOEMWebSettingCommand.setVMParameter((byte) 1, path);
		} catch (IPMIException ipmi)
		{
			statusCode = 149;
			MOut.G(this).println("Set path failed");
			return;
		}

		// Empty credentials are not sent, so parameters 2 and 3 are never set for a host-and-path
		// mount.
		if (username != null && username.length() > 0)
		{
			try
			{
				ipmiOEMWebSettingCommand.setVMParameter((byte) 2, username);
			} catch (IPMIException ipmi)
			{
				statusCode = 149;
				MOut.G(this).println("Set username failed");
				return;
			}
		}

		if (password != null && password.length() > 0)
		{
			try
			{
				ipmiOEMWebSettingCommand.setVMParameter((byte) 3, password);
			} catch (IPMIException ipmi)
			{
				statusCode = 149;
				MOut.G(this).println("Set password failed");
				return;
			}

		}

		try
		{
			ipmiOEMWebSettingCommand.mountISO(deviceID);
			MOut.G(this).println("mounting ISO file ...");

			boolean result = false;
			String resultString = null;

			// Wait for result 12 seconds
			for (int i = 0; i < 12; i++)
			{
				try
				{
					Thread.sleep(1000);
				} catch (InterruptedException intr)
				{
				}
	
				byte[] vmDevices = ipmiOEMWebSettingCommand.getVMDeviceStatus();
	
				// Device 0 counts as mounted when any of status entries 0 to 2 equals 4, and
				// device 2 when entry 0 or 1 does, so the reply needs at least that many entries.
				switch (deviceID)
				{
					case 0:
						if (vmDevices[0] == 4 || vmDevices[1] == 4 || vmDevices[2] == 4)
						{
							result = true;
						}
						break;
					case 2:
						if (vmDevices[0] == 4 || vmDevices[1] == 4)
						{
							result = true;
						}
						break;
				}

				if (result)break;
			}
			if (!result)
			{
				try
				{
					// This is read only after a failed poll. Codes 1 to 6 become statusCode with a
					// matching message and 0 sets only the text. An exception or an unknown code
					// leaves the generic failure message.
					byte smbResult = ipmiOEMWebSettingCommand.getSMBStatus();
					switch (smbResult)
					{
						case 0x00:
							resultString = "umounted";
							break;
						case 0x01:
							resultString = "in progress";
							statusCode = 1;
							break;
						case 0x02:
							resultString = "success";
							statusCode = 2;
							break;
						case 0x03:
							resultString = "connection failure";
							statusCode = 3;
							break;
						case 0x04:
							resultString = "logon failure";
							statusCode = 4;
							break;
						case 0x05:
							resultString = "iso not exist";
							statusCode = 5;
							break;
						case 0x06:
							resultString = "vm internal error";
							statusCode = 6;
							break;
					}	
				} catch (IPMIException e)
				{

				}

			}

			if (result)
			{
				statusCode = 0;
				MOut.G(this).println("Mount ISO successfully");
			}
			else 
			{
				if (resultString != null)
					MOut.G(this).println(resultString);
				else
					MOut.G(this).println("Mount ISO failed. Please check parameters");
			}
		} catch (IPMIException ipmi)
		{
			// Failures from mountISO or the status reads land here with the completion code as
			// statusCode; -52 is reported as an ISO that is already mounted.
			statusCode = ipmi.getIPMIMessage().completionCode;
			if (ipmi.getIPMIMessage().completionCode == -52)
			{
				MOut.G(this).println("An ISO file already mounted. Please umount ISO first");
			}
			else
				MOut.G(this).println("mount ISO failed");
		}
	}
}
