package com.velvera.ipmi.text;

import com.velvera.ipmi.blade.BladeEntity;
import com.velvera.ipmi.blade.BladeSystemEntity;

import java.util.ArrayList;

/**
 * superblade failure: the sensors of the present blades that are beyond their limits, one line
 * a sensor, as each board's sensor entity reports them.
 */
public class FailureCommand extends SuperBladeCommand {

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

        ArrayList failures = new ArrayList();
        for (int i = 0; i < bladeSystemEntity.getBlades().length; i++) {
            BladeEntity bladeEntity = bladeSystemEntity.getBlades()[i];
            if (bladeEntity.getPresent() != 0) {
                failures.addAll(bladeSystemEntity.getMbSensors()[i].generateFailureReport(bladeEntity, i + 1));
            }
        }

        if (failures.isEmpty()) {
            MOut.G(this).println("No failure");
        }
        for (int i = 0; i < failures.size(); i++) {
            MOut.G(this).println("" + failures.get(i));
        }
        statusCode = 0;
    }
}
