package com.velvera.ipmi.text;

public class PowerSupplyStatusMultiCommand extends SuperBladeMultiCommand {
    public PowerSupplyStatusMultiCommand() {
        this.singleCommand = new PowerSupplyStatusCommand();
    }
 
    @Override
    public void processStar() {
        helpGenIntArray(4); // the power supply indexes the single command takes
    }
}
