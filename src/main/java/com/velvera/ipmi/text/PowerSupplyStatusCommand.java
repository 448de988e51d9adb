package com.velvera.ipmi.text;

import com.velvera.ipmi.blade.BladeSystemEntity;
import com.velvera.ipmi.blade.PowerSupplyEntity;

/**
 * The status of one power supply.
 */
public class PowerSupplyStatusCommand extends SuperBladeCommand {

    @Override
    public boolean preValidate() {
        byte powerIndex = Byte.parseByte((String) preParameters.get(1));
        if (powerIndex < 1 || powerIndex > 4)
        {
            MOut.G(this).println("Power Supply Index out of range");
            return false;
        }
        return true;
    }

    @Override
    public void runCommand() throws Exception {
        if (!isMaster)
        {
            printSlaveCMMUnavailableMessage();
            statusCode = 150;
            return;
        }

        BladeSystemEntity bladeSystem = new BladeSystemEntity(this.config);
        bladeSystem.setEnableAllQuery(false);
        bladeSystem.setIsQueryPowerSupplyEntity(true);
        bladeSystem.getData();

        if (!bladeSystem.isLoginSuccessful) {
            MOut.G(this).println("Login error!");
            this.statusCode = 146;
            return;
        }

        byte powerSupplyIndex = Byte.parseByte((String) preParameters.get(1));
        PowerSupplyEntity powerSupply = bladeSystem.getPowerSupplies()[powerSupplyIndex - 1];
        if (powerSupply.getPresent() == 0)
        {
            MOut.G(this).println("Power Supply " + powerSupplyIndex + " is not presented");
            statusCode = 151;
            return;
        }
        MOut.G(this).print(powerSupply.toFormatedHeader());
        MOut.G(this).print(powerSupply.toFormatedString());
        statusCode = 0;
    }

}
