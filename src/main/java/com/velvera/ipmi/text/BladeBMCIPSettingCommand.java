package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMB;

/**
 * IPMILanIPCommand on the BMC of a blade: the CMM sends its requests over IPMB.
 */
public class BladeBMCIPSettingCommand extends IPMILanIPCommand {

    @Override
    public boolean preValidate() {
        return isBladeIndexInRange() && super.preValidate();
    }

	@Override
	public void runCommand() throws Exception {
		IPMB ipmb = getBladeBMCIPMB();
		if (ipmb == null) {
			return;
		}
		ipmiCMMOEMCommand.setIPMIInterface(ipmb);
		super.runCommand();
	}

}
