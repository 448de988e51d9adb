package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMB;
import com.velvera.ipmi.IPMILanCommand;
import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.blade.BladeEntity;
import com.velvera.ipmi.blade.BladeSystemEntity;

public class BladeBMCNetmaskSettingCommand extends SuperBladeCommand {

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
			String netmask = ipmiLanCommand.getSubnetMask();
			MOut.G(this).println(netmask);
			statusCode = 0;
			return;
		}
		String netmask = parameters[0];
		if(!IPMILanCommand.isIPAddress(netmask)) {
			MOut.G(this).println("Netmask format error!");
			statusCode = 147;
			return;
		}
		if(netmask.equals("0.0.0.0")) {
			MOut.G(this).println("Netmask cannot be 0.0.0.0!");
			statusCode = 147;
			return;
		}

		//a valid netmask has all bits below its lowest set bit cleared and all above set
		int _netmask = ByteUtility.ipToInt(netmask);
		int _index_valid = (0 - _netmask) & _netmask;
		if((_index_valid - 1 | _netmask) != -1) {
			MOut.G(this).println("Wrong netmask!");
			statusCode = 147;
			return;
		}
		
		String oldNetmask = ipmiLanCommand.getSubnetMask();
		boolean success = ipmiLanCommand.setSubnetMask(netmask);
		if(success) {
			MOut.G(this).println("old Netmask:"+oldNetmask);
			MOut.G(this).println("new Netmask:"+netmask);
			statusCode = 0;
		} else {
			MOut.G(this).println(oldNetmask);
			MOut.G(this).println("Update Netmask failed");
			statusCode = 149;
		}	
	}

}
