package com.velvera.ipmi.text;

public class BladeBMCUserPasswordMultiCommand extends SuperBladeMultiCommand {
    public BladeBMCUserPasswordMultiCommand() {
        this.singleCommand = new BladeBMCUserPasswordCommand();
    }
 
    @Override
    public void processStar() {
        BladePowerCommand bpc = new BladePowerCommand();
        bpc.setConfig(config);
        int bladeMaxSize = bpc.getBladeMaxSize();

        helpGenIntArray(bladeMaxSize);
    }
}
