package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMB;

/**
 * IPMILanVLANCommand on the BMC of a blade: the CMM sends its requests over IPMB.
 */
public class BladeBMCVLANCommand extends IPMILanVLANCommand {

    @Override
    public boolean preValidate() {
        return isBladeIndexInRange() && super.preValidate();
    }

	@Override
	public void runCommand() {
		IPMB ipmb = getBladeBMCIPMB();
		if (ipmb == null) {
			return;
		}
		ipmiCMMOEMCommand.setIPMIInterface(ipmb);
		super.runCommand();
	}

}
