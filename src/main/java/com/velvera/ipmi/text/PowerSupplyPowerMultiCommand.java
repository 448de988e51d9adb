package com.velvera.ipmi.text;

public class PowerSupplyPowerMultiCommand extends SuperBladeMultiCommand {
    public PowerSupplyPowerMultiCommand() {
        this.singleCommand = new PowerSupplyPowerCommand();
    }
 
    @Override
    public void processStar() {
        helpGenIntArray(4); // the power supply indexes the single command takes
    }
}
