package com.velvera.ipmi.text;

/**
 * list [keyword]: prints the help of every command, or only of the commands whose name or comment
 * contains the keyword.
 */
public class AllCommandHelpCommand extends Command
{
    @Override
    public void execute() throws Exception
    {
        Parser parser = getOriginalParser();

        if (parameters == null || parameters.length == 0)
        {
            parser.printAllCommandsHelp(parser.argumentRoot);
        }
        else
        {
            parser.printAllCommandsHelpByKeyword(parser.argumentRoot, String.join(" ", parameters));
        }
        statusCode = 0;
    }
}
