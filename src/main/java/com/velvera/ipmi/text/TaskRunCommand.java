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
        task.taskID = "" + (++lastTaskID);
        BTaskManager.getInstance().execute(task);
        return task;
    }
}
