/*
 * Prints the product serial number from one blade's FRU data. runCommand checks for the master
 * module, checks the index range itself, logs in and confirms presence, then reads the FRU through
 * an IPMB wrapper on the blade's channel.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.FRUInfo;
import com.velvera.ipmi.IPMB;
import com.velvera.ipmi.IPMIFRUCommand;
import com.velvera.ipmi.blade.BladeEntity;
import com.velvera.ipmi.blade.BladeSystemEntity;

public class BladeGetSerialNumberCommand extends SuperBladeCommand {
    @Override
    public void runCommand() throws Exception {
		if(isMaster == false) {
			printSlaveCMMUnavailableMessage();
			this.statusCode = 150;
			return;
		}

		int maxBladeSize = getBladeMaxSize();
		byte bladeIndex = (byte) Byte.parseByte((String) preParameters.get(1));
		// The range check happens here rather than in preValidate, and a failure sets 147; with a
		// maximum of 10, index 11 fails.
		if ((bladeIndex < 1) || (bladeIndex > maxBladeSize)) {
            MOut.G(this).println("blade Index out of range");
			this.statusCode = 147;
			return;
		}

        BladeSystemEntity bladeSystem = new BladeSystemEntity(config);
        bladeSystem.setEnableAllQuery(false);
        bladeSystem.setIsQueryBladeEntity(true);
        bladeSystem.setIsQueryMBSensorEntity(true);
        bladeSystem.getData();
        if(bladeSystem.isLoginSuccessful == false) {
            MOut.G(this).println("Login error!");
            this.statusCode = 146;
            return;
        }

        BladeEntity bladeEntity = bladeSystem.getBlades()[bladeIndex - 1];

        if(bladeEntity.getPresent() == 0) {
            MOut.G(this).println("Blade " + bladeIndex + " is not presented");
			this.statusCode = 151;
			return;
        }

		FRUInfo fruInfo = null;
        IPMIFRUCommand ipmifruCommand = new IPMIFRUCommand(null);
        ipmifruCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
        // The wrapper is built around the module's interface and then set on the FRU command, so
        // getFRUData is addressed to the channel given to setChannel.
        IPMB ipmb = new IPMB(ipmifruCommand.getIPMIInterface());
        ipmb.setIpmbType(1);
        ipmifruCommand.setIPMIInterface(ipmb);
        ipmb.setChannel(bladeIndex);

        if(sessionController != null) {
            // Normal function commands are disabled only for the FRU read and re-enabled right
            // after it.
            ipmiCMMOEMCommand.setEnabledNormalFunctionCommand(false);
            fruInfo = ipmifruCommand.getFRUData();
            ipmiCMMOEMCommand.setEnabledNormalFunctionCommand(true);
        }

        MOut.G(this).println(new String(fruInfo.fru.product.productSerialNumber));
        this.statusCode = 0;
	}

}
