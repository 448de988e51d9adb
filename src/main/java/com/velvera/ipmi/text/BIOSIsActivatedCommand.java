/*
 * Reports which product keys are active on the node. The session is closed while SWLicenseAdapter
 * checks for a SUM/DCMS license through the config, then reopened for the BIOS update support
 * check and the OOB key check.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.lic.SWKeyExpiredException;
import com.velvera.ipmi.lic.SWLicenseAdapter;

public class BIOSIsActivatedCommand extends BIOSAbstractCommand
{
	@Override
	public void runCommand()
	{
		this.closeSessionIfExist();
		
		boolean hasX10Key = false;
		
		try
		{
			// The license check runs only when software FRU is supported. An expired key sets
			// 0x9b, and any other failure sets 0x99.
			if (SWLicenseAdapter.isSWFRUSupported(this.config))
			{
				if (!SWLicenseAdapter.check_SFT_SUM_LIC_ProductKey(this.config))
				{
					this.statusCode = 0x99;
				}
				else
				{
					this.statusCode = 0x00;
					MOut.G(this).println("SFT-SUM-LIC or SFT-DCMS-Single is activated");
					// A license found here suppresses the "No Node product key" message below.
					hasX10Key = true;
				}
			}
		}
		catch (SWKeyExpiredException ex)
		{
			MOut.G(this).println("Node product key is expired");
			this.statusCode = 0x9b;
		}
		catch (Exception ex)
		{
			this.statusCode = 0x99;
		}
		
		this.createSession();
		
		// The OOB key is checked only on devices that support BIOS update.
		if (this.checkIfSupportBIOSUpdate())
		{
			if (this.checkIfSWProductKeyNotActivated())
			{
				if (!hasX10Key)
				{
					MOut.G(this).println("No Node product key activated");
				}
			}
			else
			{
				MOut.G(this).println("SFT-OOB-LIC is activated");
			}
		}
		else
		{
			MOut.G(this).println("Not a supported device");
			this.statusCode = 0x99;
		}
		
		this.statusCode = 0;
	}
}
