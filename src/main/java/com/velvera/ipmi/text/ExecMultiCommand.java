package com.velvera.ipmi.text;

import com.velvera.ipmi.task.BTask;
import com.velvera.ipmi.task.BTaskManager;

import java.util.ArrayList;
import java.util.List;

/**
 * execm < file> [loop] [delay]: each line of the file, "<IP> <ID> <PW> <Cmd...>" as for "task run", becomes a
 * background task; the tasks of a round run side by side; when all have ended, their messages and the task table
 * are printed.
 */
public class ExecMultiCommand extends ExecCommand
{
    @Override
    void runRound(List<String> lines) throws Exception
    {
        for (String line : lines)
        {
            if (line.trim().split("\\s+").length < 4)
            {
                MOut.G(this).println(line.trim() + " : <IP> <ID> <PW> <Cmd...> expected");
                statusCode = 147;
                return;
            }
        }
        List<BTask> tasks = new ArrayList<BTask>();
        for (String line : lines)
        {
            BTask task = TaskRunCommand.start(line.trim().split("\\s+"));
            MOut.G(this).println("TaskID : " + task.taskID + " [Command : " + task.getCommandString() + "]");
            tasks.add(task);
        }
        for (BTask task : tasks)
        {
            while (task.status != BTask.STATE_END)
            {
                Thread.sleep(100);
            }
            MOut.G(this).println(task.getMessageDisplay(true));
        }
        MOut.G(this).println(BTaskManager.getInstance().getTaskStatusDisplay());
    }
}
