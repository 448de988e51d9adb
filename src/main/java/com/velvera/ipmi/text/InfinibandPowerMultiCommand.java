package com.velvera.ipmi.text;

public class InfinibandPowerMultiCommand extends SuperBladeMultiCommand {
    public InfinibandPowerMultiCommand() {
        this.singleCommand = new InfinibandPowerCommand();
    }
 
    @Override
    public void processStar() {
        helpGenIntArray(2); // the InfiniBand indexes the single command takes
    }
}
