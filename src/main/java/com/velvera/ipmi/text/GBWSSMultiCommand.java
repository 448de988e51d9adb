package com.velvera.ipmi.text;

public class GBWSSMultiCommand extends SuperBladeMultiCommand {
    public GBWSSMultiCommand() {
        this.singleCommand = new GBWSSCommand();
    }
 
    @Override
    public void processStar() {
        helpGenIntArray(4); // the gigabit switch indexes the single command takes
    }
}
