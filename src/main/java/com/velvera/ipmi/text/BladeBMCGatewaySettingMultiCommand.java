package com.velvera.ipmi.text;

public class BladeBMCGatewaySettingMultiCommand extends SuperBladeMultiCommand {
    public BladeBMCGatewaySettingMultiCommand() {
        this.singleCommand = new BladeBMCGatewaySettingCommand();
    }
 
    @Override
    public void processStar() {
        BladePowerCommand bpc = new BladePowerCommand();
        bpc.setConfig(config);
        int bladeMaxSize = bpc.getBladeMaxSize();

        helpGenIntArray(bladeMaxSize);
    }
}
