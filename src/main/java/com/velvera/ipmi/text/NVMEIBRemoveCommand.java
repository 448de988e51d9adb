package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMITASCommand;

/**
 * Command: nvme remove <HDD Name>, the host service TAS removes the NVMe device in band.
 */
public class NVMEIBRemoveCommand extends SuperBladeCommand
{
    @Override
    public boolean preValidate()
    {
        if (parameters == null || parameters.length != 1) {
            MOut.G(this).println("Usage: nvme remove <HDD name>");
            return false;
        }
        return true;
    }

    @Override
    public void runCommand() throws Exception
    {
        IPMITASCommand ipmiTasCommand = new IPMITASCommand(null);
        ipmiTasCommand.setIPMIInterface(this.ipmiCMMOEMCommand.getIPMIInterface());
        if (!ipmiTasCommand.checkTASAlive()) {
            statusCode = 0;
            return;
        }
        int deviceCount = ipmiTasCommand.getNVMEDeviceCount();
        byte[] key = IPMITASCommand.getModifiedMacAsKey();
        int number;
        if(parameters[0].charAt(parameters[0].length()-2) >= '0' && parameters[0].charAt(parameters[0].length()-2) <= '9')
            number = Integer.parseInt(parameters[0].substring(parameters[0].length()-2));
        else
            number = Integer.parseInt(parameters[0].substring(parameters[0].length()-1));
        if(!ipmiTasCommand.isCommandAreaFree())
        {
            MOut.G(this).println("TAS command area has been occupied, please resend the command later.");
            statusCode = 0;
            return;
        }
        for(int i = 0; i < deviceCount; i++)
        {
            if(parameters[0].equalsIgnoreCase(ipmiTasCommand.getNvmeDeviceName(i)))
            {
                ipmiTasCommand.setNvmeRemovebyKey(key, number);
                int j = 0;
                byte[] response;
                do
                {
                    response = ipmiTasCommand.getCommandResponse();
                    if(response != null)
                        break;
                    j++;
                    Thread.sleep(1000);
                }while(j < 10);

                if(response == null)
                {
                    MOut.G(this).println("Command timeOut, please try again.");
                    statusCode = 149;
                }
                else if(IPMITASCommand.compareKeyFromResponse(key, response))
                {
                    MOut.G(this).println("Done");
                    statusCode = 0;
                }
                else
                {
                    MOut.G(this).println("Command fail, please try again.");
                    statusCode = 149;
                }
                return;
            }
        }
        MOut.G(this).println("Can't find device name.");
        statusCode = 0;
    }
}
