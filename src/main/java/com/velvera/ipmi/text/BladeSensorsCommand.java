package com.velvera.ipmi.text;

import com.velvera.ipmi.blade.BladeSystemEntity;

/** blade &lt;index&gt; sensor: the sensor table of one blade, as the CMM reads it. */
public class BladeSensorsCommand extends SuperBladeCommand {

    @Override
    public void runCommand() throws Exception {
        if (isMaster == false) {
            printSlaveCMMUnavailableMessage();
            this.statusCode = 150;
            return;
        }

        int maxBladeSize = getBladeMaxSize();
        int bladeIndex = Integer.parseInt((String) preParameters.get(1));
        if ((bladeIndex < 1) || (bladeIndex > maxBladeSize)) {
            MOut.G(this).println("blade Index out of range");
            this.statusCode = 147;
            return;
        }

        BladeSystemEntity bladeSystem = getBladeSystemEntity();
        if (bladeSystem == null) {
            this.statusCode = 149;
            return;
        }

        if (bladeSystem.getBlades()[bladeIndex - 1].getPresent() == 0) {
            MOut.G(this).println("Blade " + bladeIndex + " is not presented");
            this.statusCode = 151;
            return;
        }

        MOut.G(this).print(bladeSystem.getMbSensors()[bladeIndex - 1].toFormatedString());
        this.statusCode = 0;
    }
}
