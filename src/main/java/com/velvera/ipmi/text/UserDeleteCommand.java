package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.MessageCenter;

public class UserDeleteCommand extends SuperBladeCommand {

    byte userID;
    
    @Override
    public boolean preValidate() {
        if (config.getPrivilege() != 4) {
            MOut.G(this).println("Your privilege is not enough to do this action");
            return false;
        }
        
        String usage = "Usage: user delete <user id>";
        
        if (parameters == null || parameters.length != 1) {
            MOut.G(this).println(usage);
            return false;
        }
        
        try {
            userID = Byte.parseByte(parameters[0]);
            
            if (userID < 1 || userID > 10) {
                MOut.G(this).println("user id should be 1-10");
                MOut.G(this).println(usage);
                return false;
            }
        }
        catch (NumberFormatException e) {
            MOut.G(this).println("user id should be 1-10");
            MOut.G(this).println(usage);
            return false;
        }
        
        return true;
    }

    @Override
    public void runCommand() throws Exception {
        IPMIMessagingCommand ipmiMessagingCommand = new IPMIMessagingCommand(null);
        ipmiMessagingCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());

        boolean ret;
        
        // no access, IPMI messaging disabled
        ret = ipmiMessagingCommand.setDisableUserPlusByID(userID, (byte) 0xf);
        if (!ret) {
            MOut.G(this).println(MessageCenter.getInstance().getMessage());
            MOut.G(this).println("Set user privilege failed");
            statusCode = 0x95;
            return;
        }
        
        ret = ipmiMessagingCommand.setDisableUserByID(userID);
        if (!ret) {
            MOut.G(this).println(MessageCenter.getInstance().getMessage());
            MOut.G(this).println("Disable user failed");
            statusCode = 0x95;
            return;
        }
        
        // AMI firmware clears a name with 0xFF bytes
        byte[] guid = ipmiMessagingCommand.getSystemGUID();
        if (IPMIMessagingCommand.isAMIGUID(guid) || IPMIMessagingCommand.isAMISIMBLGUID(guid))
            ret = ipmiMessagingCommand.clearUserNameByFill0XFF(userID);
        else
            ret = ipmiMessagingCommand.setUserNameByID(userID, "");
        if (!ret) {
            MOut.G(this).println(MessageCenter.getInstance().getMessage());
            MOut.G(this).println("Clear user name failed");
            statusCode = 0x95;
            return;
        }
        
        MOut.G(this).println("Done");
        statusCode = 0;
    }

}
