package com.velvera.ipmi.text;

import com.velvera.ipmi.task.BTask;
import com.velvera.ipmi.task.BTaskManager;

import java.util.Arrays;

/**
 * task run <IP> <ID> <PW> <Cmd...>: runs the command on that host as a background task (BTask, with its own
 * Parser and message buffer) and prints its TaskID.
 */
public class TaskRunCommand extends Command
{
    /** The TaskID last given; TaskIDs count up from 1 as long as the program runs. */
    private static int lastTaskID = 0;

    /** The number after the last one given and after every task's (mbt gives TaskIDs too). */
    public static synchronized String nextTaskID()
    {
        for (Object task : BTaskManager.getInstance().getAllBTask())
        {
            lastTaskID = Math.max(lastTaskID, Integer.parseInt(((BTask) task).taskID));
        }
        return "" + (++lastTaskID);
    }

    @Override
    public void execute() throws Exception
    {
        BTask task = start(parameters);
        if (task == null)
        {
            MOut.G(this).println("Usage: task run <IP> <ID> <PW> <Cmd...>");
            statusCode = 147;
            return;
        }
        MOut.G(this).println("TaskID : " + task.taskID);
        statusCode = 0;
    }

    /** Starts "<IP> <ID> <PW> <Cmd...>" as a background task with the next TaskID; null when there are fewer words. */
    static synchronized BTask start(String[] words)
    {
        if (words == null || words.length < 4)
        {
            return null;
        }
        BTask task = new BTask(words[0], words[1], words[2], Arrays.copyOfRange(words, 3, words.length));
        task.taskID = nextTaskID();
        BTaskManager.getInstance().execute(task);
        return task;
    }
}
