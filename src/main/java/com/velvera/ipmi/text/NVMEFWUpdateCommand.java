/*
 * Updates NVMe drive firmware. preValidate parses AOC, group, slot and controller, and runCommand
 * stores them as upload arguments on the BMC. It then uploads the file named by the fifth
 * parameter and polls the progress every 20 seconds, drawing a bar until it reaches 100 or reports
 * an error code above 100. Unless a "-commitdisable" flag is given, the firmware is then
 * committed, and the elapsed times are printed.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMIBMCFileCommand;
import com.velvera.ipmi.IPMINVMECommand;

public class NVMEFWUpdateCommand extends SuperBladeCommand {
	byte aoc;
	byte slot;
	byte group;
	/**
	 * The default 0x23 is replaced whenever preValidate succeeds, since the controller is then
	 * always parsed from the fourth parameter.
	 */
	byte controller = 0x23;

	@Override
	public boolean preValidate() {
		aoc = 0;
		slot = 0;
		group = 0;

		// At least five parameters are required. The first four are parsed as base 10 bytes, and
		// the fifth is the file name, used unparsed.
		if (parameters != null && parameters.length >= 5) {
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

			try {
				controller = Byte.parseByte(parameters[3], 10);
			} catch (NumberFormatException e) {
				MOut.G(this).println(e.getMessage());
				return false;
			}
		} else {
			MOut.G(this).println("Usage: nvme fwupdate <aoc> <group> <slot> <controller> <fileName>");
			return false;
		}
		return true;
	}

	@Override
	public void runCommand() throws Exception {
		boolean commitDisable = false;
		// The flag is looked for only from the sixth parameter on; any parameter containing
		// "-commitdisable" in any case disables the commit.
		if (parameters.length > 5) {
			for (int i = 5; i < parameters.length; i++) {
				if (parameters[i].toLowerCase().contains("-commitdisable")) {
					commitDisable = true;
				}
			}
		}

		int currentProgress;
		int lastProgress;
		IPMINVMECommand ipmiNVMECommand = new IPMINVMECommand(null);
		ipmiNVMECommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());

		if (!ipmiNVMECommand.setFWUploadArgument(aoc, group, slot, controller)) {
			MOut.G(this).println("Set FW update argument failed");
			return;
		}

		IPMIBMCFileCommand ipmiBMCFileCommand = new IPMIBMCFileCommand(ipmiCMMOEMCommand.getIPMIInterface());
		currentProgress = 0;
		lastProgress = 0;
		boolean result;
		long start;
		long firstStart = System.currentTimeMillis();

		ipmiNVMECommand.setFWUploadArgument(aoc, group, slot, controller);
		// Transfer type 18 uploads the local file named by parameters[4]. A false result ends with
		// status 149.
		result = ipmiBMCFileCommand.generalFileUpload((byte) 18, parameters[4]);
		if (result) {
			MOut.G(this).println("");
			MOut.G(this).println("");
			MOut.G(this).println("====================================");
			MOut.G(this).println("Updating");
			MOut.G(this).println("====================================");
			// Print out the update progress bar
			MOut.G(this).print("Progress:|");
			start = System.currentTimeMillis();
			while (true) {
				// The first status read comes 20 seconds after the upload. The loop ends only at
				// 100, at a value above 100, or when a call throws.
				Thread.sleep(20000);
				currentProgress = ipmiNVMECommand.getFWUploadStatus();
				// Values above 100 are error codes
				if (currentProgress > 100) {
					statusCode = 149;
					MOut.G(this).println("Update failed. Error code = 0x" + ByteUtility.byteToHex((byte) currentProgress));
					return;
				}
				if (currentProgress == 100) {
					MOut.G(this).println("| 100%");
					MOut.G(this).println("Done");
					printTimeString("Update time", System.currentTimeMillis() - start);
					// Commit the uploaded firmware unless -commitdisable was given
					if (!commitDisable) {
						MOut.G(this).println("Commiting...");
						ipmiNVMECommand.commitFWUpdate(aoc, group, slot, controller);
					}
					break;
				} else if (currentProgress > lastProgress) {
					if (currentProgress % 2 == 0) {
						MOut.G(this).print(">");
					}
					lastProgress = currentProgress;
				}
			}
			printTimeString("Total elapsed time", System.currentTimeMillis() - firstStart);
			statusCode = 0;
			return;
		}
		statusCode = 149;
		MOut.G(this).println("Upload FW file failed");
	}

	/**
	 * Prints nothing when the difference is zero. The printed minutes and seconds come from the
	 * remainder after whole hours, so 125000 ms prints "2 min 5 sec(s)".
	 */
	public void printTimeString(String label, long diffMillis) {
		if (diffMillis == 0) {
			return;
		}
		long diffDays;
		long leftHours;
		long leftMins;
		long leftSecs;

		diffDays = diffMillis / (1000 * 60 * 60 * 24);
		leftHours = (diffMillis % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
		leftMins = (diffMillis % (1000 * 60 * 60 * 24) % (1000 * 60 * 60)) / (1000 * 60);
		leftSecs = ((diffMillis % (1000 * 60 * 60 * 24) % (1000 * 60 * 60)) % (1000 * 60)) / 1000;
		MOut.G(this).println(label + ": " + leftMins + " min " + leftSecs + " sec(s)");
	}
}
