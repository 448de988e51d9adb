/*
 * Reads or writes the SMTP user name over IPMI under selector 0x03: with no parameters it prints
 * the stored value as text, and with one it sends that name. Devices without X10 configuration
 * support, or without an activated key, stop before any request.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIOEMWebSettingCommand;

public class IPMIOEMSMTPUserCommand extends IPMIX10OEMWebSettingAbstractCommand {

    @Override
    public void runCommand() throws Exception {
        if(isX10CFGSupported() == false){
            MOut.G(this).println("This device is not supported ");
            statusCode = 0x99;
            return;
        }
        
        if(checkIfSWProductKeyNotActivated())
            return;
        
        IPMIOEMWebSettingCommand ipmiCommand = new IPMIOEMWebSettingCommand(ipmiCMMOEMCommand.getIPMIInterface());
        if(parameters == null) {
           byte[] serverData = ipmiCommand.getSMTP((byte)0x03);
           MOut.G(this).println(new String(serverData));
        } else {
            // The array is one byte longer than the name, so its last byte stays zero and ends the
            // name sent to the device.
            byte[] user = new byte[parameters[0].length()+1];
            System.arraycopy(parameters[0].getBytes(), 0, user, 0, parameters[0].length());
            ipmiCommand.setSMTP((byte)0x03,user);
            MOut.G(this).println("Done");
        }
        statusCode = 0;
        return;
    }

}
