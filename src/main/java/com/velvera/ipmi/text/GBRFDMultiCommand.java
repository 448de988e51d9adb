package com.velvera.ipmi.text;

public class GBRFDMultiCommand extends SuperBladeMultiCommand {
    public GBRFDMultiCommand() {
        this.singleCommand = new GBRFDCommand();
    }
 
    @Override
    public void processStar() {
        helpGenIntArray(4); // the gigabit switch indexes the single command takes
    }
}
