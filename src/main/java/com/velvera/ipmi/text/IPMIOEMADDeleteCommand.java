/*
 * Deletes one Active Directory role group on the board. preValidate parses the 1-based group ID
 * into groupID and must run before runCommand. runCommand checks device support and the product
 * key, then sends the 0-based index as a one-byte payload with selector 0x06.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIOEMWebSettingCommand;

import java.nio.ByteBuffer;

public class IPMIOEMADDeleteCommand extends IPMIX10OEMWebSettingAbstractCommand {

    private byte groupID;

    @Override
    public boolean preValidate() {
        String usage = "delete <group id>";
        if ((parameters != null) && (parameters.length==1)) {
            // check group ID
            try {
                groupID = Byte.parseByte(parameters[0]);
            }
            catch(NumberFormatException ex) {
                MOut.G(this).println("group id should be number");
                MOut.G(this).println(usage);
                return false;
            }
            // IDs 1 to 5 match the five groups the add and list commands handle.
            if(groupID < 1 || groupID > 5) {
                MOut.G(this).println("group id should be 1-5");
                MOut.G(this).println(usage);
                return false;
            }
        }
        else {
            MOut.G(this).println(usage);
            return false;
        }
        return true;
    }

    public void runCommand() throws Exception {

        if (!isX10CFGSupported()) {
            MOut.G(this).println("This device is not supported");
            statusCode = 0x99;
            return ;
        }

        if(checkIfSWProductKeyNotActivated()){
            return;
        }

        IPMIOEMWebSettingCommand ipmiOEMWebSettingCommand=new IPMIOEMWebSettingCommand(null);
        ipmiOEMWebSettingCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());

        ByteBuffer target = ByteBuffer.allocate(1);
        // The pre-decrement changes the field itself, so group 1 is sent as index 0.
        target.put(--groupID);

        if ( !ipmiOEMWebSettingCommand.setActiveDirectory((byte)0x06, target.array()) ) {
            MOut.G(this).println("Delete group failed");
            statusCode = 0x95;
            return;
        }

        MOut.G(this).println("Done");
        statusCode = 0;        
    }

}
