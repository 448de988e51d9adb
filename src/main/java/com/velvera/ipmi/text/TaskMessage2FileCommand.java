package com.velvera.ipmi.text;

import com.velvera.ipmi.task.BTask;

import java.io.IOException;

/**
 * task message2file <taskID> < file>: writes what the task's command printed to the file.
 */
public class TaskMessage2FileCommand extends Command
{
    @Override
    public void execute() throws Exception
    {
        if (parameters == null || parameters.length < 2)
        {
            MOut.G(this).println("Usage: task message2file <taskID> < file>");
            statusCode = 147;
            return;
        }
        BTask task = TaskCommandCommand.taskOf(this);
        if (task == null)
        {
            return;
        }
        if (task.getMOut() == null) // still waiting for a thread
        {
            MOut.G(this).println("No Message");
            statusCode = 149;
            return;
        }
        try
        {
            task.saveMessageToFile(parameters[1]);
        }
        catch (IOException ex)
        {
            MOut.G(this).println("Cannot write " + parameters[1] + ": " + ex.getMessage());
            statusCode = 149;
            return;
        }
        MOut.G(this).println("Done");
        statusCode = 0;
    }
}
