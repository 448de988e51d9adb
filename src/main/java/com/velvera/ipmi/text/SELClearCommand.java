package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMISELCommand;

public class SELClearCommand extends SuperBladeCommand
{
    public SELClearCommand()
    {
    }

    @Override
    public void runCommand() throws Exception
    {
        IPMISELCommand ipmiSELCommand = new IPMISELCommand(null);
        ipmiSELCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());

        if (ipmiSELCommand.clearSEL())
        {
            MOut.G(this).println("Done");
            statusCode = 0;
        }
        else
        {
            MOut.G(this).println("Clear SEL failed");
            statusCode = 149;
        }
    }
}
