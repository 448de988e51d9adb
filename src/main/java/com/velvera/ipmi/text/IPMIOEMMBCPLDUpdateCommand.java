/*
 * Uploads a CPLD file to the BMC and follows the update until it ends. preValidate only checks
 * that the first argument names an existing file. runCommand reopens the session around a license
 * check and requires the file to contain a line with L000000. It then uploads the file with
 * generalFileUpload and polls calculateMCUUpdateStatus up to ten times about a second apart.
 * Finally it polls getCPLDUpdatePercentage every half second while drawing a progress bar. Success
 * ends with status 0; failures use 155, 147 or 149.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMIBMCFileCommand;
import com.velvera.ipmi.IPMIMessage;
import com.velvera.ipmi.IPMIOEMCommand;
import com.velvera.ipmi.lic.SWKeyExpiredException;
import com.velvera.ipmi.lic.SWLicenseAdapter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;

public class IPMIOEMMBCPLDUpdateCommand extends SuperBladeCommand {

	public IPMIOEMMBCPLDUpdateCommand() {
	}

	@Override
	public boolean preValidate() {
		if (parameters == null) {
			MOut.G(this).println("Filename is needed");
			return false;
		} else {
			File file = new File(parameters[0]);

			if (!file.isFile()) {
				MOut.G(this).println("File(" + parameters[0] + ") not found");
				return false;
			}
		}
		return true;
	}

	@Override
	public void runCommand() throws Exception {
		// The session is closed before the license checks and recreated after them; only the
		// expired-key path returns without recreating it.
		closeSessionIfExist();
		boolean isPassSWKey = false;
		try {
			// Both checks must hold; if either is false, isPassSWKey stays false and the command
			// ends with status 149 after the session is recreated.
			if (SWLicenseAdapter.isSWFRUSupported(config) && SWLicenseAdapter.check_SFT_SUM_LIC_ProductKey(config))
				isPassSWKey = true;
		} catch (SWKeyExpiredException e) {
			MOut.G(this).println("Node product key is expired");
			statusCode = 155;
			return;
		}
		createSession();

		if (!isPassSWKey) {
			MOut.G(this).println("DCMS-single license is required");
			statusCode = 149;
			return;
		}

		String fileName = parameters[0];
		
		FileReader fr = null;
		try {
			
			fr = new FileReader(fileName);
		} catch (FileNotFoundException fe) {
			MOut.G(this).println("Open file fail");
			statusCode = 147;
			return;
		}
		BufferedReader br = new BufferedReader(fr);
		boolean readingFlag = false;

		// Lines are scanned until one contains L000000; the scan ends when ready() is false, so an
		// empty file is rejected as invalid.
		while (br.ready()) {

			String s = br.readLine();
			if (s.contains("L000000")) {
				readingFlag = true;
				break;
			}

		}
		br.close();
		fr.close();
		if (!readingFlag) {
			MOut.G(this).println("Invalid file");
			statusCode = 147;
			return;
		}

		MOut.G(this).println("================");
		MOut.G(this).println(" Uploading file");
		MOut.G(this).println("================");

		// Upload
		IPMIBMCFileCommand ipmiBMCFileCommand = new IPMIBMCFileCommand(ipmiCMMOEMCommand.getIPMIInterface());
		IPMIOEMCommand ipmiOEMCommand = new IPMIOEMCommand(ipmiCMMOEMCommand.getIPMIInterface());

		ipmiBMCFileCommand.generalFileUpload((byte) 13, fileName);

		MOut.G(this).println();
		MOut.G(this).println("===============");
		MOut.G(this).println(" Updating file");
		MOut.G(this).println("===============");
		// Up to ten tries about a second apart. A non-zero completion code stops at once with
		// status 149, a first data byte of 0x40 or 0x04 moves on, and any other reply on the tenth
		// try fails.
		for (int i = 0; i < 10; i++) {
			IPMIMessage message = ipmiOEMCommand.calculateMCUUpdateStatus();
			if (message.completionCode != 0) {
				MOut.G(this).println("MCU update status: " + ByteUtility.byteToHex(message.completionCode));
				statusCode = 149;
				return;
			} else {
				if (message.data[0] == 0x40 || message.data[0] == 0x04) {
					break;
				} else {
					if (i == 9) {
						MOut.G(this).println("Update fail. CPLD file may be invalid.");
						statusCode = 149;
						return;
					} else
						Thread.sleep(1000);
				}
			}
		}
		MOut.G(this).print("Progress:|");

		int curMsg = 0;
		int updatingTimeout = 300;
		boolean flag = false;
		IPMIMessage message;
		// The loop header has no bound; the loop ends when i passes 600 (300 times 2), which with
		// a 500 ms sleep per pass is at least about five minutes.
		for (int i = 0;; i++) {
			if (i > updatingTimeout * 2) {
				MOut.G(this).println("Timeout, update CPLD failed.");
				statusCode = 149;
				return;
			}

			message = ipmiOEMCommand.getCPLDUpdatePercentage();
			// A non-zero completion code leaves the loop for the error report below.
			if (message.completionCode != 0)
				break;

			int percentage_real = message.data[0];
			// One mark per 3 percent: at 45 percent replaceNum is 15, and curMsg remembers the
			// marks already counted, so each poll adds only new marks. The first counted mark is
			// absorbed by flag, so a full run prints 32 marks for 33 steps.
			int replaceNum = percentage_real / 3;
			// one progress mark per 3 percent
			for (; curMsg < replaceNum; curMsg++) {
				if (flag)
					MOut.G(this).print(">");
				flag = true;
			}
			if (percentage_real >= 100) {
				MOut.G(this).println("| 100%");
				MOut.G(this).println("Update success, need do AC to apply change.");
				statusCode = 0;
				return;
			}
			Thread.sleep(500);
		}

		MOut.G(this).println();
		// Three completion codes get a specific message; any other code prints only the general
		// failure line.
		switch (message.completionCode) {
		case (byte) 0xFF:
			MOut.G(this).println("Firmware does not exists.");
			break;
		case (byte) 0xFE:
			MOut.G(this).println("The uploaded file is invalid.");
			break;
		case (byte) 0xFD:
			MOut.G(this).println("CPLD update fail.");
			break;
		}
		MOut.G(this).println("Update fail.");
		statusCode = 149;
	}

}
