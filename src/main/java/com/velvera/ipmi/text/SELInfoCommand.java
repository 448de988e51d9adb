/*
 * Prints summary fields of the node's System Event Log: entry count, version, free space, and last
 * add and erase times. It reads them through an IPMISELCommand bound to the shared IPMI interface,
 * then sets status 0.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMISELCommand;
import com.velvera.ipmi.SELInfo;

public class SELInfoCommand extends SuperBladeCommand
{
    public SELInfoCommand()
    {
    }

    @Override
    public void runCommand() throws Exception
    {
        SELInfo selInfo;
        IPMISELCommand ipmiSELCommand = new IPMISELCommand(null);
        ipmiSELCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
        selInfo = ipmiSELCommand.getSELInfoModal();
        MOut.G(this).println("Total Entries:\t\t" + selInfo.getLogEntries());
        MOut.G(this).println("SEL Version:\t\t" + selInfo.getSELVersionString());
        // No space is placed before bytes, so 512 free bytes prints as 512bytes.
        MOut.G(this).println("Free Space:\t\t" + selInfo.getFreeSpace() + "bytes");
        MOut.G(this).println("Recent Entry Added:\t" + ByteUtility.fourByteToDateFormat2(selInfo.getMostRecentAdditionTimeStamp()));
        MOut.G(this).println("Recent Entry Erased:\t" + ByteUtility.fourByteToDateFormat2(selInfo.getMostRecentEraseTimeStamp()));
        statusCode = 0;//success  
    }
}
