package com.velvera.ipmi.text;

public class BladeBMCUserDeleteMultiCommand extends SuperBladeMultiCommand {
    public BladeBMCUserDeleteMultiCommand() {
        this.singleCommand = new BladeBMCUserDeleteCommand();
    }
 
    @Override
    public void processStar() {
        BladePowerCommand bpc = new BladePowerCommand();
        bpc.setConfig(config);
        int bladeMaxSize = bpc.getBladeMaxSize();

        helpGenIntArray(bladeMaxSize);
    }
}
