package com.velvera.ipmi.text;

public class BladeSensorsMultiCommand extends SuperBladeMultiCommand {
    public BladeSensorsMultiCommand() {
        this.singleCommand = new BladeSensorsCommand();
    }

    @Override
    public void processStar() {
        BladeSensorsCommand bsc = new BladeSensorsCommand();
        bsc.setConfig(config);
        int bladeMaxSize = bsc.getBladeMaxSize();

        helpGenIntArray(bladeMaxSize);
    }
}
