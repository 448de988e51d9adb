/*
 * Sets the auto-discharge day value of one BBP module over the I2C/PMBus command. preValidate
 * parses exactly two parameters into the index and day fields, and runCommand reads those fields,
 * so runCommand relies on a successful preValidate first. runCommand picks the slave address from
 * a table, detects the bus, selects that address and then sends the day.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMII2CPMBusCommand;

public class BBPAutoDischargeCommand extends SuperBladeCommand
{
     int index;
    int  day;

@Override
public boolean preValidate() {
     // Resetting index to -1 first means a failed parse leaves it out of range, not holding a
     // value from an earlier run.
     index=-1;
    // validate arguments
     if (parameters==null || parameters.length!=2) {
         MOut.G(this).println("<module> and <day> required");
         return false;
     }
     try {
         index = Integer.parseInt(parameters[0]);    
     } catch(NumberFormatException ex) {
         MOut.G(this).println("Invalid Module");
         return false;
     }
     // Modules 1 to 4 map to entries 0 to 3 of slaveAddrsFRUBBP in runCommand.
     if (index>4 || index<1) {
         MOut.G(this).println("Module out of range");
         return false;
     }

     try {
         day = Integer.parseInt(parameters[1]);    
     } catch(NumberFormatException ex) {
         MOut.G(this).println("Invalid day");
         return false;
     }
     // Keeping day within 1 to 63 means the byte cast in runCommand keeps the value; for example,
     // 63 is sent as 0x3F.
     if (day>63 || day<1) {
         MOut.G(this).println("day out of range");
         return false;
     }         
     
     return true;
}

    /**
     * Run the bbp_autodischarge command.
     */
    @Override
    public void runCommand() throws Exception
    {
        IPMII2CPMBusCommand ipmiI2CPMBusCommand = new IPMII2CPMBusCommand(null);
        ipmiI2CPMBusCommand.setIPMIInterface(this.ipmiCMMOEMCommand.getIPMIInterface());

        byte busID = (byte) 0x00;
        byte slaveAddr = ipmiI2CPMBusCommand.slaveAddrsFRUBBP[index-1];


            // Any failure in detection or in either setter prints the exception message, sets
            // statusCode to 148 and skips "Done".
            try {
                ipmiI2CPMBusCommand.detectBusID();
                ipmiI2CPMBusCommand.setSlaveAddrFRUBBP(slaveAddr);                
                ipmiI2CPMBusCommand.setAutoDischargeCommand((byte)day);                
                MOut.G(this).print("Done");
            } catch (Exception e)
            {
                MOut.G(this).println(e.getMessage());
                this.statusCode = 148;
                return;
            }
        
            this.statusCode = 0;
    }
}
