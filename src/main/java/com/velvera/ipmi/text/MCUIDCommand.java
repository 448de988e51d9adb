/*
 * Queries the controller over the TwinPro path and prints the byte it returns as hex. The device
 * is rejected with status 153 when support detection is false or throws, or when the config ID is
 * 0xC.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMITwinProCommand;

public class MCUIDCommand extends SuperBladeCommand {
    @Override
    public void runCommand() throws Exception
    {
        IPMITwinProCommand ipmiTwinProCommand;

        ipmiTwinProCommand = new IPMITwinProCommand(null);
        ipmiTwinProCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());

        try
        {
            if (!ipmiTwinProCommand.isSupportTwinProCommand())
            {
                statusCode = 153;
                MOut.G(this).println("Not supported device");
                return;
            }
        }
        catch(Exception e)
        {
            statusCode = 153;
            MOut.G(this).println("Cannot get MCU Info");
            return;
        }


        if (ipmiTwinProCommand.getConfigID() == 0xC)
        {
            statusCode = 153;
            MOut.G(this).println("Not supported device");
            return;
        }

        String mcuID;
        byte readCount, dataToWrite[] = new byte[1];

        // One byte, 0xFD, is sent and one byte is read back. Its hex form is trimmed before
        // printing.
        readCount = 1;
        dataToWrite[0] = (byte)0xFD;
        mcuID = ByteUtility.bytesToHex(ipmiTwinProCommand.sendTwinPro80hCommand(
              readCount, dataToWrite)).trim();

        MOut.G(this).println("MCU ID : "+mcuID);
    }

}
