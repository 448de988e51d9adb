package com.velvera.ipmi.text;

public class BladeBMCMacSettingMultiCommand extends SuperBladeMultiCommand {
    public BladeBMCMacSettingMultiCommand() {
        this.singleCommand = new BladeBMCMacSettingCommand();
    }
 
    @Override
    public void processStar() {
        BladePowerCommand bpc = new BladePowerCommand();
        bpc.setConfig(config);
        int bladeMaxSize = bpc.getBladeMaxSize();

        helpGenIntArray(bladeMaxSize);
    }
}
