package com.velvera.ipmi.text;

public class BladeBMCIPMBMultiCommand extends SuperBladeMultiCommand {
    public BladeBMCIPMBMultiCommand() {
        this.singleCommand = new BladeBMCIPMBCommand();
    }
 
    @Override
    public void processStar() {
        BladePowerCommand bpc = new BladePowerCommand();
        bpc.setConfig(config);
        int bladeMaxSize = bpc.getBladeMaxSize();

        helpGenIntArray(bladeMaxSize);
    }
}
