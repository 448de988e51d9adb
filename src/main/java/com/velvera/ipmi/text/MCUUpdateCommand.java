/*
 * Flashes MCU firmware from a local file after the same TwinPro support and config-ID checks as
 * the ID query, with status 153 on rejection. The MCU ID byte read back picks one of two updaters.
 * IDs 0xA6, 0xA7 and 0xA8 go to the NX updater, which receives the file contents. Every other ID
 * goes to the other updater, which receives only the file name. The update result sets status 0 or
 * 149.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMITwinProCommand;
import com.velvera.ipmi.IPMITwinProMCUUpdater;
import com.velvera.ipmi.IPMITwinProNXMCUUpdater;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class MCUUpdateCommand extends SuperBladeCommand {
    @Override
    public boolean preValidate() {
        // parameters[0] is taken as the firmware file name; null parameters stop the command with
        // usage text.
        if (parameters == null)
        {
            MOut.G(this).println("MCU filename is needed");
            MOut.G(this).println("Usage: tp mcuUpdate <filename>");
            return false;
        }
        return true;
    }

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

        byte mcuID;
        byte readCount, dataToWrite[] = new byte[1];

        // This is the same one-byte 0xFD query as the ID command, but the raw byte is kept here
        // for comparison.
        dataToWrite[0] = (byte)0xFD;
        readCount = 1;
        mcuID = ipmiTwinProCommand.sendTwinPro80hCommand(
                                readCount, dataToWrite)[0];

        MOut.G(this).println("*****************************************************");
        MOut.G(this).println(" WARNING!");
        MOut.G(this).println(" The whole Twin system will be shutdown after update");
        MOut.G(this).println("*****************************************************");
        MOut.G(this).println();

        // The file is read before branching. A missing or unreadable file throws out of runCommand
        // after the warning but before any updater is created.
        byte[] fileByteArray = readToByteArray(parameters[0]);

        if ((mcuID == (byte)0xA8) || (mcuID == (byte)0xA7) || (mcuID == (byte)0xA6))
        {
            IPMITwinProNXMCUUpdater ipmiTwinProNXMCUUpdater;
            ipmiTwinProNXMCUUpdater = new IPMITwinProNXMCUUpdater(ipmiCMMOEMCommand.getIPMIInterface());
            ipmiTwinProNXMCUUpdater.setMOut(MOut.G(this));
            ipmiTwinProNXMCUUpdater.setMCUFirmwareName(parameters[0]);
            ipmiTwinProNXMCUUpdater.setMCUFirmware(fileByteArray);
            // Forcing is honoured only with exactly two parameters, when the second contains
            // "-force_update" in any letter case.
            if (parameters.length == 2)
            {
                if (parameters[(parameters.length-1)].toLowerCase().contains("-force_update"))
                {
                    ipmiTwinProNXMCUUpdater.setPassChecking(true);
                }
            }

            if (ipmiTwinProNXMCUUpdater.update(mcuID))
            {
                statusCode = 0;
            }
            else
            {
                statusCode = 149;
            }
        }
        else
        {
            IPMITwinProMCUUpdater ipmiTwinProMCUUpdater;
            ipmiTwinProMCUUpdater = new IPMITwinProMCUUpdater(ipmiCMMOEMCommand.getIPMIInterface());
            ipmiTwinProMCUUpdater.setMOut(MOut.G(this));
            ipmiTwinProMCUUpdater.setMCUFirmwareName(parameters[0]);

            if (ipmiTwinProMCUUpdater.update())
            {
                statusCode = 0;
            }
            else
            {
                statusCode = 149;
            }
        }
    }

    private byte[] readToByteArray(String fileName) throws Exception {
        byte[] getBytes = new byte[0];

        try {
            File f = null;
            f = new File(fileName);
            // The array is sized from File.length() and filled by one read call. A missing file is
            // rethrown as FileNotFoundException with a fixed message; other I/O errors pass
            // through unchanged.
            getBytes = new byte[(int) f.length()];
            InputStream is = new FileInputStream(f);
            is.read(getBytes);
            is.close();
        } catch (FileNotFoundException e) {
            throw new FileNotFoundException(" File is not exist.");
        } catch (IOException e) {
            throw e;
        }

        return getBytes;
    }
}
