package com.velvera.ipmi.text;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/**
 * exec < file> [loop] [delay]: runs each line of the file as a line typed in the shell (help, delay,
 * "command | grep word" and quoted words included), loop rounds (1 by default), delay seconds apart.
 */
public class ExecCommand extends Command
{
    @Override
    public void execute() throws Exception
    {
        String usage = "Usage: " + preParameters.get(0) + " < file> [loop] [delay]";
        if (parameters == null)
        {
            MOut.G(this).println(usage);
            statusCode = 147;
            return;
        }
        int loop;
        int delay;
        try
        {
            loop = Integer.parseInt(parameters.length > 1 ? parameters[1] : "1");
            delay = Integer.parseInt(parameters.length > 2 ? parameters[2] : "0");
        }
        catch (NumberFormatException ex)
        {
            MOut.G(this).println(usage);
            statusCode = 147;
            return;
        }
        File file = new File(parameters[0]);
        if (!file.isFile())
        {
            MOut.G(this).println("File not found");
            statusCode = 147;
            return;
        }
        List<String> lines = Files.readAllLines(file.toPath());
        lines.removeIf(line -> line.trim().length() == 0);

        statusCode = 0;
        for (int i = 0; i < loop && statusCode == 0; i++)
        {
            if (i > 0)
            {
                Thread.sleep(delay * 1000L);
            }
            runRound(lines);
        }
    }

    /** One round of the script: each line as a line typed in a shell of this command's parser and host. */
    void runRound(List<String> lines) throws Exception
    {
        ShellCommand shell = new ShellCommand();
        shell.setConfig(config);
        shell.parser = getOriginalParser();
        FilterProcessor fp = FilterProcessor.getInstance();
        for (String line : lines)
        {
            line = line.trim();
            MOut.G(this).println(">" + line);
            if (fp.check(line))
            {
                MOut.G(this).setFilterString(fp.filter);
                MOut.G(this).setFilterEnabled(true);
                shell.processCommand(fp.command);
                MOut.G(this).setFilterEnabled(false);
            }
            else
            {
                shell.processCommand(line);
            }
        }
    }
}
