package com.velvera.ipmi.text;

import com.velvera.ipmi.task.BTask;
import com.velvera.ipmi.task.BTaskManager;

/**
 * task command <taskID>: prints the task's host, user, password (as '*') and command.
 */
public class TaskCommandCommand extends Command
{
    @Override
    public void execute() throws Exception
    {
        BTask task = taskOf(this);
        if (task == null)
        {
            return;
        }
        MOut.G(this).println(task.getCommandString());
        statusCode = 0;
    }

    /**
     * The task that the first parameter of a "task <sub-command> <taskID> ..." command names; else null, with the
     * usage or "Task N not found" printed and status 147.
     */
    static BTask taskOf(Command command)
    {
        String[] parameters = command.getParameters();
        if (parameters == null || !parameters[0].matches("\\d{1,9}")) // BTaskManager orders TaskIDs as numbers
        {
            MOut.G(command).println("Usage: " + String.join(" ", command.getPreParameters()) + " <taskID>");
            command.statusCode = 147;
            return null;
        }
        BTask task = BTaskManager.getInstance().getBTask(parameters[0]);
        if (task == null)
        {
            MOut.G(command).println("Task " + parameters[0] + " not found");
            command.statusCode = 147;
        }
        return task;
    }
}
