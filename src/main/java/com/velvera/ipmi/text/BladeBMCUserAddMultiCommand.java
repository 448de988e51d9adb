package com.velvera.ipmi.text;

public class BladeBMCUserAddMultiCommand extends SuperBladeMultiCommand {
    public BladeBMCUserAddMultiCommand() {
        this.singleCommand = new BladeBMCUserAddCommand();
    }
 
    @Override
    public void processStar() {
        BladePowerCommand bpc = new BladePowerCommand();
        bpc.setConfig(config);
        int bladeMaxSize = bpc.getBladeMaxSize();

        helpGenIntArray(bladeMaxSize);
    }
}
