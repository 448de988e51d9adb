package com.velvera.ipmi.text;

import com.velvera.ipmi.task.BTaskManager;

/**
 * task limit <n>: at most n tasks run at once from now on, the others wait (refused while a task runs).
 */
public class TaskSizeCommand extends Command
{
    @Override
    public void execute() throws Exception
    {
        if (parameters == null || !parameters[0].matches("\\d{1,9}") || Integer.parseInt(parameters[0]) < 1)
        {
            MOut.G(this).println("Usage: task limit <n>");
            statusCode = 147;
            return;
        }
        try
        {
            BTaskManager.getInstance().setThreadPoolSize(Integer.parseInt(parameters[0]));
        }
        catch (Exception ex)
        {
            MOut.G(this).println(ex.getMessage().trim());
            statusCode = 149;
            return;
        }
        MOut.G(this).println("Done");
        statusCode = 0;
    }
}
