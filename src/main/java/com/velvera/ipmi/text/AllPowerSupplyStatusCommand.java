/*
 * Prints power supply module status. On a MicroBlade CMM, supply indices 0 to 7 are each queried
 * and a row is kept for every present supply. Unlike the blade listing, the heading and header are
 * printed even when none are present. Otherwise only a master CMM goes on, and a BladeSystemEntity
 * limited to power supplies is fetched and printed. statusCode ends as 0 on success, 150 on a
 * non-master CMM and 146 when login fails.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.IPMIMicroBladeOEMCommand;
import com.velvera.ipmi.blade.BladeSystemEntity;
import com.velvera.ipmi.microblade.PowerSupplyInfo;

public class AllPowerSupplyStatusCommand extends SuperBladeCommand {
    /**
     * Run the All Power Supply Status command.
     */
    @Override
    public void runCommand() throws Exception {

        byte guid[] = IPMIMessagingCommand.getSystemGUIDByIP(this.config.getIp());

        if (IPMIMessagingCommand.isMicroBladeCMMGUID(guid)) {
            IPMIMicroBladeOEMCommand ipmiMicroBladeOEMCommand = new IPMIMicroBladeOEMCommand(null);
            ipmiMicroBladeOEMCommand.setIPMIInterface(this.ipmiCMMOEMCommand.getIPMIInterface());

            int powerCount = 0;
            StringBuffer sb = new StringBuffer();

            for (int i = 0 ; i < 8 ; i++) {
                PowerSupplyInfo powerSupplyInfo = ipmiMicroBladeOEMCommand.getPowerSupply((byte)i, (byte)1);

                if (powerSupplyInfo.isPresent()) {
                    powerCount++;
                    sb.append(powerSupplyInfo.to7UFormatedString());
                }
            }

            // This is printed whatever the count, so an empty chassis shows "Power Supply Module
            // (0/8)" followed by the header alone.
            MOut.G(this).print("Power Supply Module (" + powerCount + "/" + 8 + ")\n");
            MOut.G(this).print("--------------------------\n");
            // An extra query of index 0 supplies only the header text.
            MOut.G(this).print(ipmiMicroBladeOEMCommand.getPowerSupply((byte)0, (byte)1).to7UFormatedHeader());
            MOut.G(this).print(sb.toString());

            this.statusCode = 0;

            return;
        }

        if (!this.isMaster) {
            printSlaveCMMUnavailableMessage();
            this.statusCode = 150;
            return;
        }
        
        BladeSystemEntity bladeSystem = new BladeSystemEntity(this.config);
        // Only the power supply entity is enabled before getData.
        bladeSystem.setEnableAllQuery(false);
        bladeSystem.setIsQueryPowerSupplyEntity(true);
        bladeSystem.getData();

        if (!bladeSystem.isLoginSuccessful) {
            MOut.G(this).println("Login error!");
            this.statusCode = 146;
            return;
        }
        MOut.G(this).println(bladeSystem.toPowerSupplyFormatedString());
        this.statusCode = 0;
    }
}
