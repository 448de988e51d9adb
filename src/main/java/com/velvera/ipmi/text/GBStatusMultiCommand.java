package com.velvera.ipmi.text;

public class GBStatusMultiCommand extends SuperBladeMultiCommand {
    public GBStatusMultiCommand() {
        this.singleCommand = new GBStatusCommand();
    }
 
    @Override
    public void processStar() {
        helpGenIntArray(4); // the gigabit switch indexes the single command takes
    }
}
