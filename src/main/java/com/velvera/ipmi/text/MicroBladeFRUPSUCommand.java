package com.velvera.ipmi.text;

import com.velvera.ipmi.FRUInfo;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIFRUCommand;
import com.velvera.ipmi.IPMIMicroBladeOEMCommand;
import com.velvera.ipmi.ISessionController;
import com.velvera.ipmi.SessionControllerFactory;

/**
 * The FRU of each present power supply, printed as `microblade fru cmm` prints FRU 1. FRU device IDs (chosen here, as
 * no file of the project names them): CMM 1, middle plane 2, power supplies A1-A4, B1-B4 3-10, switches 11-14.
 */
public class MicroBladeFRUPSUCommand extends MicroBladeCommand {
	int count = 8;
	int firstFRU = 3;

	boolean isPresent(IPMIMicroBladeOEMCommand ipmiMicroBladeOEMCommand, int index) throws IPMIException {
		return ipmiMicroBladeOEMCommand.getPowerSupply((byte) index, (byte) 1).isPresent();
	}

	@Override
	public void execute() throws Exception {
		if (!validateForCMM()) {
			statusCode = 153;
			return;
		}
		IPMIMicroBladeOEMCommand ipmiMicroBladeOEMCommand = new IPMIMicroBladeOEMCommand(null);
		ISessionController sessionController = SessionControllerFactory.createSessionController(config, ipmiMicroBladeOEMCommand);
		if (sessionController == null) {
			statusCode = 145;
			return;
		}
		IPMIFRUCommand ipmiFRUCommand = new IPMIFRUCommand(ipmiMicroBladeOEMCommand.getIPMIInterface());
		for (int i = 0; i < count; i++) {
			if (isPresent(ipmiMicroBladeOEMCommand, i)) {
				MOut.G(this).println("FRU Device ID: " + (firstFRU + i));
				FRUInfo fruInfo = ipmiFRUCommand.getFRUNData((byte) (firstFRU + i));
				if (fruInfo != null) {
					MOut.G(this).print(fruInfo.toReadableStringForMidPlane());
				}
			}
		}
		sessionController.closeSession();
		statusCode = 0;
	}
}
