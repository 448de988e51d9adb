/*
 * Prints switch module status. On a MicroBlade CMM, switch indices 0 to 3 are each queried, and
 * every present switch adds a row to each of two separate tables; the tables are printed one after
 * the other under headers taken from index 0. Otherwise only a master CMM goes on: a
 * BladeSystemEntity limited to gigabit switch and InfiniBand queries is fetched, and three
 * formatted sections are printed. statusCode ends as 0 on success, 150 on a non-master CMM and 146
 * when login fails.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.IPMIMicroBladeOEMCommand;
import com.velvera.ipmi.blade.BladeSystemEntity;
import com.velvera.ipmi.microblade.SwitchInfo;

public class AllGigabitSwitchStatusCommnad extends SuperBladeCommand {
    /**
     * Set from the GUID in runCommand to choose the MicroBlade path. Because it is a field and is
     * never set back to false, it stays true for later runs on the same instance.
     */
    boolean isMicroBlade = false;

    /**
     * Run the All GigabitSwitch Status command.
     */
    @Override
    public void runCommand() throws Exception {

        byte guid[] = IPMIMessagingCommand.getSystemGUIDByIP(this.config.getIp());

        if (IPMIMessagingCommand.isMicroBladeCMMGUID(guid))
            isMicroBlade = true;

        if (isMicroBlade) {
            IPMIMicroBladeOEMCommand ipmiMicroBladeOEMCommand = new IPMIMicroBladeOEMCommand(null);
            ipmiMicroBladeOEMCommand.setIPMIInterface(this.ipmiCMMOEMCommand.getIPMIInterface());

            StringBuffer sb = new StringBuffer();
            // sb holds the first table's rows and sb2 the second table's, both appended in the
            // same switch order.
            StringBuffer sb2 = new StringBuffer();

            int gbPresentCount = 0;

            for (int i = 0 ; i < 4 ; i++) {
                SwitchInfo switchInfo = ipmiMicroBladeOEMCommand.getSwitch((byte)i, (byte)1);

                if (switchInfo.isPresent()) {
                    gbPresentCount++;
                    sb.append(switchInfo.to7UStatusFormatedString1());
                    sb2.append(switchInfo.to7UStatusFormatedStringLine2());
                }
            }

            if (gbPresentCount > 0) {
                MOut.G(this).print("Gigabit Switch Module (" + gbPresentCount + "/" + 4 + ")\n");

                // The header texts come from a query on index 0 with a second argument of 0, while
                // the row queries pass 1.
                SwitchInfo switchInfo = ipmiMicroBladeOEMCommand.getSwitch((byte)0, (byte)0);
                MOut.G(this).print(switchInfo.to7UStatusFormatedHeader1());
                MOut.G(this).print(sb.toString());

                // A blank line separates the first table from the second header.
                MOut.G(this).println("");

                MOut.G(this).print(switchInfo.to7UStatusFormatedHeaderLine2());
                MOut.G(this).print(sb2.toString());
            }

            this.statusCode = 0;

            return;
        }

        if (!this.isMaster) {
            printSlaveCMMUnavailableMessage();
            this.statusCode = 150;
            return;
        }

        BladeSystemEntity bladeSystem = new BladeSystemEntity(this.config);

        bladeSystem.setEnableAllQuery(false);
        // Only the gigabit switch and InfiniBand entities are enabled, so getData fetches just
        // those before the three sections below are formatted.
        bladeSystem.setIsQueryGigabitSwitchEntity(true);
        bladeSystem.setIsQueryInfiniBandEntity(true);
        bladeSystem.getData();

        if (!bladeSystem.isLoginSuccessful) {
            MOut.G(this).println("Login error!");
            this.statusCode = 146;
            return;
        }
        MOut.G(this).println(bladeSystem.toGigabitSwitchFormatedString());
        MOut.G(this).println(bladeSystem.to10gPassThruFormatedString());
        MOut.G(this).println(bladeSystem.to10gSwitchString());
        this.statusCode = 0;
    }
}
