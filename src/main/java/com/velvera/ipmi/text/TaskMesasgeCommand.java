package com.velvera.ipmi.text;

import com.velvera.ipmi.task.BTask;

/**
 * task message <taskID>: prints what the task's command printed, between lines with its TaskID and state.
 */
public class TaskMesasgeCommand extends Command
{
    @Override
    public void execute() throws Exception
    {
        BTask task = TaskCommandCommand.taskOf(this);
        if (task == null)
        {
            return;
        }
        MOut.G(this).println(task.getMessageDisplay(true));
        statusCode = 0;
    }
}
