/*
 * Reads the BBP shutdown timeout and prints it in seconds. The bus ID and BBP FRU slave address
 * are detected first, and the command stops with statusCode 0 if either is missing. The timeout
 * bytes are then read through the AMI OEM command and turned into an int, and a failed read gives
 * statusCode 148.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIAMIOEMCommand;
import com.velvera.ipmi.IPMII2CPMBusCommand;

import com.velvera.ipmi.ByteUtility;

public class BBPShutDownTimeoutCommand extends SuperBladeCommand
{
    /**
     * Run the bbp_shutdown_timeout command.
     */
    @Override
    public void runCommand() throws Exception
    {
        IPMIAMIOEMCommand ipmiAMIOEMCommand = new IPMIAMIOEMCommand(this.ipmiCMMOEMCommand.getIPMIInterface());
        int sec = 0;
        
    	IPMII2CPMBusCommand ipmiI2CPMBusCommand = new IPMII2CPMBusCommand(null);

        ipmiI2CPMBusCommand.setIPMIInterface(this.ipmiCMMOEMCommand.getIPMIInterface());

        // Detect BusID and FRU slave address
        byte busID = (byte) 0x00;
        byte slaveAddr = 0x00;

        ipmiI2CPMBusCommand.detectBusID();

        ipmiI2CPMBusCommand.detectSlaveAddressFRUBBP();

        // A bus ID of 0 counts as not detected, and the timeout is then never read.
        if (ipmiI2CPMBusCommand.getBusID() == 0)
        {
            MOut.G(this).println("Cannot detect BusID");
            this.statusCode = 0;
            return;
        }

        if (ipmiI2CPMBusCommand.getAvailableSlaveAddrsFRUBBP() == null)
        {
            MOut.G(this).println("Cannot detect BBP FRU slave address");
            this.statusCode = 0;
            return;
        }

            try
            {
                // The bytes are converted as a two-byte integer; for example, a decoded value of
                // 120 prints "ShutDown Timeout is 120 sec(s)."
                sec = ByteUtility.twoBytesToInt(ipmiAMIOEMCommand.getbbpTimeout());

                MOut.G(this).print("ShutDown Timeout is " + sec + " sec(s).\n");
            }
            catch (Exception e)
            {
                this.statusCode = 148;
                MOut.G(this).println(e.getMessage());
                return;
            }
        
        this.statusCode = 0;
    }
}
