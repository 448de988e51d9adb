package com.velvera.ipmi.text;

import com.velvera.ipmi.task.BTask;

/**
 * task state <taskID>: prints the task's state (WAIT, RUNNING or END).
 */
public class TaskStateCommand extends Command
{
    @Override
    public void execute() throws Exception
    {
        BTask task = TaskCommandCommand.taskOf(this);
        if (task == null)
        {
            return;
        }
        MOut.G(this).println(task.getStateString());
        statusCode = 0;
    }
}
