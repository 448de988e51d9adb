package com.velvera.ipmi.text;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * sc <command...>: runs a command of the operating system and prints what it prints (output and errors).
 */
public class ShellCmdCommand extends Command
{
    @Override
    public void execute() throws Exception
    {
        if (parameters == null)
        {
            MOut.G(this).println("Usage: sc <command...>");
            statusCode = 147;
            return;
        }
        Process process;
        try
        {
            process = new ProcessBuilder(parameters).redirectErrorStream(true).start();
        }
        catch (IOException ex)
        {
            MOut.G(this).println(ex.getMessage());
            statusCode = 149;
            return;
        }
        process.getOutputStream().close();
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
        String line;
        while ((line = reader.readLine()) != null)
        {
            MOut.G(this).println(line);
        }
        process.waitFor();
        statusCode = 0;
    }
}
