package com.velvera.ipmi.text;

import com.velvera.ipmi.task.BTask;

/**
 * task exitcode <taskID>: prints the task's exit code (its command's status) once it has ended.
 */
public class TaskExitCodeCommand extends Command
{
    @Override
    public void execute() throws Exception
    {
        BTask task = TaskCommandCommand.taskOf(this);
        if (task == null)
        {
            return;
        }
        MOut.G(this).println(task.getExitCodeDisplay());
        statusCode = 0;
    }
}
