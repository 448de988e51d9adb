package com.velvera.ipmi.text;

import com.velvera.ipmi.task.BTask;
import com.velvera.ipmi.task.BTaskManager;

/**
 * task getTaskIDs: prints the TaskID of every task, one a line, in order.
 */
public class TaskGetKeysCommand extends Command
{
    @Override
    public void execute() throws Exception
    {
        for (Object o : BTaskManager.getInstance().getAllBTask())
        {
            MOut.G(this).println(((BTask) o).taskID);
        }
        statusCode = 0;
    }
}
