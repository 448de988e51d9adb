package com.velvera.ipmi.text;

public class GBBootMultiCommand extends SuperBladeMultiCommand {
    public GBBootMultiCommand() {
        this.singleCommand = new GBBootCommand();
    }
 
    @Override
    public void processStar() {
        helpGenIntArray(4); // the gigabit switch indexes the single command takes
    }
}
