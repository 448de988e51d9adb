/*
 * Clears the syslog through the OEM command path. On success it prints "Done" and sets status 0;
 * on failure it sets 149 with no output.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIOEMCommand;

public class MELClearCommand extends SuperBladeCommand
{
    @Override
    public void runCommand() throws Exception
    {
        IPMIOEMCommand ipmioemCommand = new IPMIOEMCommand(ipmiCMMOEMCommand.getIPMIInterface());
        boolean result = ipmioemCommand.clearSyslog();

        if (result)
        {
            MOut.G(this).println("Done");
            statusCode = 0;
        }
        else
        {
            statusCode = 149;
        }
    }

}
