/*
 * Turns the BBP shutdown timeout off or on, or sets it in seconds. Parameters must be present. The
 * bus ID and the BBP FRU slave addresses are detected first, through an I2C command sharing this
 * command's IPMI interface, and the command stops with statusCode 0 if either is missing. "off"
 * disables the timeout. "on" alone reads the current timeout and writes its first two bytes back
 * to enable it. "on" with a number writes that many seconds when it lies within 1 to 600. Any
 * other first word gives statusCode 147.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIAMIOEMCommand;
import com.velvera.ipmi.IPMII2CPMBusCommand;

import com.velvera.ipmi.ByteUtility;

public class BBPShutDownSettingCommand extends SuperBladeCommand
{
    /**
     * Run the bbp_shutdownsetting command.
     */
    @Override
    public void runCommand() throws Exception
    {
        // Null parameters end the command with 147 before any IPMI traffic.
        if (parameters == null)
        {
            MOut.G(this).println("Parameter error");
            this.statusCode = 147;
            return;
        }
        
        // The AMI OEM command takes the interface in its constructor, while the I2C command gets
        // it through the setter below.
        IPMIAMIOEMCommand ipmiAMIOEMCommand = new IPMIAMIOEMCommand(this.ipmiCMMOEMCommand.getIPMIInterface());
        IPMII2CPMBusCommand ipmiI2CPMBusCommand = new IPMII2CPMBusCommand(null);
        
        ipmiI2CPMBusCommand.setIPMIInterface(this.ipmiCMMOEMCommand.getIPMIInterface());

        // Detect BusID and FRU slave address
        byte busID = (byte) 0x00;
        byte slaveAddr = 0x00;

            ipmiI2CPMBusCommand.detectBusID();

            ipmiI2CPMBusCommand.detectSlaveAddressFRUBBP();

        // A bus ID of 0 counts as not detected; the command stops here, yet statusCode is 0.
        if (ipmiI2CPMBusCommand.getBusID() == 0)
        {
            MOut.G(this).println("Cannot detect BusID");
            this.statusCode = 0;
            return;
        }

        // A null list of available slave addresses means no BBP FRU was found.
        if (ipmiI2CPMBusCommand.getAvailableSlaveAddrsFRUBBP() == null)
        {
            MOut.G(this).println("Cannot detect BBP FRU slave address");
            this.statusCode = 0;
            return;
        }

            // Matching ignores case, so "OFF" and "Off" are accepted too.
            if (parameters[0].equalsIgnoreCase("off"))
            {
                try
                {
                    ipmiAMIOEMCommand.disablebbpShutdownTime();

                    MOut.G(this).print("ShutDown Timeout has been disabled.\n");
                }
                catch (Exception e)
                {
                    MOut.G(this).println(e.getMessage());
                }
            } else if (parameters[0].equalsIgnoreCase("on"))
            {
                if (parameters.length == 1)
                {
                    // Enable shutdown time
                    byte data[] = new byte[2];

                    try
                    {
                        byte time[] = ipmiAMIOEMCommand.getbbpTimeout();

                        // Only the first two bytes of the current timeout are reused. If fewer are
                        // returned, arraycopy throws, and the catch below prints the message.
                        System.arraycopy(time, 0, data, 0, 2);

                        // Restore shutdown time
                        ipmiAMIOEMCommand.enablebbpShutdownTime(data);

                        MOut.G(this).print("ShutDown Timeout has been enabled.\n");
                    }
                    catch (Exception e)
                    {
                        MOut.G(this).println(e.getMessage());
                    }
                } else
                {
                    // Set shutdown time
                    int sec = Integer.parseInt(parameters[1]);
                    // The seconds are packed into two bytes before the range check, but they are
                    // only sent when they lie within 1 to 600.
                    byte data[] = new byte[2];

                    ByteUtility.intTo2Bytes(data, 0, sec);

                    try
                    {
                        // check argument
                        if ((sec < 1) || (sec > 600))
                        {
                            // An out-of-range value only prints this message, and statusCode still
                            // ends as 0.
                            MOut.G(this).print("The range of timeout should between " + 1 + " to " + 600 + "(s).\n");
                        }
                        else
                        {
                            ipmiAMIOEMCommand.enablebbpShutdownTime(data);

                            MOut.G(this).print("ShutDown Timeout has been enabled.\n");
                        }
                    }
                    catch (Exception e)
                    {
                        MOut.G(this).println(e.getMessage());
                    }
                }
            } else
            {
                MOut.G(this).println("Parameter error");
                this.statusCode = 147;
                return;
            }
        
        // This is also reached after any of the caught exceptions above, so those failures end
        // with statusCode 0.
        this.statusCode = 0;
    }
}
