package com.velvera.ipmi.text;

public class GBIPModeMultiCommand extends SuperBladeMultiCommand {
    public GBIPModeMultiCommand() {
        this.singleCommand = new GBIPModeCommand();
    }
 
    @Override
    public void processStar() {
        helpGenIntArray(4); // the gigabit switch indexes the single command takes
    }
}
