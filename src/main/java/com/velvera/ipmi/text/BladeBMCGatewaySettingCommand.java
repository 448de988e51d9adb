package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMB;
import com.velvera.ipmi.IPMILanCommand;
import com.velvera.ipmi.blade.BladeEntity;
import com.velvera.ipmi.blade.BladeSystemEntity;

public class BladeBMCGatewaySettingCommand extends SuperBladeCommand {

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
			String gateway = ipmiLanCommand.getGatewayIP();
			MOut.G(this).println(gateway);
			statusCode = 0;
			return;
		}
		String gateway = parameters[0];
		if(!IPMILanCommand.isIPAddress(gateway)) {
			MOut.G(this).println("Gateway format error!");
			statusCode = 147;
			return;
		}
		if(gateway.equals("0.0.0.0")) {
			MOut.G(this).println("Gateway cannot be 0.0.0.0!");
			statusCode = 147;
			return;
		}
		String oldGateway = ipmiLanCommand.getGatewayIP();
		boolean success = ipmiLanCommand.setGatewayIP(gateway);
		if(success) {
			MOut.G(this).println("old Gateway:"+oldGateway);
			MOut.G(this).println("new Gateway:"+gateway);
			statusCode = 0;
		} else {
			MOut.G(this).println(oldGateway);
			MOut.G(this).println("Update Gateway failed");
			statusCode = 149;
		}	
	}

}
