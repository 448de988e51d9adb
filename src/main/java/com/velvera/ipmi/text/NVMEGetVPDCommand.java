/*
 * Downloads an NVMe drive's VPD data to a local file once a license check passes. preValidate
 * parses AOC, group and slot. runCommand closes any open session, checks the product key, reopens
 * the session and stores the VPD parameters on the BMC. A general file download with type 22 then
 * writes to the named file.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIBMCFileCommand;
import com.velvera.ipmi.IPMINVMECommand;
import com.velvera.ipmi.lic.SWKeyExpiredException;
import com.velvera.ipmi.lic.SWLicenseAdapter;

public class NVMEGetVPDCommand extends SuperBladeCommand {
	byte aoc;
	byte slot;
	byte group;

	@Override
	public boolean preValidate() {
		aoc = 0;
		slot = 0;
		group = 0;

		// Four parameters are required; the fourth is the output file name, which is not parsed
		// here.
		if (parameters != null && parameters.length >= 4) {
			try {
				aoc = Byte.parseByte(parameters[0], 10);
			} catch (NumberFormatException e) {
				MOut.G(this).println(e.getMessage());
				return false;
			}

			try {
				group = Byte.parseByte(parameters[1], 10);
			} catch (NumberFormatException e) {
				MOut.G(this).println(e.getMessage());
				return false;
			}

			try {
				slot = Byte.parseByte(parameters[2], 10);
			} catch (NumberFormatException e) {
				MOut.G(this).println(e.getMessage());
				return false;
			}

		} else {
			MOut.G(this).println("Usage: nvme getVPD <aoc> <group> <slot> <fileName>");
			return false;
		}
		return true;
	}

	@Override
	public void runCommand() throws Exception {
		// The session is closed before the license check and recreated after it. An expired key
		// returns status 155 before the session is recreated.
		closeSessionIfExist();
		boolean isPassSWKey = false;
		try {
			if (SWLicenseAdapter.isSWFRUSupported(config) && SWLicenseAdapter.check_SFT_SUM_LIC_ProductKey(config)) {
				isPassSWKey = true;
			}
		} catch (SWKeyExpiredException e) {
			MOut.G(this).println("Node product key is expired");
			statusCode = 155;
			return;
		}
		createSession();
		// A key that is not expired but fails either check gives status 149.
		if (!isPassSWKey) {
			MOut.G(this).println("DCMS-single license is required");
			statusCode = 149;
			return;
		}

		IPMINVMECommand ipmiNVMECommand = new IPMINVMECommand(null);
		ipmiNVMECommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());

		IPMIBMCFileCommand ipmiBMCFileCommand = new IPMIBMCFileCommand(ipmiCMMOEMCommand.getIPMIInterface());
		ipmiNVMECommand.assignVPDparameters(aoc, group, slot);
		// The download result maps directly to status 0 on success or 149 on failure.
		boolean result = ipmiBMCFileCommand.generalFileDownload((byte) 22, parameters[3]);
		if (result) {
			statusCode = 0;
		} else {
			statusCode = 149;
		}
	}
}
