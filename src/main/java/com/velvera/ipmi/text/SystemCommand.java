package com.velvera.ipmi.text;

import com.velvera.ipmi.blade.BladeSystemEntity;

/**
 * superblade system: the status of the enclosure's modules at once, the tables of
 * `cmm status`, `blade status`, `power status` and `gigabit status`.
 */
public class SystemCommand extends SuperBladeCommand {

    @Override
    public void runCommand() throws Exception {
        if (!isMaster) {
            printSlaveCMMUnavailableMessage();
            statusCode = 150;
            return;
        }

        BladeSystemEntity bladeSystemEntity = getBladeSystemEntity();
        if (bladeSystemEntity == null) {
            statusCode = 149;
            return;
        }

        String[] tables = {
            bladeSystemEntity.toCMMFormatedString(),
            bladeSystemEntity.toBladeFormatedString(),
            bladeSystemEntity.toPowerSupplyFormatedString(),
            bladeSystemEntity.toGigabitSwitchFormatedString(),
            bladeSystemEntity.to10gSwitchString(),
            bladeSystemEntity.to10gPassThruFormatedString()
        };
        for (String table : tables) {
            // a kind of module with none present gives no table
            if (table.length() > 0) {
                MOut.G(this).println(table);
            }
        }
        statusCode = 0;
    }
}
