package com.velvera.ipmi.text;

import com.velvera.ipmi.task.mbtauto.MBTAutomation;

/**
 * mbt stop: ends the scan of "mbt start"; the tasks it started go on and stay in the working list.
 */
public class MBTStopCommand extends Command
{
    @Override
    public void execute() throws Exception
    {
        if (!MBTAutomation.getInstance().isStarted())
        {
            MOut.G(this).println("MBT process is not started");
            statusCode = 147;
            return;
        }
        MBTAutomation.getInstance().stop();
        MOut.G(this).println("MBT process stopped");
        statusCode = 0;
    }
}
