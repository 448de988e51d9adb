/*
 * Reads or switches a blade BMC's LAN address mode between DHCP and static IP through the chassis
 * management module. preValidate checks the blade index in preParameters against getBladeMaxSize.
 * runCommand then needs a master module, a successful login, a present blade and a set
 * SIM-card-detect pin before it sends IPMI LAN commands over IPMB to that blade. With exactly one
 * argument it sets the mode and reports the state read back; with any other argument count it only
 * reports the current state.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMB;
import com.velvera.ipmi.IPMILanCommand;
import com.velvera.ipmi.blade.BladeEntity;
import com.velvera.ipmi.blade.BladeSystemEntity;

public class BladeBMCDHCPCommand extends SuperBladeCommand {

    @Override
    public boolean preValidate() {
        // The index must lie in 1..max inclusive; with a maximum of 10, "0" or "11" prints the
        // range message and returns false.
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

        // Only blade entities are queried, which is all that the login, presence and BMC checks
        // below read.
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
        // Blade indexes are one-based on the command line but zero-based in getBlades, so blade 3
        // reads element 2.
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
		// The blade index is used as the IPMB channel, so the LAN commands built on this wrapper
		// are addressed to that blade.
		ipmb.setIpmbType(1);
	    IPMILanCommand ipmiLanCommand = new IPMILanCommand(ipmb);
		byte index = (byte)Byte.parseByte((String) preParameters.get(1));
		ipmb.setChannel(index);

        if(parameters != null && parameters.length == 1) {

            String isOn = parameters[0];
            boolean result = false;
            // 2 = DHCP, 1 = static IP
            if(isOn.equalsIgnoreCase("enable")) {
                result = ipmiLanCommand.setLanSettingType((byte) 2);
            } else if(isOn.equalsIgnoreCase("disable")) {
                result = ipmiLanCommand.setLanSettingType((byte) 1);
            } else {
                MOut.G(this).println("Parameter error!");
                this.statusCode = 147;
                return;
            }

            // A failed set prints Failed and sets 149 without reading the state back.
            if(result == true) {
                MOut.G(this).println("Done");
                printDHCPStatus(ipmiLanCommand);
    			this.statusCode = 0;
            } else {
                MOut.G(this).println("Failed");
    			this.statusCode = 149;            
            }
        } else {
               printDHCPStatus(ipmiLanCommand);
    		   this.statusCode = 0;
        }
	}

	private void printDHCPStatus(IPMILanCommand ipmiLanCommand) {
        // Any value other than 1 or 2 falls to the unknown-setting message.
        byte data = ipmiLanCommand.getLanSettingType();
        switch (data) {
            case 1:
                MOut.G(this).println("static IP enabled");
                break;
            case 2:
                MOut.G(this).println("DHCP enabled");
                break;
            default:
                MOut.G(this).println("unknown LAN setting");
        }
	}

}
