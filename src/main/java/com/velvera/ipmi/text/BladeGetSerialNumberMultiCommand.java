/*
 * Sets BladeGetSerialNumberCommand as singleCommand; processStar reads the blade maximum through a
 * configured BladePowerCommand and hands it to helpGenIntArray.
 */
package com.velvera.ipmi.text;

public class BladeGetSerialNumberMultiCommand extends SuperBladeMultiCommand {
    public BladeGetSerialNumberMultiCommand() {
        this.singleCommand = new BladeGetSerialNumberCommand();
    }
 
    @Override
    public void processStar() {
        BladePowerCommand bpc = new BladePowerCommand();
        bpc.setConfig(config);
        int bladeMaxSize = bpc.getBladeMaxSize();

        helpGenIntArray(bladeMaxSize);
    }
}
