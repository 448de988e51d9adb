package com.velvera.ipmi.text;

import com.velvera.ipmi.MarvellRaidCommand;

import java.util.Arrays;
import java.util.List;

/**
 * Command: marvellVPD write <field> <value>, one field of the Marvell RAID VPD, by MarvellRaidCommand's write*
 * members: the VPD is loaded from the SPI flash, the field written and the VPD stored back.
 */
public class MarvellVPDWriteCommand extends SuperBladeCommand
{
    static final List<String> FIELDS = Arrays.asList("PN", "PCBVersion", "SerialNumber", "FWVersion", "MfgDateTime", "Batch", "Controller");

    @Override
    public boolean preValidate()
    {
        if (parameters == null || parameters.length != 2 || !FIELDS.contains(parameters[0])) {
            MOut.G(this).println("Usage: marvellVPD write <" + String.join("|", FIELDS) + "> <value>");
            return false;
        }
        return true;
    }

    @Override
    public void runCommand() throws Exception
    {
        MarvellRaidCommand marvellRaidCommand = new MarvellRaidCommand(null);
        marvellRaidCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
        byte datasync = 0x01;
        byte aoc = 0x00;
        String value = parameters[1];
        boolean result = false;
        if (marvellRaidCommand.LoadSPIFlash(datasync, aoc) == 0) {
            switch (parameters[0]) {
            case "PN":
                result = marvellRaidCommand.writePN(value);
                break;
            case "PCBVersion":
                result = marvellRaidCommand.writePCBVersion(value);
                break;
            case "SerialNumber":
                result = marvellRaidCommand.writeSerialNumber(value);
                break;
            case "FWVersion":
                result = marvellRaidCommand.writeFWVersion(value);
                break;
            case "MfgDateTime":
                result = marvellRaidCommand.writeMfgDateTime(value);
                break;
            case "Batch":
                result = marvellRaidCommand.writeBatch(value);
                break;
            case "Controller":
                result = marvellRaidCommand.writeController(value);
                break;
            }
        }
        if (result && marvellRaidCommand.StoreSPIFlash(datasync, aoc) == 0) {
            MOut.G(this).println("Done");
            statusCode = 0;
        } else {
            MOut.G(this).println("Marvell Raid Command execute failed");
            statusCode = 149;
        }
    }
}
