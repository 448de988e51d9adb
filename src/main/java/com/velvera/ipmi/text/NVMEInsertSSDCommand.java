package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMINVMECommand;

import java.util.ArrayList;

public class NVMEInsertSSDCommand extends SuperBladeCommand {
	byte aoc;
	byte slot;
	byte group;

	@Override
	public boolean preValidate() {
		aoc = 0;
		slot = 0;
		group = 0;

		if (parameters != null && parameters.length >= 3) {
			try {
				aoc = Byte.parseByte(parameters[0], 10);
			} catch (NumberFormatException e) {
				MOut.G(this).println(e.getMessage());
				statusCode = 147;
				return false;
			}

			try {
				group = Byte.parseByte(parameters[1], 10);
			} catch (NumberFormatException e) {
				MOut.G(this).println(e.getMessage());
				statusCode = 147;
				return false;
			}

			try {
				slot = Byte.parseByte(parameters[2], 10);
			} catch (NumberFormatException e) {
				MOut.G(this).println(e.getMessage());
				statusCode = 147;
				return false;
			}
		} else {
			MOut.G(this).println("Usage: nvme insert <aoc> <group> <slot>");
			statusCode = 147;
			return false;
		}
		return true;
	}

	@Override
	public void runCommand() throws Exception {
		IPMINVMECommand ipmiNVMECommand = new IPMINVMECommand(null);
		ipmiNVMECommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());

		ArrayList<IPMINVMECommand.NVMEAOCInfo> nvmeAOCInfos = ipmiNVMECommand.getAll();
		if (nvmeAOCInfos == null) {
			statusCode = 153;
			MOut.G(this).println("No NVME info");
			return;
		}

		// Convert the given NVMe slot number to a slot number within its group.
		if(nvmeAOCInfos.get(0).aocGroups.get(0).slotPerGroup == 24) {
			slot %= 24;
		} else {
			slot %= 12;
		}
		// Locate action 3 requests the insertion (number chosen here, shared with the BMC stand-in)
		ipmiNVMECommand.setLocate(aoc, slot, (byte) 3, group);

		MOut.G(this).println("Done");
		statusCode = 0;
	}
}
