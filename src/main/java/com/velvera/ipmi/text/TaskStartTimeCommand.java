package com.velvera.ipmi.text;

import com.velvera.ipmi.task.BTask;

/**
 * task startTime <taskID>: prints when the task started.
 */
public class TaskStartTimeCommand extends Command
{
    @Override
    public void execute() throws Exception
    {
        BTask task = TaskCommandCommand.taskOf(this);
        if (task == null)
        {
            return;
        }
        MOut.G(this).println(task.getStartTimeDisplay());
        statusCode = 0;
    }
}
