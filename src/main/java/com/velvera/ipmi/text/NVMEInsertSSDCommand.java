package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMINVMECommand;

import java.util.ArrayList;

/** nvme insert: nvme eject's arguments and slot mapping, with Locate action 3, the insertion (number chosen here, shared with the BMC stand-in). */
public class NVMEInsertSSDCommand extends NVMEEjectSSDCommand {

	@Override
	public boolean preValidate() {
		if (parameters == null || parameters.length < 3) {
			MOut.G(this).println("Usage: nvme insert <aoc> <group> <slot>");
			statusCode = 147;
			return false;
		}
		return super.preValidate();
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
		ipmiNVMECommand.setLocate(aoc, slot, (byte) 3, group);

		MOut.G(this).println("Done");
		statusCode = 0;
	}
}
