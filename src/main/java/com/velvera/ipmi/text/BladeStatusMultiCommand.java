package com.velvera.ipmi.text;

public class BladeStatusMultiCommand extends SuperBladeMultiCommand {
    public BladeStatusMultiCommand() {
        this.singleCommand = new BladeStatusCommand();
    }
 
    @Override
    public void processStar() {
        BladePowerCommand bpc = new BladePowerCommand();
        bpc.setConfig(config);
        int bladeMaxSize = bpc.getBladeMaxSize();

        helpGenIntArray(bladeMaxSize);
    }
}
