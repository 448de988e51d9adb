package com.velvera.ipmi.text;

import com.velvera.ipmi.task.mbtauto.MBTAutomation;

/**
 * mbt found: the addresses that answered the last scan pass, then "N Devices (hh:mm:ss Updated) (LoopCount: n)".
 */
public class MBTFoundCommand extends Command
{
    @Override
    public void execute() throws Exception
    {
        MOut.G(this).println(MBTAutomation.getInstance().getFoundString());
        statusCode = 0;
    }
}
