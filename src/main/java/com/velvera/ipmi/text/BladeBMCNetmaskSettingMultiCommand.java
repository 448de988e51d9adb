package com.velvera.ipmi.text;

public class BladeBMCNetmaskSettingMultiCommand extends SuperBladeMultiCommand {
    public BladeBMCNetmaskSettingMultiCommand() {
        this.singleCommand = new BladeBMCNetmaskSettingCommand();
    }
 
    @Override
    public void processStar() {
        BladePowerCommand bpc = new BladePowerCommand();
        bpc.setConfig(config);
        int bladeMaxSize = bpc.getBladeMaxSize();

        helpGenIntArray(bladeMaxSize);
    }
}
