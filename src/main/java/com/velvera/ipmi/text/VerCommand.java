package com.velvera.ipmi.text;

/**
 * ver: prints the SMCIPMITool version.
 */
public class VerCommand extends Command
{
    @Override
    public void execute() throws Exception
    {
        MOut.G(this).println(SuperBladeTool.softwareName);
        statusCode = 0;
    }
}
