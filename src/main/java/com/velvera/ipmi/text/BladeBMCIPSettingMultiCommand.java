package com.velvera.ipmi.text;

public class BladeBMCIPSettingMultiCommand extends SuperBladeMultiCommand {
    public BladeBMCIPSettingMultiCommand() {
        this.singleCommand = new BladeBMCIPSettingCommand();
    }
 
    @Override
    public void processStar() {
        BladePowerCommand bpc = new BladePowerCommand();
        bpc.setConfig(config);
        int bladeMaxSize = bpc.getBladeMaxSize();

        helpGenIntArray(bladeMaxSize);
    }
}
