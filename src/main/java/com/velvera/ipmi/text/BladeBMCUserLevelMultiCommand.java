package com.velvera.ipmi.text;

public class BladeBMCUserLevelMultiCommand extends SuperBladeMultiCommand {
    public BladeBMCUserLevelMultiCommand() {
        this.singleCommand = new BladeBMCUserLevelCommand();
    }
 
    @Override
    public void processStar() {
        BladePowerCommand bpc = new BladePowerCommand();
        bpc.setConfig(config);
        int bladeMaxSize = bpc.getBladeMaxSize();

        helpGenIntArray(bladeMaxSize);
    }
}
