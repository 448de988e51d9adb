package com.velvera.ipmi.text;

public class BladeConfigMultiCommand extends SuperBladeMultiCommand {
    public BladeConfigMultiCommand() {
        this.singleCommand = new BladeConfigCommand();
    }
 
    @Override
    public void processStar() {
        BladePowerCommand bpc = new BladePowerCommand();
        bpc.setConfig(config);
        int bladeMaxSize = bpc.getBladeMaxSize();

        helpGenIntArray(bladeMaxSize);
    }
}
