/*
 * Lists each power supply found on the PMBus and whether it supports firmware updates. It detects
 * the bus ID and slave addresses, and stops with status 0x93 if the bus ID is 0 or no address list
 * comes back. It then queries each address and prints that supply's info only when updates are
 * supported.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMII2CPMBusCommand;
import com.velvera.ipmi.IPMIPowerSupplyFWUpdater;

public class IPMIPSUCheckCommand extends SuperBladeCommand {

    @Override
    public void runCommand() throws Exception {
        IPMII2CPMBusCommand ipmiCommand = new IPMII2CPMBusCommand(ipmiCMMOEMCommand.getIPMIInterface());
        IPMIPowerSupplyFWUpdater ipmiPWSupdater = new IPMIPowerSupplyFWUpdater(ipmiCMMOEMCommand.getIPMIInterface());
        // Detection runs before the checks below, which read the detected bus ID and address list.
        ipmiCommand.detectBusID();
        ipmiCommand.detectSlaveAddress();
        if(ipmiCommand.getBusID()==0) {
            MOut.G(this).println("Cannot detect BusID");    
            statusCode = 0x93;
            return;
        }
        
        if(ipmiCommand.getAvailableSlaveAddrs() == null) {
            MOut.G(this).println("Cannot detect slave address");
            statusCode = 0x93;
            return;
        }
        
        byte[] slaveAddrs = ipmiCommand.getAvailableSlaveAddrs();
        for(int i=0; i < slaveAddrs.length; i++) {
            boolean result = ipmiPWSupdater.checkIfSupportFWUpdate(slaveAddrs[i]);
            // One line prints per address, followed by the supply info only when the answer is
            // Yes.
            MOut.G(this).println("[slaveAddress = "+ByteUtility.byteToHex(slaveAddrs[i])+"h] Support firmware update : "+(result?"Yes":"No"));
            if(result) {
                MOut.G(this).println(ipmiPWSupdater.getPWSInfo(slaveAddrs[i]).toString());
            }
        }
        statusCode = 0;
        
    }

}
