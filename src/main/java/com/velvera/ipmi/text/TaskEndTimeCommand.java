package com.velvera.ipmi.text;

import com.velvera.ipmi.task.BTask;

/**
 * task endTime <taskID>: prints when the task ended.
 */
public class TaskEndTimeCommand extends Command
{
    @Override
    public void execute() throws Exception
    {
        BTask task = TaskCommandCommand.taskOf(this);
        if (task == null)
        {
            return;
        }
        MOut.G(this).println(task.getEndTimeDisplay());
        statusCode = 0;
    }
}
