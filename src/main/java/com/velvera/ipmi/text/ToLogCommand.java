package com.velvera.ipmi.text;

import java.io.IOException;
import java.util.Arrays;

/**
 * toLog <w|a> <filename> <commands...>: runs the command with its own Parser whose MOut only buffers, then writes
 * (w) or appends (a) what it printed to the file; the status is the command's.
 */
public class ToLogCommand extends Command
{
    @Override
    public void execute() throws Exception
    {
        if (parameters == null || parameters.length < 3 || !parameters[0].matches("(?i)w|a"))
        {
            MOut.G(this).println("Usage: toLog <w|a> <filename> <commands...>");
            statusCode = 147;
            return;
        }
        Parser parser = new Parser(getOriginalParser().shellMode);
        MOut mout = MOutFactory.createMOutInstanceWtihBufferOutput();
        MOut.addMOut(parser, mout);
        try
        {
            Command command = null;
            try
            {
                command = parser.parse(parser.argumentRoot, Arrays.copyOfRange(parameters, 2, parameters.length));
            }
            catch (CommandIncompleteException ex)
            {
            }
            if (command == null)
            {
                statusCode = 180;
            }
            else
            {
                command.setConfig(config);
                command.setOriginalParser(parser);
                command.execute();
                statusCode = command.getStatusCode();
            }
            if (parameters[0].equalsIgnoreCase("w"))
            {
                mout.bufferToFile(parameters[1]);
            }
            else
            {
                mout.bufferAppendFile(parameters[1]);
            }
        }
        catch (IOException ex)
        {
            MOut.G(this).println("Cannot write " + parameters[1] + ": " + ex.getMessage());
            statusCode = 149;
        }
        finally
        {
            MOut.removeMOut(parser);
        }
    }
}
