/*
 * Loads the controller's SPI flash, then reads 256 bytes of VPD as sixteen 16-byte pages and
 * prints the parsed record. Any non-zero load result prints an error and sets status 149.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.MarvellRaidCommand;

public class MarvellVPDInfoCommand extends SuperBladeCommand
{
    @Override
    public void runCommand() throws Exception
    {
        MarvellRaidCommand marvellRaidCommand = new MarvellRaidCommand(null);
        marvellRaidCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
        byte raw[] =new byte[256];
        byte datasync=0x01;
        byte aoc=0x00;
        if (marvellRaidCommand.LoadSPIFlash(datasync,aoc)==0){
            for (byte i=0;i<16;i++){

                byte data[] = marvellRaidCommand.readVPDbyPage(datasync,aoc,i);
                // Page i fills raw[i*16] through raw[i*16+15]. Each returned page must hold at
                // least 16 bytes or arraycopy throws.
                System.arraycopy(data, 0, raw, i*16, 16);
                
            }        
        
        
            for (int i=0;i<raw.length;i++){
                // The byte is widened to int before the comparison with 0xffffffff, which is -1,
                // so only bytes equal to 0xFF are zeroed.
                if (raw[i]==0xffffffff)
                    raw[i]=0;

            }
            
            MarvellRaidCommand.VPD vpd = marvellRaidCommand.getVPD(raw);

        
        
            MOut.G(this).print(vpd.toFormatedHeader());
            MOut.G(this).println(vpd.toFormatedString());
            statusCode = 0;
            
        } else {
            MOut.G(this).print("Marvell Raid Command execute failed");
            statusCode = 149;
            
        }
        
        
        
        
    }
}
