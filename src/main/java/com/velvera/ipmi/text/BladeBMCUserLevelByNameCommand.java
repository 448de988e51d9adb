package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMB;
import com.velvera.ipmi.blade.BladeEntity;
import com.velvera.ipmi.blade.BladeSystemEntity;

/**
 * UserLevelByNameCommand on the BMC of a blade: the CMM sends its requests over IPMB.
 */
public class BladeBMCUserLevelByNameCommand extends UserLevelByNameCommand {

    @Override
    public boolean preValidate() {
        int maxBladeSize = getBladeMaxSize();
        byte bladeIndex = (byte) Byte.parseByte((String) preParameters.get(1));
        if ((bladeIndex >= 1) && (bladeIndex <= maxBladeSize)) {
            return super.preValidate();
        } else {
            MOut.G(this).println("blade Index out of range");
            return false;
        }
    }

	@Override
	public void runCommand() throws Exception {
		if(isMaster == false) {
			printSlaveCMMUnavailableMessage();
			this.statusCode = 150;
			return;
		}

        BladeSystemEntity bladeSystem = new BladeSystemEntity(config);
        bladeSystem.setEnableAllQuery(false);
        bladeSystem.setIsQueryBladeEntity(true);
        bladeSystem.getData();
        if(bladeSystem.isLoginSuccessful == false) {
            MOut.G(this).println("Login error!");
            this.statusCode = 146;
            return;
        }

		byte bladeIndex = (byte)Byte.parseByte((String) preParameters.get(1));
        BladeEntity bladeEntity = bladeSystem.getBlades()[bladeIndex - 1];

		if(bladeEntity.getPresent() == 0) {
			MOut.G(this).println("Blade " + bladeIndex + " is not presented");
			this.statusCode = 151;
			return;
        }

        if(bladeEntity.isSimCardDetectPin() == false) {
            MOut.G(this).println("BMC Not Installed");
			this.statusCode = 149;
			return;
        }

		IPMB ipmb = new IPMB(ipmiCMMOEMCommand.getIPMIInterface());
		ipmb.setIpmbType(1);
		ipmb.setChannel(bladeIndex);
		ipmiCMMOEMCommand.setIPMIInterface(ipmb);
		super.runCommand();
	}

}
