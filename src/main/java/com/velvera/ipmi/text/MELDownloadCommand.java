/*
 * Downloads a BMC file, using option code 22, to the name given as the first parameter and reports
 * success (status 0) or failure (status 149). preValidate stops the command when no parameters are
 * given.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIBMCFileCommand;

public class MELDownloadCommand extends SuperBladeCommand
{
    @Override
    public boolean preValidate()
    {
        if (parameters == null)
        {
            MOut.G(this).println("File name is needed");
            return false;
        }
        return true;
    }
    @Override
    public void runCommand() throws Exception
    {
        byte optionCode = 22;
        IPMIBMCFileCommand ipmiBMCFileCommand = new IPMIBMCFileCommand(ipmiCMMOEMCommand.getIPMIInterface());
        boolean result = ipmiBMCFileCommand.generalFileDownload(optionCode, parameters[0]);
        if (result)
        {
            MOut.G(this).println("File download success");
            statusCode = 0;
        }
        else
        {
            MOut.G(this).println("File download fail");
            statusCode = 149;
        }
    }
}
