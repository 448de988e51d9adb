package com.velvera.ipmi.text;

public class BladeBMCUserListMultiCommand extends SuperBladeMultiCommand {
    public BladeBMCUserListMultiCommand() {
        this.singleCommand = new BladeBMCUserListCommand();
    }
 
    @Override
    public void processStar() {
        BladePowerCommand bpc = new BladePowerCommand();
        bpc.setConfig(config);
        int bladeMaxSize = bpc.getBladeMaxSize();

        helpGenIntArray(bladeMaxSize);
    }
}
