package com.velvera.ipmi.text;

public class BladePowerMultiCommand extends SuperBladeMultiCommand {
    public BladePowerMultiCommand() {
        this.singleCommand = new BladePowerCommand();
    }
 
    @Override
    public void processStar() {
        BladePowerCommand bpc = new BladePowerCommand();
        bpc.setConfig(config);
        int bladeMaxSize = bpc.getBladeMaxSize();

        helpGenIntArray(bladeMaxSize);
    }
}
