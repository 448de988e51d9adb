package com.velvera.ipmi.text;

public class InfinibandStatusMultiCommand extends SuperBladeMultiCommand {
    public InfinibandStatusMultiCommand() {
        this.singleCommand = new InfinibandStatusCommand();
    }
 
    @Override
    public void processStar() {
        helpGenIntArray(2); // the InfiniBand indexes the single command takes
    }
}
