package com.velvera.ipmi.text;

/**
 * testtime <command...>: runs the command and prints how long it took; the status is the command's.
 */
public class TestTimeCommand extends Command
{
    @Override
    public void execute() throws Exception
    {
        if (parameters == null)
        {
            MOut.G(this).println("Usage: testtime <command...>");
            statusCode = 147;
            return;
        }
        Parser parser = getOriginalParser();
        long start = System.currentTimeMillis();
        Command command = null;
        try
        {
            command = parser.parse(parser.argumentRoot, parameters);
        }
        catch (CommandIncompleteException ex)
        {
        }
        if (command == null)
        {
            statusCode = 180;
            return;
        }
        command.setConfig(config);
        command.setOriginalParser(parser);
        command.execute();
        MOut.G(this).println("Execution time: " + (System.currentTimeMillis() - start) + " ms");
        statusCode = command.getStatusCode();
    }
}
