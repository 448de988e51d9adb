package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMITASCommand;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Command: nvme list, a summary of the NVMe devices in band, as the host service TAS collected them.
 */
public class NVMEIBListCommand extends SuperBladeCommand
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
        ArrayList<IPMITASCommand.SmartInfo> devices = new ArrayList<IPMITASCommand.SmartInfo>();
        for(int i = 0; i < deviceCount; i++)
            devices.add(ipmiTasCommand.createSmartStructure(NVMEIBSmartInfoCommand.readSmartData(ipmiTasCommand, i)));
        Collections.sort(devices);

        String f = " %-12s | %-16s | %10s | %-24s | %8s \n";
        StringBuffer fStr = new StringBuffer();
        fStr.append(String.format(f, "Device name", "Vendor", "Capacity", "Serial Number", "IB Temp."));
        fStr.append(String.format(f, "-----------", "------", "--------", "-------------", "--------"));
        for(IPMITASCommand.SmartInfo d : devices)
            fStr.append(String.format(f, d.name, d.vendor, ByteUtility.readableFileSize(d.capacity), d.serialNumber, d.temperature));
        MOut.G(this).print(fStr.toString());
        statusCode = 0;
    }
}
