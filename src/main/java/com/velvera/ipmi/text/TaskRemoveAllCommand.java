package com.velvera.ipmi.text;

import com.velvera.ipmi.task.BTask;
import com.velvera.ipmi.task.BTaskManager;

/**
 * task removeAll: removes every task that has ended (state END).
 */
public class TaskRemoveAllCommand extends Command
{
    @Override
    public void execute() throws Exception
    {
        int removed = 0;
        for (Object o : BTaskManager.getInstance().getAllBTask())
        {
            BTask task = (BTask) o;
            if (task.status == BTask.STATE_END)
            {
                BTaskManager.getInstance().removeBTask(task.taskID);
                removed++;
            }
        }
        MOut.G(this).println(removed + " task(s) removed");
        statusCode = 0;
    }
}
