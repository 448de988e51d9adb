/*
 * Reads six version strings from the Marvell RAID controller and prints them as a two-column table
 * under a header. Each query passes 0 as its first byte and a selector from 0 to 5 as its second.
 * The results map in that order to the ROM, loader, firmware, legacy BIOS, UEFI driver and I2C
 * protocol labels.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.MarvellRaidCommand;

public class MarvellComponentVersionCommand extends SuperBladeCommand
{

    @Override
    public void runCommand() throws Exception
    {
        
        MarvellRaidCommand marvellRaidCommand = new MarvellRaidCommand(null);
        marvellRaidCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
        
        
        String opROM = marvellRaidCommand.getControllerVersion((byte)0x00, (byte)0x00);
        String loader = marvellRaidCommand.getControllerVersion((byte)0x00, (byte)0x01);
        String firmware = marvellRaidCommand.getControllerVersion((byte)0x00, (byte)0x02);
        String legacy = marvellRaidCommand.getControllerVersion((byte)0x00, (byte)0x03);
        String uefi = marvellRaidCommand.getControllerVersion((byte)0x00, (byte)0x04);
        String i2c = marvellRaidCommand.getControllerVersion((byte)0x00, (byte)0x05);


        // Same layout as toFormatedHeader, with the label left-aligned in 25 columns and the value
        // right-aligned in 20, so header and rows line up.
        String f  = " %-25s | %20s \n";
        StringBuffer fStr = new StringBuffer();
        
        fStr.append(String.format(f,"ROM Version ", opROM));
        fStr.append(String.format(f,"LOADER Version ", loader));
        fStr.append(String.format(f,"FIRMWARE Version ", firmware));
        fStr.append(String.format(f,"Legacy BIOS Version ", legacy));
        fStr.append(String.format(f,"UEFI AHCI Driver Version ", uefi));
        fStr.append(String.format(f,"I2C Protocol Version ", i2c));
        
        
        // The header is printed before the rows. Status is 0 whenever none of the six queries
        // throws.
        MOut.G(this).print(this.toFormatedHeader());
        MOut.G(this).print(fStr.toString());       
        statusCode = 0;
    }
       
    public String toFormatedHeader(){
        String formatTemplate  = " %-25s | %20s \n";
        StringBuffer header = new StringBuffer();
        header.append(String.format(formatTemplate,"Item","Version"));
        header.append(String.format(formatTemplate,"----","-----"));       
        return header.toString();
    }
}
