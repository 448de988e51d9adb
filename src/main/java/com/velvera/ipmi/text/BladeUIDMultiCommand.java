package com.velvera.ipmi.text;

public class BladeUIDMultiCommand extends SuperBladeMultiCommand {
    public BladeUIDMultiCommand() {
        this.singleCommand = new BladeUIDCommand();
    }
 
    @Override
    public void processStar() {
        BladePowerCommand bpc = new BladePowerCommand();
        bpc.setConfig(config);
        int bladeMaxSize = bpc.getBladeMaxSize();

        helpGenIntArray(bladeMaxSize);
    }
}
