package com.velvera.ipmi.text;

public class BladeBMCVLANMultiCommand extends SuperBladeMultiCommand {
    public BladeBMCVLANMultiCommand() {
        this.singleCommand = new BladeBMCVLANCommand();
    }
 
    @Override
    public void processStar() {
        BladePowerCommand bpc = new BladePowerCommand();
        bpc.setConfig(config);
        int bladeMaxSize = bpc.getBladeMaxSize();

        helpGenIntArray(bladeMaxSize);
    }
}
