/*
 * Prints two power tables on a master chassis management module. The first has one row per present
 * blade, read from the motherboard sensor entity whose class matches the blade's model code. The
 * second has one row per present power supply, computed from AC input voltage times RMS current,
 * followed by a total. runCommand stops with status 150 on a non-master module. Otherwise it has
 * BladeSystemEntity query blade, motherboard sensor and power supply data in one getData call, and
 * stops with status 146 if that login failed. All rows are built in one buffer and printed at
 * once.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.blade.BladeEntity;
import com.velvera.ipmi.blade.BladeSystemEntity;
import com.velvera.ipmi.blade.MB_B10DRG_SensorEntity;
import com.velvera.ipmi.blade.MB_B10DRI_SensorEntity;
import com.velvera.ipmi.blade.MB_B10DRT_SensorEntity;
import com.velvera.ipmi.blade.PowerSupplyEntity;

public class SuperBladePowerConsumptionCommand extends SuperBladeCommand {

    @Override
    public void runCommand() throws Exception {
        StringBuffer sb = new StringBuffer();
        // Two columns: module name left-aligned in 15 characters and value right-aligned in 22;
        // both strings and ints are passed, since %s formats either.
        String formatTemplate = "  %-15s | %22s |\n";

        if (isMaster == false) {
            printSlaveCMMUnavailableMessage();
            statusCode = 150;
            return;
        }

        BladeSystemEntity bladeSystem = new BladeSystemEntity(config);
        // All-query is switched off and only the three kinds of data this table needs are switched
        // on before getData runs.
        bladeSystem.setEnableAllQuery(false);
        bladeSystem.setIsQueryBladeEntity(true);
        bladeSystem.setIsQueryMBSensorEntity(true);
        bladeSystem.setIsQueryPowerSupplyEntity(true);
        bladeSystem.getData();
        if (bladeSystem.isLoginSuccessful == false) {
            MOut.G(this).println("Login error!");
            statusCode = 146;
            return;
        }

        sb.append(String.format(formatTemplate, "Module", "Power Consumption (W)"));
        sb.append(String.format(formatTemplate, "------", "---------------------"));
        // getMbSensors is read with the same index as getBlades, so index i picks the sensor entry
        // for blade i.
        for (int i = 0; i < bladeSystem.getBlades().length; i++) {
            BladeEntity b = bladeSystem.getBlades()[i];
            if (b.getPresent() <= 0) {
                continue;
            }

            // Each group of model codes maps to one sensor entity class, and the cast must match
            // that class; a code in no group gets 'No support' instead of a wattage.
            if (b.getMBModel() == 29 ||
                    b.getMBModel() == 34 ||
                    b.getMBModel() == 27 ||
                    b.getMBModel() == 33) {
                MB_B10DRI_SensorEntity sensor = (MB_B10DRI_SensorEntity) bladeSystem.getMbSensors()[i];
                int powerWatt = sensor.getPwr();
                sb.append(String.format(formatTemplate, "Blade " + b.getModuleIndex(), powerWatt));
            } else if (b.getMBModel() == 30 ||
                    b.getMBModel() == 31 ||
                    b.getMBModel() == 32) {
                MB_B10DRT_SensorEntity sensor = (MB_B10DRT_SensorEntity) bladeSystem.getMbSensors()[i];
                int powerWatt = sensor.getPwr();
                sb.append(String.format(formatTemplate, "Blade " + b.getModuleIndex(), powerWatt));
            } else if (b.getMBModel() == 35 ||
                    b.getMBModel() == 36 ||
                    b.getMBModel() == 37) {
                MB_B10DRG_SensorEntity sensor = (MB_B10DRG_SensorEntity) bladeSystem.getMbSensors()[i];
                int powerWatt = sensor.getPwr();
                sb.append(String.format(formatTemplate, "Blade " + b.getModuleIndex(), powerWatt));
            } else {
                // Unsupported model: show a 'No support' message in the Power Consumption field.
                sb.append(String.format(formatTemplate, "Blade " + b.getModuleIndex(), "No support"));
            }
        }
        sb.append("\n");
        sb.append(String.format(formatTemplate, "Module", "Power Consumption (W)"));
        sb.append(String.format(formatTemplate, "------", "---------------------"));
        int sum = 0;
        for (int i = 0; i < bladeSystem.getPowerSupplies().length; i++) {
            PowerSupplyEntity p = bladeSystem.getPowerSupplies()[i];
            // Watts are volts times amps, truncated toward zero by the int cast, e.g. 230.5 V and
            // 2.9 A give 668.45, printed as 668.
            int pc = (int) (p.getAcInputVolt() * p.getAcRMSCurrentFormula());
            if (p.getPresent() > 0) {
                sb.append(String.format(formatTemplate, "PS " + p.getModuleIndex(), pc));
            }
            // The total adds pc for every entry in the power supply array, including entries whose
            // row was not printed above.
            sum += pc;
        }
        // A blank row separates the supply rows from the total.
        sb.append(String.format(formatTemplate, "", ""));
        sb.append(String.format(formatTemplate, "Total", sum));

        MOut.G(this).print(sb.toString());

        statusCode = 0;
    }
}
