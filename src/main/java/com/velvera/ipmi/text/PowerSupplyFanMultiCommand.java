package com.velvera.ipmi.text;

public class PowerSupplyFanMultiCommand extends SuperBladeMultiCommand {
    public PowerSupplyFanMultiCommand() {
        this.singleCommand = new PowerSupplyFanCommand();
    }
 
    @Override
    public void processStar() {
        helpGenIntArray(4); // the power supply indexes the single command takes
    }
}
