package com.velvera.ipmi.text;

public class BladeAliasMultiCommand extends SuperBladeMultiCommand {
    public BladeAliasMultiCommand() {
        this.singleCommand = new BladeAliasCommand();
    }
 
    @Override
    public void processStar() {
        BladePowerCommand bpc = new BladePowerCommand();
        bpc.setConfig(config);
        int bladeMaxSize = bpc.getBladeMaxSize();

        helpGenIntArray(bladeMaxSize);
    }
}
