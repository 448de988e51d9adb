package com.velvera.ipmi.text;

import com.velvera.ipmi.task.BTask;
import com.velvera.ipmi.task.BTaskManager;

/**
 * task remove <taskID>: removes an ended task and its message (a task that has not ended keeps running and is kept,
 * or what it prints later would go to the screen).
 */
public class TaskRemoveCommand extends Command
{
    @Override
    public void execute() throws Exception
    {
        BTask task = TaskCommandCommand.taskOf(this);
        if (task == null)
        {
            return;
        }
        if (task.status != BTask.STATE_END)
        {
            MOut.G(this).println("Task " + task.taskID + " is still running");
            statusCode = 149;
            return;
        }
        BTaskManager.getInstance().removeBTask(task.taskID);
        MOut.G(this).println("Task " + task.taskID + " removed");
        statusCode = 0;
    }
}
