package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMITASCommand;

/**
 * Command: nvme smartData [HDD Name], the SMART data of each NVMe device (or the named one) in band, as the host
 * service TAS collected it.
 */
public class NVMEIBSmartInfoCommand extends SuperBladeCommand
{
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
        boolean found = false;
        for(int i = 0; i < deviceCount; i++)
        {
            if(parameters != null && !parameters[0].equalsIgnoreCase(ipmiTasCommand.getNvmeDeviceName(i)))
                continue;
            IPMITASCommand.SmartInfo smartStructure = ipmiTasCommand.createSmartStructure(readSmartData(ipmiTasCommand, i));
            MOut.G(this).println(smartStructure.toFormatedHeader() + smartStructure.toFormatedString());
            found = true;
        }
        if(!found)
            MOut.G(this).println("Can't find device name.");
        statusCode = 0;
    }

    /** The SMART data string of device i, read 32 bytes at a time as nvme locate reads it. */
    static String readSmartData(IPMITASCommand ipmiTasCommand, int i) throws IPMIException
    {
        String result = "";
        int offset = 0, lengthCount = 0, currentLength = 0;
        int TotalLength = ipmiTasCommand.getSmartTotalDataLength(i);
        do
        {
            byte[] data = ipmiTasCommand.getSmartRetunInfo(i, offset);
            currentLength = data[6];//Current length
            byte[] smartInfo = new byte[currentLength];
            System.arraycopy(data, 7, smartInfo, 0, currentLength);
            lengthCount += currentLength;
            offset += 32;
            result += new String(smartInfo);
        }while(lengthCount < TotalLength);
        return result;
    }
}
