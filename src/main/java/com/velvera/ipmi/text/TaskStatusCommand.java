package com.velvera.ipmi.text;

import com.velvera.ipmi.task.BTaskManager;

/**
 * task status: prints the table of the tasks (TaskID, start and end time, elapsed time, state, exit code, command).
 */
public class TaskStatusCommand extends Command
{
    @Override
    public void execute() throws Exception
    {
        MOut.G(this).println(BTaskManager.getInstance().getTaskStatusDisplay());
        statusCode = 0;
    }
}
