package com.velvera.ipmi.text;

import com.velvera.ipmi.task.BTaskManager;
import com.velvera.ipmi.task.flow.TaskTarget;
import com.velvera.ipmi.task.flow.TaskTargetWorkingList;
import com.velvera.ipmi.task.mbtauto.MBTAutomation;

/**
 * mbt remove <T-ID>: drops the board of that task from the working list and its task from the tasks; the next scan
 * pass that finds the board starts it anew.
 */
public class MBTRemoveCommand extends Command
{
    @Override
    public void execute() throws Exception
    {
        if (parameters == null)
        {
            MOut.G(this).println("Usage: mbt remove <T-ID>");
            statusCode = 147;
            return;
        }
        TaskTargetWorkingList workingList = MBTAutomation.getInstance().getTaskTargetWorkingList();
        for (String key : workingList.getKey())
        {
            TaskTarget taskTarget = workingList.getTaskTarget(key);
            if (taskTarget != null && parameters[0].equals(taskTarget.taskID))
            {
                BTaskManager.getInstance().removeBTask(taskTarget.taskID);
                workingList.removeTaskTarget(key);
                MOut.G(this).println(taskTarget.ip + "(" + taskTarget.mac + ") removed in the taskList");
                statusCode = 0;
                return;
            }
        }
        MOut.G(this).println("T-ID " + parameters[0] + " not found");
        statusCode = 147;
    }
}
