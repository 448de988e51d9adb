package com.velvera.ipmi.text;

public class BladeBMCUserLevelByNameMultiCommand extends SuperBladeMultiCommand {
    public BladeBMCUserLevelByNameMultiCommand() {
        this.singleCommand = new BladeBMCUserLevelByNameCommand();
    }
 
    @Override
    public void processStar() {
        BladePowerCommand bpc = new BladePowerCommand();
        bpc.setConfig(config);
        int bladeMaxSize = bpc.getBladeMaxSize();

        helpGenIntArray(bladeMaxSize);
    }
}
