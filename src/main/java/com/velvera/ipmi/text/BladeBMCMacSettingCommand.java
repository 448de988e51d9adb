package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMB;
import com.velvera.ipmi.IPMILanCommand;
import com.velvera.ipmi.blade.BladeEntity;
import com.velvera.ipmi.blade.BladeSystemEntity;

public class BladeBMCMacSettingCommand extends SuperBladeCommand {

    @Override
    public boolean preValidate() {
        int maxBladeSize = getBladeMaxSize();
        byte bladeIndex = (byte) Byte.parseByte((String) preParameters.get(1));
        if ((bladeIndex >= 1) && (bladeIndex <= maxBladeSize)) {
            return true;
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
	    IPMILanCommand ipmiLanCommand = new IPMILanCommand(ipmb);
		ipmb.setChannel(bladeIndex);

		if(parameters==null||parameters.length!=1) {
			String macAddress = ipmiLanCommand.getMAC();
			MOut.G(this).println(macAddress);
			statusCode = 0;
			return;
		}
		String macAddress = parameters[0];
		if(!IPMILanCommand.isMacAddress(macAddress)) {
			MOut.G(this).println("MAC format error!");
			statusCode = 147;
			return;
		}
		if(macAddress.equals("00:00:00:00:00:00")) {
			MOut.G(this).println("MAC cannot be 00:00:00:00:00:00!");
			statusCode = 147;
			return;
		}
		String oldMAC = ipmiLanCommand.getMAC();
		boolean success = ipmiLanCommand.setMAC(macAddress);
		if(success) {
			MOut.G(this).println("old MAC:"+oldMAC);
			MOut.G(this).println("new MAC:"+macAddress);
			statusCode = 0;
		} else {
			MOut.G(this).println(oldMAC);
			MOut.G(this).println("Update MAC failed");
			statusCode = 149;
		}	
	}

}
