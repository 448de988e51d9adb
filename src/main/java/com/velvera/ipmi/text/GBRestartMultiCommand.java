package com.velvera.ipmi.text;

public class GBRestartMultiCommand extends SuperBladeMultiCommand {
    public GBRestartMultiCommand() {
        this.singleCommand = new GBRestartCommand();
    }
 
    @Override
    public void processStar() {
        helpGenIntArray(4); // the gigabit switch indexes the single command takes
    }
}
