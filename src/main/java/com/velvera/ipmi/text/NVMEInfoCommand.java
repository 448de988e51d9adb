package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMINVMECommand;

import java.util.ArrayList;

/**
 * Command: nvme info, the PCIe SSDs out of band: each AOC card and the VPD of its present SSDs.
 */
public class NVMEInfoCommand extends SuperBladeCommand {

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
		for (int i = 0; i < nvmeAOCInfos.size(); i++) {
			MOut.G(this).println(nvmeAOCInfos.get(i).toString());
		}
		statusCode = 0;
	}
}
