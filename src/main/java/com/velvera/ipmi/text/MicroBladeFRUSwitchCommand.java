package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIMicroBladeOEMCommand;

/** The FRU of each present switch (A1, A2, B1, B2: FRU 11-14, see MicroBladeFRUPSUCommand). */
public class MicroBladeFRUSwitchCommand extends MicroBladeFRUPSUCommand {

	public MicroBladeFRUSwitchCommand() {
		count = 4;
		firstFRU = 11;
	}

	@Override
	boolean isPresent(IPMIMicroBladeOEMCommand ipmiMicroBladeOEMCommand, int index) throws IPMIException {
		return ipmiMicroBladeOEMCommand.getSwitch((byte) index, (byte) 1).isPresent();
	}
}
