package com.velvera.ipmi.text;

import com.velvera.ipmi.task.mbtauto.MBTAutomation;

/**
 * mbt status: "Empty", or whether the scan runs and the table of the working list (a row a board: its task's times,
 * state, the versions and ECO# it read, the flow line it is at).
 */
public class MBTStatusCommand extends Command
{
    @Override
    public void execute() throws Exception
    {
        MOut.G(this).println(MBTAutomation.getInstance().getWorkingListStatusDisplay());
        statusCode = 0;
    }
}
