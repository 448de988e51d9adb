package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMB;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMILanCommand;
import com.velvera.ipmi.blade.BladeEntity;
import com.velvera.ipmi.blade.BladeSystemEntity;

public class BladeBMCVLANCommand extends SuperBladeCommand {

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

        if ((parameters!=null) && (parameters.length==2)) {
            int vlanTag = 0;
            boolean isEnable = false;
            boolean result = false;
            
            if (parameters[0].equalsIgnoreCase("enable")) {
                isEnable=true;
            } else if (parameters[0].equalsIgnoreCase("disable")) {
                isEnable=false;
            } else {
                MOut.G(this).println("Parameter error!");
                statusCode = 0x93;
                return ;
            }
            try {
                vlanTag = Integer.parseInt(parameters[1]);
            } catch (NumberFormatException ex) {
                MOut.G(this).println("VLAN Tag invalid");
                statusCode = 0x93;
                return;
            }
            if (vlanTag > 4094 || vlanTag < 0 ) {
                MOut.G(this).println("VLAN Tag Invalid. 0 < vlanTag < 4095 ");
                statusCode = 0x93;
                return;
            }
            try {
                result = ipmiLanCommand.setVLANEnabled(isEnable, vlanTag);
                if (result) {
                    MOut.G(this).println("Done");
                    printVLANStatus(ipmiLanCommand);
                    statusCode = 0;
                }
                else {
                    MOut.G(this).println("Failed");
                    statusCode = 0x95;
                }
            } catch (IPMIException ex) {
                MOut.G(this).println(ex.getMessage());
                statusCode = 0x95;
                return ;
            }
        } else {
            printVLANStatus(ipmiLanCommand);
            statusCode = 0;
        }
    }
    private void printVLANStatus(IPMILanCommand ipmiLanCommand) {
        boolean isEnable;
        int vlanTag;
        try {
            isEnable = ipmiLanCommand.isVLANEnabled();
            vlanTag = ipmiLanCommand.getVLANTag();
        } catch (IPMIException ex) {
            MOut.G(this).println("failed");
            statusCode = 0x95;
            return;
        }
        MOut.G(this).println("VLAN : " + (isEnable ? "Enable":"Disable"));
        MOut.G(this).println("VLAN Tag: " + vlanTag);
    }
}
