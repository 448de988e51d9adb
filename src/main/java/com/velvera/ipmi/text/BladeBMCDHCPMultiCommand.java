package com.velvera.ipmi.text;

public class BladeBMCDHCPMultiCommand extends SuperBladeMultiCommand {
    public BladeBMCDHCPMultiCommand() {
        this.singleCommand = new BladeBMCDHCPCommand();
    }
 
    @Override
    public void processStar() {
        BladePowerCommand bpc = new BladePowerCommand();
        bpc.setConfig(config);
        int bladeMaxSize = bpc.getBladeMaxSize();

        helpGenIntArray(bladeMaxSize);
    }
}
