package com.velvera.ipmi.text;

public class GBPowerMultiCommand extends SuperBladeMultiCommand {
    public GBPowerMultiCommand() {
        this.singleCommand = new GBPowerCommand();
    }
 
    @Override
    public void processStar() {
        helpGenIntArray(4); // the gigabit switch indexes the single command takes
    }
}
